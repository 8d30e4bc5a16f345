/*
 * Central singleton that ties together the Application, the game Activity and the plugins. The
 * Application path runs first: attachBaseContext loads developer_config.properties from assets
 * into SDKParams and creates the proxy classes, and later Application callbacks are relayed to
 * those proxies. init(Activity) depends on that config, because PluginFactory reads plugin class
 * names from it; init then creates the plugins and fetches InitInfo off the calling thread.
 * Results come back through onResult, onLoginResult, onLogout and onSwitchAccount, which update
 * the login state and notify listeners, ReYunSDK, YFYAnalytics and NoticeManager.
 */
package com.selvabex.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.selvabex.sdk.base.PluginFactory;
import com.selvabex.sdk.listener.IGoogleCountryCodeListener;
import com.selvabex.sdk.msa.Miit;
import com.selvabex.sdk.notice.NoticeManager;
import com.selvabex.sdk.plugin.YFYAnalytics;
import com.selvabex.sdk.plugin.oaid.OAIDHelper;
import com.selvabex.sdk.track.ReYunSDK;
import com.selvabex.sdk.verify.InitInfo;
import com.selvabex.sdk.verify.U8Proxy;
import com.selvabex.sdk.verify.UToken;
import com.utils.android.library.log.LOG;
import com.utils.android.library.utils.AsyncExecutor;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * SDK 框架核心：读取研发配置，创建 Application 代理与插件，分发 Activity 生命周期和 SDK 结果。
 * 监听都是列表，每个注册者都会收到回调。
 */
public class YFYSDK {

    private static final String TAG = "YFYSDK";
    private static final String CONFIG_FILE = "developer_config.properties";

    private static YFYSDK instance;

    /**
     * Set in both onAppAttachBaseContext and onAppCreate; when YFYApplication makes the calls,
     * both set the same instance.
     */
    private Application application;
    /**
     * The Activity passed to init, null before that. PluginFactory passes it to plugin
     * constructors, so init must set it before creating plugins.
     */
    private Activity context;
    /**
     * Bound to the main looper when this object is constructed; runOnMainThread posts to it from
     * other threads.
     */
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Null until onAppAttachBaseContext, and every config getter dereferences it, so those getters
     * cannot be used earlier.
     */
    private SDKParams developInfo;
    private final List<IApplicationListener> applicationListeners = new ArrayList<>();
    /**
     * The listener lists keep registration order. Dispatch iterates over a copy, so a callback can
     * register another one without a ConcurrentModificationException.
     */
    private final List<IYFYSDKListener> listeners = new ArrayList<>();
    private final List<IActivityCallback> activityCallbacks = new ArrayList<>();
    /**
     * Unlike listeners and activityCallbacks, this list has no duplicate check, so a listener
     * added twice is called twice.
     */
    private final List<IGoogleCountryCodeListener> googleCountryCodeListeners = new ArrayList<>();

    private IUser user;
    private IPay pay;

    /** 上报授权：1 同意，-1 未决定 */
    private int agreeReport = -1;
    /**
     * Null until setGoogleCountryCode is called.
     */
    private String googleCountryCode;
    private Miit miit;
    /**
     * Null until the background fetch started by init completes.
     */
    private InitInfo initInfo;
    /**
     * Replaced on every onLoginResult and set to null by onLogout.
     */
    private UToken tokenData;
    /** 登录结果 JSON（uid、passport 等），下单时用 */
    private String loginResult;

    public static YFYSDK getInstance() {
        if (instance == null) {
            instance = new YFYSDK();
        }
        return instance;
    }

    public void onAppAttachBaseContext(Application application, Context base) {
        this.application = application;
        // The config loads first because the proxy list comes from it. A missing file gives empty
        // properties and therefore no proxies.
        this.developInfo = loadConfig(base);
        String proxies = developInfo.getString("YFY_APPLICATION_PROXIES");
        if (!TextUtils.isEmpty(proxies)) {
            // Entries are separated by commas and each is trimmed, so "a.B, c.D" yields the two
            // classes a.B and c.D.
            for (String name : proxies.split(",")) {
                try {
                    // Each class needs a no-arg constructor and must implement
                    // IApplicationListener. Any failure, including the cast, is logged and that
                    // entry is skipped while the others still load.
                    applicationListeners.add((IApplicationListener) Class.forName(name.trim()).newInstance());
                } catch (Throwable e) {
                    LOG.e(TAG, "application proxy " + name + " not created: " + e);
                }
            }
        }
        // Proxies are attached only after all of them are created, in list order.
        for (IApplicationListener listener : applicationListeners) {
            listener.onProxyAttachBaseContext(base);
        }
    }

    public void onAppCreate(Application application) {
        this.application = application;
        for (IApplicationListener listener : applicationListeners) {
            listener.onProxyCreate();
        }
    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        for (IApplicationListener listener : applicationListeners) {
            listener.onProxyConfigurationChanged(newConfig);
        }
    }

