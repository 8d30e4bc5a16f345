/*
 * Game-facing singleton. init registers the listener and only then starts YFYSDK.init, so the
 * listener is in place before that startup produces any result. Each user call goes to the
 * configured user plugin and is skipped, after an error log, when there is none; submitExtraData
 * feeds analytics and ReYunSDK either way. pay builds an order JSON from PayParams, the stored
 * login result and the config, then passes the params to the pay plugin.
 */
package com.selvabex.sdk.platform;

import android.app.Activity;

import com.selvabex.sdk.IPay;
import com.selvabex.sdk.IUser;
import com.selvabex.sdk.IYFYSDKListener;
import com.selvabex.sdk.PayParams;
import com.selvabex.sdk.UserExtraData;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.plugin.YFYAnalytics;
import com.selvabex.sdk.track.ReYunSDK;
import com.utils.android.library.log.LOG;

import org.json.JSONObject;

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
        // Registering first means this listener receives any result that YFYSDK.init triggers.
        YFYSDK.getInstance().setSDKListener(listener);
        YFYSDK.getInstance().init(activity);
    }

    private IUser user() {
        // Logs each time the plugin is missing, so every skipped call leaves a log line; in that
        // case it returns null.
        IUser user = YFYSDK.getInstance().getUser();
        if (user == null) {
            LOG.e(TAG, "no user plugin");
        }
        return user;
    }

    public void login(Activity activity) {
        // The activity argument is not used; the plugin's login takes no arguments.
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
        // Reported to analytics and ReYunSDK even when there is no user plugin.
        YFYAnalytics.getInstance().enter(extraData);
        ReYunSDK.getInstance().submitExtraData(extraData);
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

    /** 由游戏的 PayParams、登录用户和配置组成订单 JSON（StPayInfo 的字段），放进 yfyResult 交给支付插件 */
    public void pay(Activity activity, PayParams params) {
        IPay pay = YFYSDK.getInstance().getPay();
        // Without a pay plugin nothing is built and params are left unchanged.
        if (pay == null) {
            LOG.e(TAG, "no pay plugin");
            return;
        }
        YFYSDK sdk = YFYSDK.getInstance();
        try {
            // Before login or after logout the stored result is null, so this throws and jumps to
            // the catch before setYfyResult runs, leaving yfyResult with its earlier value.
            JSONObject user = new JSONObject(sdk.getLoginResult());
            double price = params.getPrice();
            JSONObject order = new JSONObject();
            order.put("appId", sdk.getAppKey());
            order.put("timestamp", params.getTimestamp());
            order.put("game_order_id", params.getOrderID());
            // passport and uid come from the login JSON that YFYSDK.onLoginResult stored;
            // optString keeps a missing key from throwing.
            order.put("passport", user.optString("passport"));
            order.put("uid", user.optString("uid"));
            order.put("game_code", sdk.getGameCode());
            // The game name is the app label resolved through the package manager.
            order.put("game_name", activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString());
            order.put("game_platform", "android");
            order.put("server_code", params.getServerId());
            order.put("server_name", params.getServerName());
            order.put("product_id", params.getProductId());
            order.put("product_name", params.getProductName());
            // 整数价格不带小数点：6 -> "6"，6.5 -> "6.5"
            order.put("price", price == (long) price ? String.valueOf((long) price) : String.valueOf(price));
            order.put("role_id", params.getRoleId());
            order.put("role_name", params.getRoleName());
            // The int level is sent as a string, so 35 becomes "35".
            order.put("role_level", String.valueOf(params.getRoleLevel()));
            order.put("sign", params.getSign());
            // channel_code is the configured YFY_CHANNEL_NAME.
            order.put("channel_code", sdk.getCurrChannel());
            params.setYfyResult(order.toString());
        } catch (Exception e) {
            // 未登录时没有用户 JSON：订单仍发出，由服务端拒绝
            LOG.e(TAG, "pay order json: " + e);
        }
        // Called even when building the JSON failed.
        pay.pay(params);
    }

    /** 服务器列表 id，SDK 初始化后可用 */
    public String getServerId() {
        // Returns the config's YFY_SERVER_LIST_ID, not a PayParams server id.
        return YFYSDK.getInstance().getServerListId();
    }
}
