/*
 * One shared instance owns the single UserInfo that ZenvoNoSDK.Login fills in place, so the
 * screens read the signed-in user from here. The static getters resolve resources by name in the
 * application that ZenvoNoSDK.init stored, so they need init to have run first.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.Drawable;

import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.utils.ResourceUtil;

/**
 * The SDK's instance for its own screens: the signed-in user, and resources by name in the app
 * that ZenvoNoSDK.init was given. The work itself is ZenvoNoSDK's.
 */
public class ZenvoNoPaySDK {
    private static final ZenvoNoPaySDK instance = new ZenvoNoPaySDK();
    /**
     * Final and never replaced: login only rewrites its fields, so anyone holding this object sees
     * the latest user.
     */
    private final UserInfo userInfo = new UserInfo();

    public static ZenvoNoPaySDK getInstance() {
        return instance;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void changeAccount(Activity activity) {
        ZenvoNoSDK.changeAccount(activity);
    }

    public static String getString(String name) {
        Application app = ZenvoNoSDK.getApplication();
        return app.getString(ResourceUtil.getId(app, name, "string"));
    }

    public static int getViewId(String name) {
        return ResourceUtil.getViewId(ZenvoNoSDK.getApplication(), name);
    }

    public static Drawable getDrawable(String name) {
        Application app = ZenvoNoSDK.getApplication();
        return app.getResources().getDrawable(ResourceUtil.getDrawableId(app, name));
    }
}
