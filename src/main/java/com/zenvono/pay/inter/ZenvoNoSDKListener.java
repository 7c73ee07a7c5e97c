/*
 * Callbacks through which the SDK reports to the game how init, login, account change, logout, the
 * preventWallow and real-name queries and payment turned out.
 */
package com.zenvono.pay.inter;

/**
 * The SDK's answers to the game.
 */
public interface ZenvoNoSDKListener {

    void onInitSuccess();

    void onInitFailure(String errorMsg);

    void onLoginSuccess(String openId, String token);

    void onLoginFailure(String errorMsg);

    void onLoginCancel();

    void onChangeUser();

    void onLogout();

    void onPreventWallowQuery(String errorMsg);

    void onRealNameRegister(String errorMsg);

    void onPaySuccess(String orderId);

    void onPayFailure(String errorMsg);

    void onPayCancel();

    void onPayUnderway(String msg);
}
