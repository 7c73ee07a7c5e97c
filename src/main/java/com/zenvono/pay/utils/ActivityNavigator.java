/*
 * Starts screens: plain launches by class or intent, and WebActivity, which receives its page
 * through the url and title extras. openSdkWebView adds the token of the signed-in user as a query
 * parameter and then goes through openWebView, which records the given buried point before the
 * launch.
 */
package com.zenvono.pay.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zenvono.analyze.DataFocus;
import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.activity.WebActivity;

/**
 * 页面跳转
 */
public class ActivityNavigator {

    public static void startActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    public static void startIntent(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    /**
     * Opens WebActivity with the url and title, and records the buried point.
     */
    public static void openWebView(Activity activity, String url, String title, String buriedPoint) {
        DataFocus.buriedPoint(buriedPoint);
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    /**
     * The same for the SDK's own pages, which are given the signed-in token.
     */
    public static void openSdkWebView(Activity activity, String url, String title, String buriedPoint) {
        // Needs a user from ZenvoNoPaySDK. appendQueryParameter encodes the token and keeps the
        // existing query, so a?x=1 becomes a?x=1&token=… .
        String token = ZenvoNoPaySDK.getInstance().getUserInfo().getToken();
        String sdkUrl = Uri.parse(url).buildUpon().appendQueryParameter("token", token).build().toString();
        openWebView(activity, sdkUrl, title, buriedPoint);
    }
}
