/*
 * Stores the SDK's settings and per-user login state in one private SharedPreferences file named
 * by PREF_FILE, through a single lazily created instance. Each setter opens a fresh editor,
 * changes one entry (two for the visitor account) and hands the editor to PreferenceHelper, which
 * decides how it is saved. Each getter reads straight from the same SharedPreferences and returns
 * a fixed fallback when the key is absent. Per-user entries add "_" and the uid to a base key, and
 * generic methods let callers read and write any key in the same file. getInstance must run before
 * any other member, because the instance holds the only SharedPreferences reference.
 */
package com.welbevo.stsdk.base.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valvavia.dl.utils.LOG;

/**
 * 存储配置信息
 */
public class SharePreferenceManager {

    private static final String TAG = "SharePreferenceManager";

    private static final String PREF_FILE = "st_sdk";

    /**
     * volatile makes the instance written inside the synchronized block visible to threads that
     * take the unsynchronized first null check in getInstance, so none of them sees a partly built
     * object.
     */
    private static volatile SharePreferenceManager sInstance = null;

    /**
     * Set once in the constructor and never reassigned; every getter and setter goes through it.
     */
    private SharedPreferences mSharedPreferences;

    /**
     * These strings are the stored key names, so renaming one leaves values already saved under
     * the old name unreadable by these methods.
     */
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_APP_SECRET = "app_secret";
    private static final String KEY_GAME_ID = "st_game_id";
    private static final String KEY_APP_KEY = "app_key";
    private static final String KEY_FIRST_OPEN = "st_FIRST_OPEN";
    private static final String KEY_FIRST_OPEN_REYUN = "st_FIRST_OPEN_REYUN";
    private static final String KEY_SDK_VERSION = "sdk_version";
    private static final String KEY_LAUNCH_TIME = "launch_time";
    private static final String KEY_PLUGIN_VERSION_CODE = "plugin_version_code";
    private static final String KEY_PLUGIN_VERSION_NAME = "plugin_version_name";
    private static final String KEY_PLUGIN_VERSION_STATE = "plugin_version_state";
    private static final String KEY_DEVICE_UUID = "device_uuid";

    private static final String KEY_REYUN_TONGJI_STATUS = "reyun_tongji_status";

    /**
     * KEY_USER_TYPE, KEY_LOGIN_COUNT and KEY_RESET_PW are used as prefixes: the methods below
     * append "_" and a uid, so each user gets a separate entry.
     */
    private static final String KEY_USER_TYPE = "key_user_type";
    private static final String KEY_TOURIST = "key_tourist";
    private static final String KEY_UUID = "key_st_uuid";
    private static final String KEY_LOGIN_COUNT = "key_login_count";
    private static final String KEY_RESET_PW = "key_reset_pw";
    private static final String KEY_TOKEN = "key_token";
    private static final String KEY_LOGIN_TYPE = "key_login_type";
    private static final String KEY_AREA_POSITION = "key_area_position";

    private static final String KEY_PARAMS_X = "key_params_x";
    private static final String KEY_PARAMS_Y = "key_params_y";

    /**
     * 游客账号信息
     */
    private static final String KEY_VISITOR_ACCOUNT = "key_visitor_passport_new";
    private static final String KEY_VISITOR_PWD = "key_visitor_pwd_new";

    //用户信息
    private static final String KEY_USER_ID = "user_id";

