/*
 * No-op IYFYSDKListener; a subclass overrides only the callbacks it needs, and an unmodified
 * instance ignores every result, login, switch, logout and auth event.
 */
package com.selvabex.sdk.base;

import com.selvabex.sdk.IYFYSDKListener;
import com.selvabex.sdk.verify.UToken;

/**
 * IYFYSDKListener 的空实现
 */
public class DefaultU8SDKListener implements IYFYSDKListener {

    @Override
    public void onResult(int code, String msg) {
    }

    @Override
    public void onLoginResult(String result) {
    }

    @Override
    public void onSwitchAccount() {
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onAuthResult(UToken authResult) {
    }
}
