/*
 * Holds one account's profile in public fields. AccountStorage writes and reads the whole object
 * through Gson and matches stored accounts by username, and by ucid as well when removing one.
 * balance starts as an empty string, while the other strings start as null.
 */
package com.zenvono.pay.entity;

/**
 * 用户信息
 */
public class UserInfo {
    public String ucid;
    public String username;
    public String nickname;
    public String openId;
    public String token;
    public String balance = "";
    public int vipLevel;
    public String taskNum;
    public String cardNum;
    public String mobile;
    public String realName;
    public boolean isRealName;
    public boolean isCheck;
    public String loginTime;

    public String getUcId() {
        return ucid;
    }

    public String getUsername() {
        return username;
    }

    public String getMobile() {
        return mobile;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public String getToken() {
        return token;
    }
}
