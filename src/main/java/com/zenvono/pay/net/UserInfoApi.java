/*
 * Fetches the user's profile from api/user/info through NetCore. It unpacks the data object into
 * the positional arguments of Success, or passes the failure code and message to Fail; both run on
 * the main thread.
 */
package com.zenvono.pay.net;

import android.app.Activity;

import org.json.JSONObject;

import java.util.Map;

/**
 * 个人信息接口
 */
public class UserInfoApi {

    public interface Success {
        void onSuccess(String ucid, String username, String nickname, String balance, int vipLevel,
                       String taskNum, String cardNum, String bannerUrl, String bannerLinkUrl);
    }

    public interface Fail {
        void onFail(int code, String msg);
    }

    public static void getUserInfo(Activity activity, Map<String, String> params, final Success success, final Fail fail) {
        NetCore.post("api/user/info", params, new NetCore.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                // optString and optInt fill absent fields with an empty string and 0, so a sparse
                // reply still reaches success without nulls.
                success.onSuccess(data.optString("ucid"), data.optString("username"), data.optString("nickname"),
                        data.optString("balance"), data.optInt("vip_level"), data.optString("task_num"),
                        data.optString("card_num"), data.optString("banner_url"), data.optString("banner_link_url"));
            }

            @Override
            public void onFailure(int code, String msg) {
                fail.onFail(code, msg);
            }
        });
    }
}
