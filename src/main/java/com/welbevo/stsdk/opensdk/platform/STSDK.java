/*
 * Public entry point of the SDK, used as a lazily created singleton. init copies the game's
 * settings into Constants, starts Google billing and builds the SDKMatrix that does the work;
 * login, logout, pay, exit, switch-account, float and ID-card calls are passed to it. Lifecycle
 * calls also go through here and track which activity is in front. Results return through
 * onResult, which maps STSDKCode values onto listener methods. init must run before the forwarding
 * methods and onStop, which use sSDKMatrix without a null check, while onResume, onPause,
 * onConfigurationChanged and onDestroy tolerate a missing one.
 */
package com.welbevo.stsdk.opensdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.valvavia.dl.bridge.floatwindow.FloatItem;
import com.valvavia.dl.utils.LOG;
import com.valvavia.dl.utils.STDLConfigs;
import com.welbevo.stsdk.base.bean.STSDKSetting;
import com.welbevo.stsdk.base.util.device.DeviceUtil;
import com.welbevo.stsdk.opensdk.common.Constants;
import com.welbevo.stsdk.opensdk.sdk.SDKMatrix;
import com.welbevo.stsdk.pay.GooglePayManager;
import com.welbevo.stsdk.pay.model.PayInfo;
import com.welbevo.stsdk.pay.model.SDKLog;
import com.welbevo.stsdk.user.manager.UserManager;
import com.welbevo.stsdk.user.model.User;
import com.welbevo.stsdk.utils.GlobalUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class STSDK {
    private final static String TAG = STSDK.class.getName();
    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile STSDK sInstance;
    private STSDKListener callBackListener = null;
    private STVerifyIdCardListener verifyIdCardListener = null;
    private String appSecret;
    private Activity context;
    private String gameId;
    private SDKMatrix sSDKMatrix;
    /**
     * Resumes minus pauses, minus destroys of the still-resumed activity; a positive value means
     * an activity is in front.
     */
    private int floatCount = 0;

    /**
     * The activity last resumed and not yet paused or destroyed; onResult uses it to show the
     * float again after login.
     */
    private Activity resumedActivity = null;

    /**
     * The settings go into Constants before SDKMatrix is built and initialized, so they are in
     * place when it starts. appSecret here is the setting's app key, which is also stored as
     * Constants.YFY_APP_KEY.
     */
    public void init(STSDKSetting stsdkSetting, Activity activity, STSDKListener callBackListener) {
        LOG.i("STSDK", "STSDK init()");
        this.callBackListener = callBackListener;
        this.context = activity;
        this.appSecret = stsdkSetting.getAppKey();
        this.gameId = stsdkSetting.getGameCode();

        Constants.YFY_APP_KEY = this.appSecret;
        Constants.YFY_APP_ID = stsdkSetting.getAppId();
        Constants.setGameId(this.gameId);
        Constants.setChanelId(stsdkSetting.getChannelId());
        Constants.setChanelIdNum(stsdkSetting.getChannelNumberId());
        Constants.setPid(stsdkSetting.getpId());
        Constants.setTmpId(stsdkSetting.getTmpId());


        // The int version code becomes a string by concatenation, for example 42 becomes "42".
        Constants.setAppVersionCode(DeviceUtil.getVersionCode(activity) + "");
        Constants.setAppVersionName(DeviceUtil.getVersionName(activity));

        // A billing start-up failure is logged and swallowed so init continues.
        try {
            GooglePayManager.getInstance().initGoogleBilling();
        } catch (Exception e) {
            SDKLog.d(TAG, "谷歌初始化失败" + e.getMessage());
        }
        SDKLog.d(TAG, "当前时区" + GlobalUtil.getCurrentTimeZone());
        // Each init call builds a new SDKMatrix that replaces the previous one.
        sSDKMatrix = new SDKMatrix(activity);
        sSDKMatrix.init(callBackListener);
    }

    public static STSDK getInstance() {
        if (sInstance == null) {
            synchronized (STSDK.class) {
                if (sInstance == null) {
                    sInstance = new STSDK();
                }
            }
        }
        return sInstance;
    }

    public void setCurrencySymbol(String currencySymbol) {
        GlobalUtil.setCurrencySymbol(currencySymbol);
    }

    /**
     * Changes only the log flag in STDLConfigs, not Constants.isDebug.
     */
    public static void setDebug(boolean debug) {
        STDLConfigs.LOG=debug;
    }

    /**
     * Null or empty input is ignored and keeps the current channel.
     */
    public static void setChannel(String channelId) {

        if (TextUtils.isEmpty(channelId)) {
            return;
        }
        Constants.setChanelId(channelId);
    }

    public static void setIsGoogleChannel(boolean isGoogleChannel) {
        Constants.isGoogleChannel = isGoogleChannel;
    }

    public static void setAccountAreaCode(String countryArea) {
        if (!TextUtils.isEmpty(countryArea)) {
            Constants.accountAreaCode = countryArea;
        }
    }

    public void setOaid(String oaid) {
        Constants.oaid = oaid;
    }

    public String getOaid() {
        return Constants.oaid;
    }


    public void setAaid(String aaid) {
        Constants.aaid = aaid;
    }

    public void setVaid(String vaid) {
        Constants.vaid = vaid;
    }


    public String getGameId() {
        return gameId;
    }

    /**
     * Empty body: activity results are not passed on from here.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void doLogin(Context activity) {
        Log.i("STSDK", "stsdk doLogin");
        sSDKMatrix.doLogin(activity);

    }

    public void doLogout(Context activity) {
        sSDKMatrix.doLogout(activity);
    }


    public void showDiscord() {
        sSDKMatrix.showDiscord();
    }

    public void dismissDiscord() {
        sSDKMatrix.dismissDiscord();
    }

    public void doLogout(Context activity, boolean isSwitchAccount) {

        sSDKMatrix.doLogout(activity, isSwitchAccount);
    }

    public void doPay(Context activity, PayInfo payInfo) {
        sSDKMatrix.doPay(activity, payInfo);
    }

    public void doExit(Context activity) {
        sSDKMatrix.doExit(activity);
    }

    public void doSwitchAccount(Context activity) {
        sSDKMatrix.doSwitchAccount(activity);
    }

    public void doFloat(String key) {
        this.sSDKMatrix.doFloat(key);
    }


    public void doFloat(FloatItem floatItem) {
        this.sSDKMatrix.doFloat(floatItem);
    }


    public void doVerifyIdCard(Context activity) {
        sSDKMatrix.verifyIdCard(activity);
    }

    /**
     * The listener is stored before the check starts, so onResult can deliver codes 16 and 18 to
     * it.
     */
    public void queryAddiction(Context activity,STVerifyIdCardListener verifyIdCardListener) {
        this.verifyIdCardListener = verifyIdCardListener;
        this.sSDKMatrix.doCheckIDCard(activity);
    }


    /**
     * Returns "" when there is no user; otherwise whatever the user's uid holds.
     */
    public String doGetUserId(Context activity) {
        String userId = "";

        User user = this.sSDKMatrix.getUser(activity);
        if (user == null) {
            userId = "";
        } else {
            userId = user.getUid();
        }


        return userId;
    }

    public User getUser(Context activity) {
        return this.sSDKMatrix.getUser(activity);
    }

    /**
     * floatCount goes up on resume and down on pause, and on destroy only for an activity
     * destroyed while still the resumed one. The activity is recorded before the null check so it
     * is known even before init.
     */
    public void onResume(Activity activity) {
        this.floatCount++;
        this.resumedActivity = activity;
        if (this.sSDKMatrix == null) return;
        this.sSDKMatrix.onResume(activity);
    }

    /**
     * Unlike the other lifecycle methods, this has no null check and leaves floatCount alone.
     */
    public void onStop(Activity activity) {
        this.sSDKMatrix.onStop(activity);
    }

    /**
     * Clears resumedActivity whichever activity is paused.
     */
    public void onPause(Activity activity) {
        this.floatCount--;
        this.resumedActivity = null;
        if (this.sSDKMatrix == null) return;
        this.sSDKMatrix.onPause(activity);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (this.sSDKMatrix == null) return;
        this.sSDKMatrix.onConfigurationChanged(activity, newConfig);
    }

    public void onDestroy(Activity activity) {
        // The identity check stops a double decrement: resume A (1), pause A (0), destroy A stays
        // 0; resume A (1), destroy A without a pause gives 0.
        if (this.resumedActivity == activity) {
            this.floatCount--;
            this.resumedActivity = null;
        }
        if (this.sSDKMatrix == null) return;
        this.sSDKMatrix.onDestroy(activity);
    }

    public Activity getContext() {
        return this.context;
    }

    public String getAppSecret() {
        return this.appSecret;
    }

    /**
     * Every code is logged; with no listener, as before init, nothing else happens.
     */
    public void onResult(int code, String msg) {
        LOG.i("STSDK", "onResult:code=" + code + ";msg=" + msg);

        if (this.callBackListener == null) return;
        switch (code) {
            case STSDKCode.CODE_LOGIN_SUCCESS:
                this.callBackListener.onLoginSuccess(msg);
                // The login flag is set after the game's own callback has run.
                UserManager.getInstance(getContext()).setLogin(true);

                // 登录成功后，若界面仍处于前台则重新显示悬浮球
                if (this.floatCount > 0 && this.resumedActivity != null) {
                    // Calls onResume again with the activity already in front so the float shows
                    // for the logged-in user.
                    this.sSDKMatrix.onResume(resumedActivity);
                }
                break;
            // The three login failure codes share onLoginFailed and pass the code so the game can
            // tell them apart.
            case STSDKCode.CODE_LOGIN_FAIL:
            case STSDKCode.CODE_LOGIN_TIMEOUT:
            case STSDKCode.CODE_LOGIN_CANCLE:
                this.callBackListener.onLoginFailed(code, msg);
                break;
            case STSDKCode.CODE_VERIFY_ID_CARD_ADULT:
            case STSDKCode.CODE_VERIFY_ID_CARD_FAILED:
                // Goes to the listener given to queryAddiction, not to callBackListener.
                this.verifyIdCardListener.onVerifyIdCardResult(code, msg);
                break;
            case STSDKCode.CODE_PAY_SUCCESS:
                this.callBackListener.onPaySuccess(msg);
                break;
            case STSDKCode.CODE_PAY_FAILED:
            case STSDKCode.CODE_PAY_CANCEL:
            // Code 19 is reported through onPayFailed along with failure and cancel.
            case STSDKCode.ST_PAY_CODE_EXT_COMPLETION:
                this.callBackListener.onPayFailed(code, msg);
                break;
            case STSDKCode.CODE_LOGOUT_SUCCESS:
                this.callBackListener.onLogoutSuccess();
                break;
            case STSDKCode.CODE_EXIT:
                // uid is cleared to "" before the game's onExit runs.
                Constants.setUid("");
                this.callBackListener.onExit();
                break;
            case STSDKCode.CODE_VERIFY_ID_CARD_USER:
                this.callBackListener.onRealNameSuccess(msg);
                break;
            case STSDKCode.CODE_START_SWITCH_ACCOUNT:
                this.callBackListener.onStartSwitchAccount();

                break;
            // Codes such as init, not-logged-in, logout failure and the negative error codes end
            // here and are dropped.
            default:
                break;
        }
    }


    private static void closeAndroidPDialog() {
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