    private SharePreferenceManager(Context context) {
        // MODE_PRIVATE keeps the file to this app; the Context is used only here and is not stored
        // in the instance.
        mSharedPreferences = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }


    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building an instance. Only the
     * first caller's context opens the file, and contexts passed on later calls are ignored.
     */
    public static SharePreferenceManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SharePreferenceManager.class) {
                if (sInstance == null) {
                    sInstance = new SharePreferenceManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 设置UUID
     *
     * @param uuid
     */
    public void setDeviceUuid(String uuid) {
        // A new editor per call, so this change is saved on its own and carries no pending edits
        // from other setters.
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString(KEY_DEVICE_UUID, uuid);
        PreferenceHelper.getInstance().save(edit);
    }

    /**
     * 获取uuid
     */
    public String getUuid() {
        // Reads key_st_uuid, a different entry from the device_uuid one that getDeviceUuid reads;
        // returns null until setUuid has run.
        return mSharedPreferences.getString(KEY_UUID, null);
    }

    /**
     * 设置uuid
     */
    public void setUuid(String uuid) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString(KEY_UUID, uuid);
        PreferenceHelper.getInstance().save(edit);
    }

    /**
     * 获取UUID
     *
     * @return
     */
    public String getDeviceUuid() {
        // null until setDeviceUuid has stored a value.
        return mSharedPreferences.getString(KEY_DEVICE_UUID, null);
    }

    /**
     * 设置SDK启动时间
     *
     * @param launchTime
     */
    public void setLaunchTime(long launchTime) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putLong(KEY_LAUNCH_TIME, launchTime);
        PreferenceHelper.getInstance().save(edit);
    }

    /**
     * 获取SDK启动时间
     *
     * @return
     */
    public long getLaunchTime() {
        // 0 means no launch time has been saved yet.
        return mSharedPreferences.getLong(KEY_LAUNCH_TIME, 0);
    }

    /**
     * 设置用户id
     *
     * @param userId
     */
    public void setUserId(String userId) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString(KEY_USER_ID, userId);
        PreferenceHelper.getInstance().save(edit);
    }

    /**
     * 获取用户id
     *
     * @return
     */
    public String getUserId() {
        return mSharedPreferences.getString(KEY_USER_ID, null);
    }

    /**
     * 设置用户名称
     *
     * @param userId
     */
    public void setUserName(String userId) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString(KEY_USER_NAME, userId);
        PreferenceHelper.getInstance().save(edit);
    }

    /**
     * 获取用户名称
     *
     * @return
     */
    public String getUserName() {
        return mSharedPreferences.getString(KEY_USER_NAME, null);
    }

    /**
     * 存储appSecret
     *
     * @param appSecret
     */
    public void setAppSecret(String appSecret) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString(KEY_APP_SECRET, appSecret);
        PreferenceHelper.getInstance().save(edit);
    }

    /**
     * 获取appSecret
     *
     * @return
     */
    public String getAppSecret() {
        return mSharedPreferences.getString(KEY_APP_SECRET, null);
    }

    /**
     * 存储游戏ID
     *
     * @param gameId
     */
    public void setGameId(String gameId) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString(KEY_GAME_ID, gameId);
        PreferenceHelper.getInstance().save(edit);
    }

    /**
     * 获取游戏ID
     *
     * @return
     */
    public String getGameId() {
        return mSharedPreferences.getString(KEY_GAME_ID, null);
    }

    /**
     * 存储appKey
     *
     * @param appKey
     */
    public void setAppKey(String appKey) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString(KEY_APP_KEY, appKey);
        PreferenceHelper.getInstance().save(edit);
    }

    /**
     * 获取appKey
     *
     * @return
     */
    public String getAppKey() {
        // Unlike getAppSecret and getGameId, which return null when unset, this returns an empty
        // string.
        return mSharedPreferences.getString(KEY_APP_KEY, "");
    }

    /**
     * 存储启动标记
     *
     * @param firstFlag
     */
    public void setFirstOpenFlag(String firstFlag) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString(KEY_FIRST_OPEN, firstFlag);
        PreferenceHelper.getInstance().save(edit);
    }

    /**
     * 获取启动标记
     *
     * @return
     */
    public String getFirstOpenFlag() {
        // An empty string, not null, means the flag was never stored.
        return mSharedPreferences.getString(KEY_FIRST_OPEN, "");
    }

    /**
     * 存储启动标记
     *
     * @param firstFlag
     */
    public void setFirstOpenREYUNFlag(String firstFlag) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString(KEY_FIRST_OPEN_REYUN, firstFlag);
        PreferenceHelper.getInstance().save(edit);
    }

    /**
     * 获取启动标记
     *
     * @return
     */
    public String getFirstOpenREYUNFlag() {
        // Kept under its own key, so it is independent of getFirstOpenFlag; empty when never
        // stored.
        return mSharedPreferences.getString(KEY_FIRST_OPEN_REYUN, "");
    }

    /**
     * 存储插件版本状态
     *
     * @param versionState
     */
    public void setPluginVersionState(int versionState) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putInt(KEY_PLUGIN_VERSION_STATE, versionState);
        PreferenceHelper.getInstance().save(edit);
    }

    /**
     * 获取插件版本状态
     *
     * @return
     */
    public int getPluginVersionState() {
        // Falls back to 1 when the file holds no state yet, so an unset state reads as 1 rather
        // than 0.
        return mSharedPreferences.getInt(KEY_PLUGIN_VERSION_STATE, 1);
    }

    /**
     * 记录Sdk版本号
     *
     * @param sdkVersion
     */
    public void setSdkVersion(String sdkVersion) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString(KEY_SDK_VERSION, sdkVersion);
        PreferenceHelper.getInstance().save(edit);
    }

    /**
     * 获取Sdk版本号
     *
     * @return
     */
    public String getSdkVersion() {
        return mSharedPreferences.getString(KEY_SDK_VERSION, null);
    }

    /**
     * 记录插件版本号Code
     *
     * @param pluginVersionCode
     */
    public void setPluginVersionCode(int pluginVersionCode) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putInt(KEY_PLUGIN_VERSION_CODE, pluginVersionCode);
        PreferenceHelper.getInstance().save(edit);
    }

    /**
     * 获取插件版本号Code
     *
     * @return
     */
    public int getPluginVersionCode() {
        return mSharedPreferences.getInt(KEY_PLUGIN_VERSION_CODE, 0);
    }

    /**
     * 记录插件版本号Name
     *
     * @param pluginVersionName
     */
    public void setPluginVersionName(String pluginVersionName) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString(KEY_PLUGIN_VERSION_NAME, pluginVersionName);
        PreferenceHelper.getInstance().save(edit);
    }

    /**
     * 获取插件版本号Name
     *
     * @return
     */
    public String getPluginVersionName() {
        return mSharedPreferences.getString(KEY_PLUGIN_VERSION_NAME, null);
    }

    /**
     * The caller supplies the whole key, and it shares the file with the fixed keys above, so a
     * key equal to one of them replaces that entry.
     */
    public void setFloatItemRedSpotHideTime(String key, long clickFloatItemTime) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putLong(key, clickFloatItemTime);
        PreferenceHelper.getInstance().save(edit);
    }

    public long getFloatItemRedSpotHideTime(String key) {
        // 0 when nothing is stored under key; SharedPreferences throws ClassCastException if the
        // key holds a value of another type.
        return mSharedPreferences.getLong(key, 0);
    }

    public void setReYunTongjiStatus(int status) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putInt(KEY_REYUN_TONGJI_STATUS, status);
        PreferenceHelper.getInstance().save(edit);
    }

    public int getReYunTongjiStatus() {
        return mSharedPreferences.getInt(KEY_REYUN_TONGJI_STATUS, 0);
    }

    public void setUserType(String uid, String type) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        // Example: uid "42" is stored under key_user_type_42; a null uid concatenates to
        // key_user_type_null.
        edit.putString(KEY_USER_TYPE + "_" + uid, type);
        PreferenceHelper.getInstance().save(edit);
    }

    /**
     * 用户类型，1：临时账号
     *
     * @param uid
     * @return
     */
    public String getKeyUserType(String uid) {
        // Falls back to "1", so a uid with no stored type reads as type 1.
        return mSharedPreferences.getString(KEY_USER_TYPE + "_" + uid, "1");
    }

    /**
     * 添加String
     * @param key
     * @param value
     */
    public void addString(String key, String value) {
        // The key is taken as given and shares the file with the fixed keys, so any entry with the
        // same name is replaced.
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString(key, value);
        PreferenceHelper.getInstance().save(edit);
    }

    public String getString(String key, String defaultValue) {
        return mSharedPreferences.getString(key, defaultValue);
    }

    public String getString(String key) {
        // Returns an empty string, not null, when the key is absent; the two-argument overload
        // takes a different fallback.
        return mSharedPreferences.getString(key, "");
    }

    /**
     * 存储修改密码标记
     *
     * @param uid
     * @param value
     */
    public void saveResetPw(String uid, boolean value) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        // Per-user flag under key_reset_pw_<uid>; isResetPw returns false for any uid never saved.
        edit.putBoolean(KEY_RESET_PW + "_" + uid, value);
        PreferenceHelper.getInstance().save(edit);
    }

    public boolean isResetPw(String uid) {
        return mSharedPreferences.getBoolean(KEY_RESET_PW + "_" + uid, false);
    }

    public void saveLoginCount(String uid, int count) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putInt(KEY_LOGIN_COUNT + "_" + uid, count);
        PreferenceHelper.getInstance().save(edit);
    }

    public void addLoginCount(String uid) {
        // Reads the current count and saves it plus one: with 2 stored it saves 3, and with
        // nothing stored it saves 1. At Integer.MAX_VALUE the int addition wraps to
        // Integer.MIN_VALUE.
        saveLoginCount(uid, getLoginCount(uid) + 1);
    }

    /**
     * 登录次数
     *
     * @param uid
     * @return
     */
    public int getLoginCount(String uid) {
        return mSharedPreferences.getInt(KEY_LOGIN_COUNT + "_" + uid, 0);
    }

    /**
     * 检查是否为临时账号
     *
     * @param uid
     * @return
     */
    public boolean isTempAccount(String uid) {
        // TextUtils.isEmpty covers both null and "", so either returns false before any lookup.
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        // Because getKeyUserType falls back to "1", a non-empty uid with no stored type also
        // counts as temporary; only a stored type other than "1" gives false.
        if ("1".equals(getKeyUserType(uid))) {
            return true;
        }
        return false;
    }

    public void setToken(String token) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString(KEY_TOKEN, token);
        PreferenceHelper.getInstance().save(edit);
    }

    public void setKeyAreaPosition(int postion) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putInt(KEY_AREA_POSITION, postion);
        PreferenceHelper.getInstance().save(edit);
    }

    public int getKeyAreaPosition() {
        return mSharedPreferences.getInt(KEY_AREA_POSITION, 0);
    }

    public void deleteToken() {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        // Removing the key, rather than storing an empty string, makes getToken return null again.
        edit.remove(KEY_TOKEN);
        PreferenceHelper.getInstance().save(edit);
    }

    public String getToken() {
        return mSharedPreferences.getString(KEY_TOKEN, null);
    }

    public void setLoginType(String loginType) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString(KEY_LOGIN_TYPE, loginType);
        PreferenceHelper.getInstance().save(edit);
    }

    /**
     * 获取登录方式
     *
     * @return
     */
    public String getLoginType() {
        // Falls back to "1" when no login type has been saved.
        return mSharedPreferences.getString(KEY_LOGIN_TYPE, "1");
    }

    public void setParamsX(int paramsX) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putInt(KEY_PARAMS_X, paramsX);
        PreferenceHelper.getInstance().save(edit);
    }

    public void setParamsY(int paramsY) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putInt(KEY_PARAMS_Y, paramsY);
        PreferenceHelper.getInstance().save(edit);
    }

    public int getParamsX() {
        // Falls back to 10086 when no X was saved; getParamsY uses the same fallback for Y.
        return mSharedPreferences.getInt(KEY_PARAMS_X, 10086);
    }

    public int getParamsY() {
        return mSharedPreferences.getInt(KEY_PARAMS_Y, 10086);
    }

    /**
     * 存储游客账号
     */
    public void setVisitorInfo(String visitorPassport, String visitorPwd) {
        // Logs only a marker, not the account or the password.
        LOG.d(TAG, " setVisitorInfo >>>>");
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        // Both values go into one editor, so the single save writes account and password together.
        edit.putString(KEY_VISITOR_ACCOUNT, visitorPassport);
        edit.putString(KEY_VISITOR_PWD, visitorPwd);
        PreferenceHelper.getInstance().save(edit);
    }

    /**
     * 获取游客账号
     *
     * @return
     */
    public String getVisitorPassport() {
        // Empty string when no visitor account has been stored.
        return mSharedPreferences.getString(KEY_VISITOR_ACCOUNT, "");
    }

    /**
     * 获取游客账号密码
     *
     * @return
     */
    public String getVisitorPwd() {
        // Empty string when no visitor password has been stored.
        return mSharedPreferences.getString(KEY_VISITOR_PWD, "");
    }
}
