/*
 * Callbacks the game implements: failure callbacks carry a numeric code and a message, and success
 * callbacks a JSON or message string.
 */
package com.welbevo.stsdk.opensdk.platform;

/**
 * STSDK 回调给游戏的结果
 */
public interface STSDKListener {
    void onInitSuccess();

    void onInitFailed(int code, String msg);

    void onLoginSuccess(String json);

    void onLoginFailed(int code, String msg);

    void onPaySuccess(String msg);

    void onPayFailed(int code, String msg);

    void onLogoutSuccess();

    void onExit();

    void onRealNameSuccess(String json);

    void onStartSwitchAccount();
}
