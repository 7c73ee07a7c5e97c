/*
 * Holds the SDK's static state and does its work. init stores the application and puts app_id and
 * channel_id into the shared NetCore.NP. sdkInit keeps the game's listener and reports init once
 * the upgrade check ends, Login and Logout fill or clear the user and the token, pay runs one
 * order at a time, and the report methods post event pairs. Every request starts from a copy of
 * NetCore.NP, so what init and Login put there goes out with each later call. init must come
 * before anything that reads the application, and sdkInit before anything that calls the listener.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.zenvono.lib.network.ParamsMap;
import com.zenvono.pay.activity.BaseActivity;
import com.zenvono.pay.activity.BoundPhoneActivity;
import com.zenvono.pay.activity.CardActivity;
import com.zenvono.pay.activity.MineActivity;
import com.zenvono.pay.activity.PayRecordActivity;
import com.zenvono.pay.activity.RealNameActivity;
import com.zenvono.pay.activity.RechargeActivity;
import com.zenvono.pay.activity.RevisePasswordActivity;
import com.zenvono.pay.activity.SetNickNameActivity;
import com.zenvono.pay.activity.SettingActivity;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.inter.ZenvoNoSDKListener;
import com.zenvono.pay.net.NetCore;
import com.zenvono.pay.storage.AccountStorage;
import com.zenvono.pay.utils.ActivityNavigator;

import net.jaltador.small.UpgradeManager;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * The SDK itself: init, sign-in, pay, reports and its screens. SDKPlugin and ZenvoNoPaySDK forward
 * here.
 */
public class ZenvoNoSDK {
    public static boolean isRestartApp;
    public static boolean isHideChangeAccount;
    private static Application app;
    /**
     * Set only by sdkInit and used without a null check by Login, Logout, changeAccount, pay and
     * preventWallowQuery, so sdkInit has to come first.
     */
    private static ZenvoNoSDKListener listener;
    private static boolean debugMode;
    private static boolean isLogin;
    /**
     * Set by pay and cleared only by resetPayStatus.
     */
    private static boolean isPayUnderway;
    /** The screens of openSDKActivity, by type. */
    private static final Class<?>[] SCREENS = {MineActivity.class, RechargeActivity.class, PayRecordActivity.class,
            CardActivity.class, SettingActivity.class, RealNameActivity.class, RevisePasswordActivity.class,
            BoundPhoneActivity.class, SetNickNameActivity.class};

    /**
     * AF_APPID is read with getInt, so a missing key is stored as "0"; a missing AF_CHANNELID
     * makes getChannelID throw a NullPointerException. If the app has no meta-data at all,
     * getMetaData returns null and this line fails.
     */
    public static void init(Application application) {
        app = application;
        NetCore.NP.put("app_id", String.valueOf(getMetaData().getInt("AF_APPID")));
        NetCore.NP.put("channel_id", getChannelID());
    }

    public static Application getApplication() {
        return app;
    }

    public static void sdkInit(Activity act, boolean isRestart, ZenvoNoSDKListener sdkListener) {
        listener = sdkListener;
        isRestartApp = isRestart;
        // onInitSuccess is sent only once the upgrade check reports that it has finished.
        new UpgradeManager(act).checkUpgrade(new UpgradeManager.OnFinishListener() {
            @Override
            public void onFinish() {
                listener.onInitSuccess();
            }
        });
    }

