/*
 * Decides what to do with the "url" extra of the activity's intent. http, https and scheme-less
 * URLs load in the WebView; the "zy" scheme calls a method on the activity. Any other scheme goes
 * to the system as a VIEW intent, after first sending the user to a download page when the app for
 * "fengwan" or "anfan" links is missing. Every branch except a WebView load finishes the activity.
 */
package com.zenvono.pay.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.zenvono.lib.utils.LogUtil;
import com.zenvono.pay.activity.WebActivity;
import com.zenvono.pay.PayConfig;

import java.lang.reflect.Method;

public class UrlRouter {

    public static void routeUrl(Activity activity, WebView webView) {
        String url = activity.getIntent().getStringExtra("url");
        LogUtil.e(WebActivity.TAG, "url=====>" + url);
        // A missing or empty extra does nothing.
        if (!TextUtils.isEmpty(url)){
            Uri uri = Uri.parse(url);
            // A scheme-less string such as "example.com/page" is passed to the WebView unchanged.
            if (uri.getScheme()==null){
                webView.loadUrl(url);
            }else {
                switch (uri.getScheme()) {
                    case "http":
                        webView.loadUrl(url);
                        break;
                    case "https":
                        webView.loadUrl(url);
                        break;
                    case "zy":
                        // the last path segment names a public no-arg method of the activity
                        String methodname = uri.toString().substring(uri.toString().lastIndexOf("/") + 1);
                        try {
                            Method method = activity.getClass().getMethod(methodname);
                            method.invoke(activity);
                            activity.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.e(WebActivity.TAG, String.valueOf(e.getMessage()));
                            activity.finish();
                        }
                        break;
                    default:
                        try {
                            // The install check applies only to these two schemes. Breaking here
                            // leaves the switch after opening the download page, so no VIEW intent
                            // is sent.
                            if (uri.getScheme().equals("fengwan")) {
                                if(!AppLauncher.isAppInstalled(activity,"com.zenvono.platform")){
                                    DownloadNavigator.openDownload(activity, PayConfig.getPlatformAppUrl());
                                    activity.finish();
                                    break;
                                }
                            }else if(uri.getScheme().equals("anfan")){
                                if(!AppLauncher.isAppInstalled(activity,"com.game.alarm")){
                                    DownloadNavigator.openDownload(activity, PayConfig.getAlarmAppUrl());
                                    activity.finish();
                                    break;
                                }
                            }
                            LogUtil.e(WebActivity.TAG, "uri:" + url);
                            // If no installed app handles the scheme, startActivity throws and the
                            // catch falls back to loading the URL in the WebView, leaving the
                            // activity open.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                            activity.finish();
                        } catch (Exception e) {
                            webView.loadUrl(url);
                        }
                        break;
                }
            }
        }

    }


}
