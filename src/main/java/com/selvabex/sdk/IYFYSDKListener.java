/*
 * Result callbacks; for a single login YFYSDK calls onLoginResult on every listener before calling
 * onAuthResult on any of them.
 */
package com.selvabex.sdk;

import com.selvabex.sdk.verify.UToken;

/**
 * SDK 结果回调；YFYSDK 把结果发给每个注册的监听
 */
public interface IYFYSDKListener {

    void onResult(int code, String msg);

    void onLoginResult(String result);

    void onSwitchAccount();

    void onLogout();

    void onAuthResult(UToken authResult);
}