    public void onTerminate(Application application) {
        for (IApplicationListener listener : applicationListeners) {
            listener.onProxyTerminate();
        }
    }

    private SDKParams loadConfig(Context context) {
        Properties properties = new Properties();
        // Any failure, including a missing asset, is logged and whatever was read is kept, so
        // later getString calls return null for absent keys instead of throwing.
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            properties.load(in);
        } catch (Exception e) {
            LOG.e(TAG, "load " + CONFIG_FILE + " failed: " + e);
        }
        return new SDKParams(properties);
    }

    /** 游戏主 Activity 创建后调用：取设备标识，按配置创建用户、支付、统计插件，向 YFY 服务器取初始化信息后弹初始化公告 */
    public void init(Activity activity) {
        // Stored before PluginFactory runs, because plugins are constructed with getContext().
        this.context = activity;
        OAIDHelper.oaidGet(activity, null);
        // A null result means no plugin is configured or creation failed; YFYPlatform checks for
        // null before each call.
        user = (IUser) PluginFactory.getInstance().initPlugin(IUser.PLUGIN_TYPE);
        pay = (IPay) PluginFactory.getInstance().initPlugin(IPay.PLUGIN_TYPE);
        YFYAnalytics.getInstance().init();
        ReYunSDK.getInstance().init(activity);
        // U8Proxy.getInitInfo runs in doInBackground. Until onPostExecute stores the result,
        // getInitInfo returns null.
        new AsyncExecutor().execute(new AsyncExecutor.Worker<InitInfo>() {
            @Override
            protected InitInfo doInBackground() {
                return U8Proxy.getInitInfo();
            }

            @Override
            protected void onPostExecute(InitInfo info) {
                initInfo = info;
                // Reads the context field at completion time, so it uses the latest Activity
                // passed to init.
                NoticeManager.getInstance().yfyInitSuccess(context);
            }
        });
    }

    public IUser getUser() {
        return user;
    }

    public IPay getPay() {
        return pay;
    }

    public Application getApplication() {
        return application;
    }

    public Activity getContext() {
        return context;
    }

    public SDKParams getSDKParams() {
        return developInfo;
    }

    public String getGameCode() {
        return developInfo.getString("YFY_GAME_CODE");
    }

    public String getAppKey() {
        return developInfo.getString("YFY_APP_KEY");
    }

    public String getAppSecret() {
        return developInfo.getString("YFY_APP_SECRET");
    }

    public int getChannelId() {
        // Goes through SDKParams.getInt, so a missing YFY_CHANNEL_ID throws instead of returning a
        // default value.
        return developInfo.getInt("YFY_CHANNEL_ID");
    }

    public String getCurrChannel() {
        return developInfo.getString("YFY_CHANNEL_NAME");
    }

    public String getYFYPid() {
        return developInfo.getString("YFY_PID");
    }

    public String getServerListId() {
        return developInfo.getString("YFY_SERVER_LIST_ID");
    }

    public String getU8ServerURL() {
        return developInfo.getString("YFY_SERVER_URL");
    }

    /** 研发在 extension 里传币种时为 true */
    public boolean isCurrencyMultipleMode() {
        // Boolean.TRUE.equals turns an absent key, which gives null, into false; only "true" in
        // any letter case enables the mode.
        return Boolean.TRUE.equals(developInfo.getBoolean("YFY_CURRENCY_MULTIPLE_MODE"));
    }

    public int getAgreeReport() {
        return agreeReport;
    }

    public void setAgreeReport(int agreeReport) {
        // Stored as given with no range check.
        this.agreeReport = agreeReport;
    }

    public String getGoogleCountryCode() {
        return googleCountryCode;
    }

    public void setGoogleCountryCode(String countryCode) {
        this.googleCountryCode = countryCode;
        // Every listener is notified, even when the code is null, empty or unchanged.
        for (IGoogleCountryCodeListener listener : new ArrayList<>(googleCountryCodeListeners)) {
            listener.onListener(countryCode);
        }
    }

    /** 已知国家码时立即回调一次 */
    public void setGoogleCountryCodeListener(IGoogleCountryCodeListener listener) {
        googleCountryCodeListeners.add(listener);
        // TextUtils.isEmpty treats an empty code as unknown, the same as null, so no immediate
        // call is made for it.
        if (!TextUtils.isEmpty(googleCountryCode)) {
            listener.onListener(googleCountryCode);
        }
    }

    public Miit getMiit() {
        return miit;
    }

    public void setMiit(Miit miit) {
        this.miit = miit;
    }

    public InitInfo getInitInfo() {
        return initInfo;
    }

    public UToken getUToken() {
        return tokenData;
    }

    public String getLoginResult() {
        return loginResult;
    }

    public void setSDKListener(IYFYSDKListener listener) {
        // contains compares with equals, so registering the same listener again is ignored.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setActivityCallback(IActivityCallback callback) {
        if (!activityCallbacks.contains(callback)) {
            activityCallbacks.add(callback);
        }
    }

    public void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs inline, before this method returns; from any other
        // thread it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainThreadHandler.post(runnable);
        }
    }

    public void onResult(int code, String msg) {
        LOG.i(TAG, "onResult code=" + code + " msg=" + msg);
        // Every listener sees each result before the code-specific handling below.
        for (IYFYSDKListener listener : new ArrayList<>(listeners)) {
            listener.onResult(code, msg);
        }
        // For code 10, msg must be JSON with a transactionId. Invalid JSON or a missing
        // transactionId is logged and skips ReYunSDK, while a missing currencyAmount gives NaN
        // from optDouble, which is passed on as a float NaN.
        if (code == 10) {
            try {
                JSONObject pay = new JSONObject(msg);
                ReYunSDK.getInstance().setPayment(pay.getString("transactionId"), getCurrChannel(), (float) pay.optDouble("currencyAmount"));
            } catch (JSONException e) {
                LOG.e(TAG, "pay result without transactionId: " + e);
            }
        }
    }

    /** 带渠道错误码的结果，msg 前加上该错误码 */
    public void onResult(int code, int subCode, String msg) {
        // For example, onResult(5, 1001, "fail") delivers code 5 with msg "1001:fail".
        onResult(code, subCode + ":" + msg);
    }

    /** result 为 STSDK 的用户 JSON（User.toJsString）；由它得出认证结果交给各监听、统计与登录公告 */
    public void onLoginResult(String result) {
        LOG.i(TAG, "onLoginResult " + result);
        // Stored before parsing, so it is kept even when the JSON is invalid or lacks uid.
        loginResult = result;
        // Reset first, so a failed parse leaves a fresh token rather than the one from the
        // previous login.
        tokenData = new UToken();
        try {
            JSONObject user = new JSONObject(result);
            // 本构建没有单独的 YFY 账号，YFY 用户 id 与渠道用户 id 都是 STSDK 的 uid；新注册时登录界面把 login_type 设为 register
            tokenData = new UToken(user.getString("uid"), user.getString("uid"), user.optString("token"), "register".equals(user.optString("login_type")));
        } catch (JSONException e) {
            LOG.e(TAG, "login result without uid: " + e);
        }
        // Both rounds of notification run even when parsing failed, and each round iterates over
        // its own copy of the listener list.
        for (IYFYSDKListener listener : new ArrayList<>(listeners)) {
            listener.onLoginResult(result);
        }
        for (IYFYSDKListener listener : new ArrayList<>(listeners)) {
            listener.onAuthResult(tokenData);
        }
        // Only a successful token triggers the ReYunSDK register or login event, the analytics
        // login with both ids and the login notice.
        if (tokenData.isSuc()) {
            if (tokenData.isRegister()) {
                ReYunSDK.getInstance().setRegis(tokenData.getUserID());
            } else {
                ReYunSDK.getInstance().setLogin(tokenData.getUserID());
            }
            YFYAnalytics.getInstance().login(tokenData.getUserID());
            YFYAnalytics.getInstance().loginChannel(tokenData.getSdkUserID());
            NoticeManager.getInstance().yfyLoginSuccess(context);
        }
    }

    public void onLogout() {
        // Both the token and the login JSON are cleared before the listeners run, so a listener
        // that reads getUToken or getLoginResult sees null, and a later pay has no user JSON.
        tokenData = null;
        YFYAnalytics.getInstance().logout();
        loginResult = null;
        for (IYFYSDKListener listener : new ArrayList<>(listeners)) {
            listener.onLogout();
        }
    }

    public void onSwitchAccount() {
        for (IYFYSDKListener listener : new ArrayList<>(listeners)) {
            listener.onSwitchAccount();
        }
    }

    // Activity 生命周期转给每个注册的回调
    public void onCreate() {
        // Iterating over a copy lets a callback register others during dispatch; those take effect
        // from the next event.
        for (IActivityCallback callback : new ArrayList<>(activityCallbacks)) {
            callback.onCreate();
        }
    }

    public void onResume() {
        for (IActivityCallback callback : new ArrayList<>(activityCallbacks)) {
            callback.onResume();
        }
    }

    public void onPause() {
        for (IActivityCallback callback : new ArrayList<>(activityCallbacks)) {
            callback.onPause();
        }
    }

    public void onStop() {
        for (IActivityCallback callback : new ArrayList<>(activityCallbacks)) {
            callback.onStop();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (IActivityCallback callback : new ArrayList<>(activityCallbacks)) {
            callback.onConfigurationChanged(newConfig);
        }
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        for (IActivityCallback callback : new ArrayList<>(activityCallbacks)) {
            callback.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }
}