    /**
     * Signs in the stored current account, or a new guest account when there is none.
     */
    public static void Login(Activity act) {
        // When no current user is stored, username is sent as an empty string.
        UserInfo current = AccountStorage.getInstance(app).getCurrentUser();
        Map<String, String> params = ParamsMap.builder(NetCore.NP)
                .put("username", current == null ? "" : current.getUsername()).create();
        NetCore.post("api/user/login", params, new NetCore.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                // The shared UserInfo is filled in place, so any screen holding it sees the new
                // fields. optString turns a missing key into "" and optBoolean into false;
                // loginTime is the device clock to the minute, in yyyy-MM-dd HH:mm form.
                UserInfo user = ZenvoNoPaySDK.getInstance().getUserInfo();
                user.ucid = data.optString("ucid");
                user.username = data.optString("username");
                user.nickname = data.optString("nickname");
                user.openId = data.optString("open_id");
                user.token = data.optString("token");
                user.mobile = data.optString("mobile");
                user.realName = data.optString("real_name");
                user.isRealName = data.optBoolean("is_real_name");
                user.loginTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
                AccountStorage storage = AccountStorage.getInstance(app);
                storage.save(user);
                // The username becomes the current one, so the next Login or app start sends it
                // again.
                storage.setCurrentUser(user.username);
                // From here every request built from NP carries the token, until Logout removes
                // it.
                NetCore.NP.put("token", user.token);
                isLogin = true;
                BaseActivity.notifyUserChanged(user);
                // The game is told last, after storage, the token, isLogin and any listening
                // screen are updated, so calls made from onLoginSuccess already see the new state.
                listener.onLoginSuccess(user.openId, user.token);
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.onLoginFailure(msg);
            }
        });
    }

    /**
     * Clears the flag, the token and the stored current user but not the shared UserInfo's fields,
     * so getOpenId still returns the last open id after logout.
     */
    public static void Logout(Activity act) {
        isLogin = false;
        NetCore.NP.remove("token");
        AccountStorage.getInstance(app).setCurrentUser("");
        listener.onLogout();
    }

    /**
     * The game hears onChangeUser before the new sign-in starts; with the current user cleared,
     * the Login that follows sends an empty username.
     */
    public static void changeAccount(Activity activity) {
        listener.onChangeUser();
        AccountStorage.getInstance(app).setCurrentUser("");
        Login(activity);
    }

    /**
     * One pay at a time: until resetPayStatus, a further pay is answered with onPayUnderway.
     */
    public static void pay(Activity act, final OrderInfo info, String notifyUrl) {
        // A rejected call sends no request; neither callback below clears the flag, so it stays
        // set after success and after failure alike.
        if (isPayUnderway) {
            listener.onPayUnderway("支付进行中");
            return;
        }
        isPayUnderway = true;
        Map<String, String> params = ParamsMap.builder(NetCore.NP)
                .put("order_id", info.getOrderId())
                .put("pay_amount", info.getPayAmount())
                .put("goods_name", info.getGoodsName())
                .put("goods_desc", info.getGoodsDesc())
                .put("notify_url", notifyUrl).create();
        NetCore.post("api/pay/order", params, new NetCore.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                // A successful request is not yet a successful pay: only a true "paid" reports
                // onPaySuccess with the game's own order id. Anything else, including a missing
                // key, reports failure.
                if (data.optBoolean("paid")) {
                    listener.onPaySuccess(info.getOrderId());
                } else {
                    listener.onPayFailure("未支付");
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.onPayFailure(msg);
            }
        });
    }

    public static void resetPayStatus(Activity act) {
        isPayUnderway = false;
    }

    /**
     * Numbers go as decimal strings, so level 12 is sent as "12"; each report method names its
     * event under the key "type".
     */
    public static void setRoleData(Activity act, String roleId, String roleName, int roleLevel, String zoneId, String zoneName) {
        report("type", "role_data", "role_id", roleId, "role_name", roleName, "role_level", String.valueOf(roleLevel),
                "zone_id", zoneId, "zone_name", zoneName);
    }

    public static void roleUpgrade(Activity act, int newLevel, String newLevelStr) {
        report("type", "role_upgrade", "role_level", String.valueOf(newLevel), "role_level_str", newLevelStr);
    }

    public static void createRole(String areaId, String roleId) {
        report("type", "create_role", "area_id", areaId, "role_id", roleId);
    }

    public static void customEvent(String eventCode, int eventValue) {
        report("type", "custom_event", "event_code", eventCode, "event_value", String.valueOf(eventValue));
    }

    public static void keyAction(String eventType, int money) {
        report("type", "key_action", "event_type", eventType, "money", String.valueOf(money));
    }

    public static void consumeVirtualCurrency(int consumeNums) {
        report("type", "consume_virtual_currency", "consume_nums", String.valueOf(consumeNums));
    }

    /**
     * Posts the key and value pairs to the data report; its answer is not awaited.
     */
    public static void report(String... keysAndValues) {
        // Pairs are read two at a time into a copy of NP, so
        // ("type","role_upgrade","role_level","5") sets type and role_level. An odd count throws
        // ArrayIndexOutOfBoundsException on the last key, and a repeated key, common ones
        // included, keeps the later value.
        ParamsMap params = ParamsMap.builder(NetCore.NP);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        NetCore.post("api/data/report", params.create(), null);
    }

    public static void viewUserInfo(Activity act) {
        ActivityNavigator.startActivity(act, MineActivity.class);
    }

    /**
     * type indexes SCREENS from 0 (the personal center) to 8 (the nickname screen); any other
     * value opens nothing and reports nothing.
     */
    public static void openSDKActivity(Activity act, int type) {
        if (type >= 0 && type < SCREENS.length) {
            ActivityNavigator.startActivity(act, SCREENS[type]);
        }
    }

    public static void realNameRegister(Activity activity) {
        ActivityNavigator.startActivity(activity, RealNameActivity.class);
    }

    public static void preventWallowQuery(Activity activity) {
        // The flag is passed as the text "true" or "false" and reflects only the last login.
        listener.onPreventWallowQuery(String.valueOf(ZenvoNoPaySDK.getInstance().getUserInfo().isRealName));
    }

    public static String getOpenId() {
        return ZenvoNoPaySDK.getInstance().getUserInfo().openId;
    }

    public static boolean isLogin() {
        return isLogin;
    }

    public static void hideChangeAccount(boolean hide) {
        isHideChangeAccount = hide;
    }

    public static String getSDKVersion() {
        return UpgradeManager.getSDKVersion();
    }

    public static String getChannelID() {
        return getMetaData().get("AF_CHANNELID").toString();
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(boolean isDebugMode) {
        debugMode = isDebugMode;
    }

    /**
     * The package name is the app's own; NameNotFoundException is rethrown as an unchecked
     * exception.
     */
    private static android.os.Bundle getMetaData() {
        try {
            return app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
