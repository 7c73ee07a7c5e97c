/*
 * Exposes the payment, account and role-reporting SDK to the app through static calls and turns
 * its callback interface into SDKPluginListener callbacks. Only sdkInit adds logic: it builds an
 * adapter that passes init, login, account-change, logout and payment results to the caller's
 * listener and drops the other three callbacks. The class has no fields, so login state stays
 * inside the SDK, and getOpenId and isLogin read it from there.
 */
package com.rennotix.pay;

import android.app.Activity;
import android.app.Application;

import com.zenvono.pay.ZenvoNoSDK;
import com.zenvono.pay.inter.ZenvoNoSDKListener;
import com.rennotix.pay.entity.OrderInfo;
import com.rennotix.pay.inter.SDKPluginListener;

/**
 * Static facade: every method passes its arguments unchanged to the ZenvoNoSDK method of the same
 * name and returns its result, so callers need only this class and SDKPluginListener.
 */
public class SDKPlugin {

    public static void init(Application app) {
        ZenvoNoSDK.init(app);
    }

    /**
     * Wraps the listener in an ZenvoNoSDKListener. The listener must be non-null, because each
     * forwarded callback calls it without a check.
     */
    public static void sdkInit(Activity act, boolean isRestart, SDKPluginListener listener) {
        // Each call builds a fresh adapter bound to the listener passed in that call; this class
        // never replaces or clears it later.
        ZenvoNoSDK.sdkInit(act, isRestart, new ZenvoNoSDKListener() {
            @Override
            public void onInitSuccess() {
                listener.onInitSuccess();
            }

            @Override
            public void onInitFailure(String errorMsg) {
                listener.onInitFailure(errorMsg);
            }

            @Override
            public void onLoginSuccess(String openId, String token) {
                // openId and token are passed through in the same order and are not stored here,
                // so a caller that needs them later must keep them itself.
                listener.onLoginSuccess(openId, token);
            }

            @Override
            public void onLoginFailure(String errorMsg) {
                listener.onLoginFailure(errorMsg);
            }

            @Override
            public void onLoginCancel() {
                listener.onLoginCancel();
            }

            @Override
            public void onChangeUser() {
                listener.onChangeUser();
            }

            @Override
            public void onLogout() {
                listener.onLogout();
            }

            // The result of preventWallowQuery stops here: SDKPluginListener gets no call for it,
            // so callers of that method hear nothing back through this class.
            @Override
            public void onPreventWallowQuery(String errorMsg) {
            }

            // Likewise, the outcome of realNameRegister is not passed on to the listener.
            @Override
            public void onRealNameRegister(String errorMsg) {
            }

            @Override
            public void onPaySuccess(String orderId) {
                listener.onPaySuccess(orderId);
            }

            @Override
            public void onPayFailure(String errorMsg) {
                listener.onPayFailure(errorMsg);
            }

            @Override
            public void onPayCancel() {
                listener.onPayCancel();
            }

            // The onPayUnderway message is dropped, so for a payment the listener hears only
            // onPaySuccess, onPayFailure or onPayCancel.
            @Override
            public void onPayUnderway(String msg) {
            }
        });
    }

    /**
     * Convenience overload that passes isRestart as false.
     */
    public static void sdkInit(Activity act, SDKPluginListener listener) {
        sdkInit(act, false, listener);
    }

    public static void Login(Activity act) {
        ZenvoNoSDK.Login(act);
    }

    public static void Logout(Activity act) {
        ZenvoNoSDK.Logout(act);
    }

    /**
     * Accepts this package's OrderInfo, which extends the SDK's own OrderInfo, so it goes to the
     * SDK method without conversion; notifyUrl is handed over untouched.
     */
    public static void pay(Activity act, OrderInfo info, String notifyUrl) {
        ZenvoNoSDK.pay(act, info, notifyUrl);
    }

    public static void setRoleData(Activity act, String roleId, String roleName, int roleLevel, String zoneId, String zoneName) {
        ZenvoNoSDK.setRoleData(act, roleId, roleName, roleLevel, zoneId, zoneName);
    }

    public static void roleUpgrade(Activity act, int newLevel, String newLevelStr) {
        ZenvoNoSDK.roleUpgrade(act, newLevel, newLevelStr);
    }

    public static void realNameRegister(Activity activity) {
        ZenvoNoSDK.realNameRegister(activity);
    }

    public static void preventWallowQuery(Activity activity) {
        ZenvoNoSDK.preventWallowQuery(activity);
    }

    public static String getOpenId() {
        return ZenvoNoSDK.getOpenId();
    }

    public static void resetPayStatus(Activity act) {
        ZenvoNoSDK.resetPayStatus(act);
    }

    public static void changeAccount(Activity activity) {
        ZenvoNoSDK.changeAccount(activity);
    }

    public static void viewUserInfo(Activity act) {
        ZenvoNoSDK.viewUserInfo(act);
    }

    public static void hideChangeAccount(boolean hide) {
        ZenvoNoSDK.hideChangeAccount(hide);
    }

    public static boolean isLogin() {
        return ZenvoNoSDK.isLogin();
    }

    public static String getSDKVersion() {
        return ZenvoNoSDK.getSDKVersion();
    }

    public static String getChannelID() {
        return ZenvoNoSDK.getChannelID();
    }

    public static void openSDKActivity(Activity act, int type) {
        ZenvoNoSDK.openSDKActivity(act, type);
    }

    public static boolean isDebugMode() {
        return ZenvoNoSDK.isDebugMode();
    }

    public static void setDebugMode(boolean isDebugMode) {
        ZenvoNoSDK.setDebugMode(isDebugMode);
    }

    public static void customEvent(String eventCode, int eventValue) {
        ZenvoNoSDK.customEvent(eventCode, eventValue);
    }

    public static void keyAction(String eventType, int money) {
        ZenvoNoSDK.keyAction(eventType, money);
    }

    public static void consumeVirtualCurrency(int consumeNums) {
        ZenvoNoSDK.consumeVirtualCurrency(consumeNums);
    }

    public static void createRole(String areaId, String roleId) {
        ZenvoNoSDK.createRole(areaId, roleId);
    }

}
