package com.selvabex.sdk.platform;

import android.app.Activity;

import com.selvabex.sdk.IPay;
import com.selvabex.sdk.IUser;
import com.selvabex.sdk.IYFYSDKListener;
import com.selvabex.sdk.PayParams;
import com.selvabex.sdk.UserExtraData;
import com.selvabex.sdk.YFYSDK;
import com.utils.android.library.log.LOG;

/**
 * 游戏调用 SDK 的入口：转给配置中的用户、支付插件
 */
public class YFYPlatform {

    private static final String TAG = "YFYPlatform";

    private static YFYPlatform instance;

    public static YFYPlatform getInstance() {
        if (instance == null) {
            instance = new YFYPlatform();
        }
        return instance;
    }

    public void init(Activity activity, IYFYSDKListener listener) {
        YFYSDK.getInstance().setSDKListener(listener);
        YFYSDK.getInstance().init(activity);
    }

    private IUser user() {
        IUser user = YFYSDK.getInstance().getUser();
        if (user == null) {
            LOG.e(TAG, "no user plugin");
        }
        return user;
    }

    public void login(Activity activity) {
        IUser user = user();
        if (user != null) {
            user.login();
        }
    }

    public void logout() {
        IUser user = user();
        if (user != null) {
            user.logout();
        }
    }

    public void switchLogin() {
        IUser user = user();
        if (user != null) {
            user.switchLogin();
        }
    }

    public void submitExtraData(UserExtraData extraData) {
        IUser user = user();
        if (user != null) {
            user.submitExtraData(extraData);
        }
    }

    public void queryAntiAddiction() {
        IUser user = user();
        if (user != null) {
            user.queryAntiAddiction();
        }
    }

    public void realNameRegister() {
        IUser user = user();
        if (user != null) {
            user.realNameRegister();
        }
    }

    /** 返回键退出游戏 */
    public void exitSDK() {
        IUser user = user();
        if (user != null) {
            user.exit();
        }
    }

    public void pay(Activity activity, PayParams params) {
        IPay pay = YFYSDK.getInstance().getPay();
        if (pay == null) {
            LOG.e(TAG, "no pay plugin");
            return;
        }
        pay.pay(params);
    }

    /** 服务器列表 id，SDK 初始化后可用 */
    public String getServerId() {
        return YFYSDK.getInstance().getServerListId();
    }
}
