/*
 * Abstract base that gives IUser no-op bodies, so a channel plugin overrides only what it
 * supports. isSupportMethod is left abstract, so every concrete subclass must implement it.
 */
package com.selvabex.sdk;

import android.app.Activity;

import com.selvabex.sdk.channel.ChannelInfo;

/**
 * IUser 的空实现，渠道用户插件继承它
 */
public abstract class U8UserAdapter implements IUser {

    @Override
    public void login() {
    }

    @Override
    public void logout() {
    }

    @Override
    public void submitExtraData(UserExtraData extraData) {
    }

    @Override
    public void exit() {
    }

    @Override
    public void switchLogin() {
    }

    @Override
    public void isOpenFloat(boolean isShowFloat) {
    }

    @Override
    public void showFloat(Activity context) {
    }

    @Override
    public void dismissFloat() {
    }

    @Override
    public void queryAntiAddiction() {
    }

    @Override
    public void realNameRegister() {
    }

    @Override
    public ChannelInfo getChannel() {
        // Returns null by default, so callers of getChannel must handle a plugin that reports no
        // channel.
        return null;
    }
}
