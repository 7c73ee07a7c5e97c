/*
 * Gives the Cocos2d-x game side static helpers for device facts, network type, memory, clipboard,
 * multi-touch and local notifications. Every context-based method finds the Android context
 * through a static accessor instead of taking it as an argument: Cocos2dxActivity.getContext for
 * most, and AppActivity.getContext for localNotify. Answers that depend on a permission come back
 * as an empty string or false when that permission is missing, rather than throwing.
 */
package com.xj.ex;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lua.AppActivity;

public class XJHelper {
    /**
     * 获取系统版本号
     */
    public static String getOSVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取系统型号
     */
    public static String getOSType() {
        return android.os.Build.BRAND + " " + android.os.Build.MODEL;
    }

    /**
     * 获取MAC
     */
    public static String getMAC() {
        Context context = Cocos2dxActivity.getContext();
        return MacUtils.getMac(context);
    }

    /**
     * 获取机器唯一标识
     */
    public static String getUUID() {
        Context context = Cocos2dxActivity.getContext();
        // Stays empty when READ_PHONE_STATE is not granted, so callers must treat an empty string
        // as no identifier.
        String androidUUID = "";
        int result = ActivityCompat.checkSelfPermission( context, Manifest.permission.READ_PHONE_STATE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService( Context.TELEPHONY_SERVICE);
            String tmDevice = tm.getDeviceId();
            // Each missing value becomes an empty string, so the hashCode calls below never see
            // null.
            if (tmDevice == null) tmDevice = "";
            String tmSerial = tm.getSimSerialNumber();
            if (tmSerial == null) tmSerial = "";
            String androidId = android.provider.Settings.Secure.getString( context.getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);
            if (androidId == null) androidId = "";
            // The 128 bits are derived, not random. The high half is androidId's hash
            // sign-extended to 64 bits. The low half holds the device id hash in its top 32 bits
            // and the SIM serial hash in its bottom 32. The 0xffffffffL mask stops sign extension:
            // a serial hash of -1 would otherwise widen to all ones and erase the device bits in
            // the OR. The same three values give the same UUID on every call.
            UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
            androidUUID = deviceUuid.toString();
        }
        return androidUUID;
    }

    /**
     * 是否WiFi连接
     */
    public static boolean netConneIsWifi() {
        boolean result = false;
        Context context = Cocos2dxActivity.getContext();
        // Only API levels above 21 are checked; on 21 and below this returns false even on Wi-Fi.
        if (Build.VERSION.SDK_INT > 21) {
            int permissionCheck = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                ConnectivityManager connectivityMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityMgr != null) {
                    NetworkInfo netInfo = connectivityMgr.getActiveNetworkInfo();
                    // No active network also yields false.
                    if (netInfo != null) {
                        if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            result = true;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * 获取 总内存 单位G
     */
    public static float getMemorySize(){
        ActivityManager am = (ActivityManager)Cocos2dxActivity.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // totalMem is in bytes, and dividing by 1073741824 as a float gives gigabytes with a
        // fraction: 3221225472 bytes gives 3.0. The trailing f makes the divisor a float, so the
        // division keeps the fraction.
        return mi.totalMem / (1024 * 1024 * 1024f);
    }

    /**
     * 获取 可用内存 单位G
     */
    public static float getAvailableMemorySize() {
        ActivityManager am = (ActivityManager)Cocos2dxActivity.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // Same conversion for availMem, the memory currently available.
        return mi.availMem / (1024 * 1024 * 1024f);
    }

    /**
     * 复制到剪贴板
     */
    public static void copy(String text) {
        ClipboardManager clip = (ClipboardManager)Cocos2dxActivity.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Stored as plain text with a null label; paste reads back only the text.
        ClipData data = ClipData.newPlainText(null, text);
        clip.setPrimaryClip(data);
    }

    /**
     * 从剪贴板获取文本
     */
    public static String paste() {
        String result = "";
        ClipboardManager clip = (ClipboardManager)Cocos2dxActivity.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = clip.getPrimaryClip();
        // Returns an empty string when the clipboard has no clip, no items or no text in the first
        // item; only the first item is read.
        if (clipData != null && clipData.getItemCount() > 0) {
            ClipData.Item item = clipData.getItemAt(0);
            if (item.getText() != null) {
                result = item.getText().toString();
            }
        }
        return result;
    }

    /**
     * 设置是否支持多点触摸
     */
    public static void setMultipleTouchEnabled(boolean enable) {
        // Acts on the GL view instance that Cocos2d-x holds statically, so a view must exist when
        // this is called.
        Cocos2dxGLSurfaceView.getInstance().setMultipleTouchEnabled(enable);
    }

    public static boolean getMultipleTouchEnabled() {
        return Cocos2dxGLSurfaceView.getInstance().isMultipleTouchEnabled();
    }

    /**
     * 本地推送
     */
    public static void localNotify(String jsonStr) {
        final String action = "com.xjhy.csxy.service.action.add";
        Intent intent = new Intent();
        intent.setAction(action);
        // The JSON string goes out unchanged under the extra key data with the action above, so
        // only a receiver registered for that action sees it.
        intent.putExtra("data", jsonStr);
        Context context = AppActivity.getContext();
        // With no context, the request is dropped silently.
        if (context != null) {
            context.sendBroadcast(intent);
        }

    }
}
