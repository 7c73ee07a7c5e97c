/*
 * Declares the callbacks that SDKPlugin hands to the game, one for each outcome of init, login,
 * account change, logout and pay; Example implements each one by recording its name.
 */
package com.rennotix.pay.inter;

/**
 * The callbacks that SDKPlugin hands on to the game.
 */
public interface SDKPluginListener {

    void onInitSuccess();

    void onInitFailure(String errorMsg);

    void onLoginSuccess(String openId, String token);

    void onLoginFailure(String errorMsg);

    void onLoginCancel();

    void onChangeUser();

    void onLogout();

    void onPaySuccess(String orderId);

    void onPayFailure(String errorMsg);

    void onPayCancel();
}
