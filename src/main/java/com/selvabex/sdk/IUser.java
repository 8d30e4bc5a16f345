/*
 * User plugin contract for login, logout, account switch, role data, exit, the floating window and
 * account checks; PLUGIN_TYPE 1 selects the YFY_PLUGIN_1 key that PluginFactory reads.
 */
package com.selvabex.sdk;

import android.app.Activity;

import com.selvabex.sdk.channel.ChannelInfo;

/**
 * 用户插件
 */
public interface IUser {

    int PLUGIN_TYPE = 1;

    void login();

    void logout();

    void submitExtraData(UserExtraData extraData);

    void exit();

    void switchLogin();

    void isOpenFloat(boolean isShowFloat);

    void showFloat(Activity context);

    void dismissFloat();

    boolean isSupportMethod(String methodName);

    void queryAntiAddiction();

    void realNameRegister();

    ChannelInfo getChannel();
}
