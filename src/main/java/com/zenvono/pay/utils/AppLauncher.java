package com.zenvono.pay.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.entity.Gift;
import com.zenvono.pay.entity.UserInfo;

public class AppLauncher {

    /**
     * Any exception from getPackageInfo, including an unknown package name, leaves packageInfo
     * null, so the method returns false instead of throwing.
     */
    public static boolean isAppInstalled(Context context, String pkg) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (Exception e) {
            packageInfo = null;
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }


    public static void openGift(Context context, Gift gift, String pkgName) {
        if (context == null)
            return;

        try {
            final UserInfo userInfo = ZenvoNoPaySDK.getInstance().getUserInfo();
            //支持参数: token, id
            final String scheme = "fengwan";
            // getLaunchIntentForPackage returns null for a package with no launcher activity; the
            // exception on the next line then lands in the catch below and is reported as a failed
            // open.
            Intent it = context.getPackageManager().getLaunchIntentForPackage(pkgName);
            // Android requires NEW_TASK when an activity is started from a context that is not an
            // Activity.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.setAction("android.intent.action.VIEW");

            Uri.Builder builder = new Uri.Builder();
            builder.scheme(scheme);
            builder.authority("gift");
            builder.appendQueryParameter("id", gift.id);

            // The token is added only when the SDK has user info; otherwise the link carries just
            // the gift id.
            if (userInfo != null) {
                builder.appendQueryParameter("token", userInfo.getToken());
            }

            Uri data = builder.build();
            it.setData(data);

            context.startActivity(it);
        } catch(Exception e){
            ToastUtil.show(context, ZenvoNoPaySDK.getString("af_open_failed"));
            e.printStackTrace();
        }
    }





}
