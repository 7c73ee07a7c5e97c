/*
 * Holds the SDK's settings, parsed with Gson from assets/zenvono_config.json. The file is read on
 * the first call of any getter and kept in a static field for the life of the process, and the
 * lock on get ensures that concurrent first calls parse it only once. Gson maps JSON keys to
 * fields by name, so the snake_case field names must match the keys exactly.
 */
package com.zenvono.pay;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;

/**
 * The SDK's settings, read once from assets/zenvono_config.json.
 */
public class PayConfig {
    /**
     * Stays null until a parse succeeds; a failed read throws and leaves it null, so the next
     * getter call tries again.
     */
    private static PayConfig config;
    private SdkSetting sdk_setting;
    private SdkAccount sdk_account;
    private String task_url;
    private String vip_url;
    private String platform_app_url;
    private String alarm_app_url;

    public static class SdkSetting {
        public int is_use_realname;
    }

    /** 个人中心配置: 1 shows a row, any other value hides it */
    public static class SdkAccount {
        public int is_show_nickname;
        public int is_show_task;
        public int is_show_vip;
        public int is_show_coupon;
        public int is_show_fb;
        public int is_show_order;
    }

    private static synchronized PayConfig get() {
        if (config == null) {
            // Read as UTF-8 and closed by try-with-resources even when parsing fails.
            // getApplication must already return the app, so ZenvoNoSDK.init has to run first.
            try (Reader reader = new InputStreamReader(ZenvoNoSDK.getApplication().getAssets().open("zenvono_config.json"), "utf-8")) {
                config = new Gson().fromJson(reader, PayConfig.class);
            } catch (Exception e) {
                throw new IllegalStateException("zenvono_config.json", e);
            }
        }
        return config;
    }

    /**
     * Each getter returns null when its key is absent from the JSON.
     */
    public static SdkSetting getSdkSetting() {
        return get().sdk_setting;
    }

    public static SdkAccount getSdkAccount() {
        return get().sdk_account;
    }

    public static String getTaskUrl() {
        return get().task_url;
    }

    public static String getVipUrl() {
        return get().vip_url;
    }

    public static String getPlatformAppUrl() {
        return get().platform_app_url;
    }

    public static String getAlarmAppUrl() {
        return get().alarm_app_url;
    }
}
