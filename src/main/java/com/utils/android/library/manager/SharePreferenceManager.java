/*
 * Wraps one private SharedPreferences file with typed getters and setters. It stores device and
 * account identifiers, app credentials, first-open flags, plugin and SDK version data, and
 * timestamps under caller-given keys. Each setter opens a fresh Editor, puts one value and passes
 * the editor to PreferenceHelper.save instead of committing it here. How and when a value reaches
 * disk therefore depends on that helper. Getters read directly and fall back to a default chosen
 * per key when the key is absent. The generic addString and getString methods use the same file as
 * the named keys.
 */
package com.utils.android.library.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import com.welbevo.stsdk.base.manager.PreferenceHelper;

public class SharePreferenceManager {
    private SharedPreferences mSharedPreferences;
    private static volatile SharePreferenceManager sInstance;
    /**
     * Every key lives in this one file; renaming it leaves values stored earlier unreachable.
     */
    private static final String PREF_FILE = "st_sdk";
    /**
     * Distinct from KEY_UUID: the device identifier and the one behind getUuid/setUuid are stored
     * and read independently.
     */
    private static final String KEY_DEVICE_UUID = "device_uuid";
    private static final String KEY_UUID = "key_st_uuid";
    private static final String KEY_LAUNCH_TIME = "launch_time";
    /**
     * Used only as a prefix: the stored key is this plus "_" plus the user id, e.g. userId 42
     * gives key_user_type_42.
     */
    private static final String KEY_USER_TYPE = "key_user_type";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_GAME_ID = "st_game_id";
    private static final String KEY_APP_KEY = "app_key";
    private static final String KEY_APP_SECRET = "app_secret";
    private static final String KEY_SDK_VERSION = "sdk_version";
    private static final String KEY_PLUGIN_VERSION_STATE = "plugin_version_state";  //表示 与旧插件的状态 0：表示该版本(assets目录下插件)的版本低   1 该版本搞
    private static final String KEY_PLUGIN_VERSION_CODE = "plugin_version_code";
    private static final String KEY_PLUGIN_VERSION_NAME = "plugin_version_name";

    private static final String KEY_FIRST_OPEN = "st_FIRST_OPEN";  // 判断游戏是否第一次打开
    private static final String KEY_FIRST_OPEN_REYUN = "st_FIRST_OPEN_REYUN";  // 睿云判断游戏是否第一次打开
    private static final String KEY_REYUN_TONGJI_STATUS = "reyun_tongji_status";  // 记录睿云统计 0:未统计 1:缓存统计 2:登录统计
    /**
     * Only the SharedPreferences handle is kept, not the context, and it is opened with
     * MODE_PRIVATE.
     */
    private SharePreferenceManager(Context context){
        mSharedPreferences = context.getSharedPreferences(PREF_FILE,Context.MODE_PRIVATE);
    }

    /**
     * Only the first caller's context opens the preference file; later calls return that same
     * instance.
     */
    public static SharePreferenceManager getInstance(Context context){
        if(sInstance == null){
            synchronized (SharePreferenceManager.class){
                if(sInstance == null){
                    sInstance = new SharePreferenceManager(context);
                }
            }
        }
        return sInstance;
    }

    public void setDeviceUuid(String uuid){
        Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_DEVICE_UUID,uuid);
        PreferenceHelper.getInstance().save(editor);
    }

    public String getUuid(){
        return mSharedPreferences.getString(KEY_UUID, null);
    }

    public void setUuid(String uuid){
        Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_UUID,uuid);
        PreferenceHelper.getInstance().save(editor);
    }

    public String getDeviceUuid(){
        return mSharedPreferences.getString(KEY_DEVICE_UUID, null);
    }

    public void setLaunchTime(long launchTime){
        Editor editor = mSharedPreferences.edit();
        editor.putLong(KEY_LAUNCH_TIME,launchTime);
        PreferenceHelper.getInstance().save(editor);
    }

    /**
     * Returns 0 when no launch time has ever been stored.
     */
    public long getLaunchTime(){
        return mSharedPreferences.getLong(KEY_LAUNCH_TIME, 0);
    }

    public void setUserId(String userId){
        Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_USER_ID,userId);
        PreferenceHelper.getInstance().save(editor);
    }

    public String getUserId(){
        return mSharedPreferences.getString(KEY_USER_ID, null);
    }

    public void setUserName(String userName){
        Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_USER_NAME,userName);
        PreferenceHelper.getInstance().save(editor);
    }

    public String getUserName(){
        return mSharedPreferences.getString(KEY_USER_NAME, null);
    }

    public void setAppSecret(String appSecret){
        Editor editor=mSharedPreferences.edit();
        editor.putString(KEY_APP_SECRET,appSecret);
        PreferenceHelper.getInstance().save(editor);
    }

    public String getAppSecret(){
        return mSharedPreferences.getString(KEY_APP_SECRET, null);
    }

    public void setGameId(String gameId){
        Editor editor=mSharedPreferences.edit();
        editor.putString(KEY_GAME_ID,gameId);
        PreferenceHelper.getInstance().save(editor);
    }

    public String getGameId(){
        return mSharedPreferences.getString(KEY_GAME_ID, null);
    }

    public void setAppKey(String appKey){
        Editor editor=mSharedPreferences.edit();
        editor.putString(KEY_APP_KEY,appKey);
        PreferenceHelper.getInstance().save(editor);
    }

    public String getAppKey(){
        // Unlike the other string getters this defaults to an empty string rather than null, so an
        // unset key and a stored empty key read the same.
        return mSharedPreferences.getString(KEY_APP_KEY, "");
    }

    /**
     * 判断游戏是否第一次打开
     *
     * @param open Y:第一次打开 N:不是第一次打开 或者 空字符
     */
    public void setFirstOpenFlag(String open) {
        Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_FIRST_OPEN, open);
        PreferenceHelper.getInstance().save(editor);
    }

    /**
     * 获取是否第一次打开游戏的标记
     *
     * @return Y的时候代表第一次打开
     */
    public String getFirstOpenFlag() {
        // An empty result means neither Y nor N has been written yet.
        return mSharedPreferences.getString(KEY_FIRST_OPEN, "");
    }

    /**
     * 睿云判断游戏是否第一次打开
     *
     * @param open Y:第一次打开 N:不是第一次打开 或者 空字符
     */
    public void setFirstOpenREYUNFlag(String open) {
        Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_FIRST_OPEN_REYUN, open);
        PreferenceHelper.getInstance().save(editor);
    }

    /**
     * 睿云获取是否第一次打开游戏的标记
     *
     * @return Y的时候代表第一次打开
     */
    public String getFirstOpenREYUNFlag() {
        return mSharedPreferences.getString(KEY_FIRST_OPEN_REYUN, "");
    }

    /**
     * 设置插件版本的标志
     *
     * @param state 0：表示该版本(assets目录下插件)的版本低   1 该版本搞
     */
    public void setPluginVersionState(int state) {
        Editor editor = mSharedPreferences.edit();
        editor.putInt(KEY_PLUGIN_VERSION_STATE, state);
        PreferenceHelper.getInstance().save(editor);
    }

    /**
     * 获取插件版本的标志
     *
     * @return 0：表示该版本(assets目录下插件)的版本低   1 该版本搞
     */
    public int getPluginVersionState() {
        // A missing entry reads as 1, so an unset state is indistinguishable from a stored 1.
        return mSharedPreferences.getInt(KEY_PLUGIN_VERSION_STATE, 1);
    }

    /**
     * 设置SDK的版本号
     *
     * @param version sdk版本号
     */
    public void setSdkVersion(String version) {
        Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_SDK_VERSION, version);
        PreferenceHelper.getInstance().save(editor);
    }

    /**
     * 获取SDK的版本号
     *
     * @return sdk版本号，未设置时为null
     */
    public String getSdkVersion() {
        return mSharedPreferences.getString(KEY_SDK_VERSION, null);
    }

    /**
     * set sdk 插件版本
     * @param pluginVersionCode
     */
    public void setPluginVersionCode(int pluginVersionCode){
        Editor editor = mSharedPreferences.edit();
        editor.putInt(KEY_PLUGIN_VERSION_CODE, pluginVersionCode);
        PreferenceHelper.getInstance().save(editor);
    }

    public int getPluginVersionCode() {
        // 0 when no plugin version code has been stored.
        return mSharedPreferences.getInt(KEY_PLUGIN_VERSION_CODE, 0);
    }

    public void setPluginVersionName(String pluginVersionName){
        Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_PLUGIN_VERSION_NAME, pluginVersionName);
        PreferenceHelper.getInstance().save(editor);
    }

    public String getPluginVersionName() {
        return mSharedPreferences.getString(KEY_PLUGIN_VERSION_NAME, null);
    }

    /**
     * 点击浮窗各项后，根据key值，设置其按钮红点在指定时间内不显示
     *
     * @param key
     * @param time
     */
    public void setFloatItemRedSpotHideTime(String key, long time) {
        Editor editor = mSharedPreferences.edit();
        // The key is used verbatim in the same namespace as the fixed keys, e.g. passing
        // launch_time here would overwrite the launch time.
        editor.putLong(key, time);
        PreferenceHelper.getInstance().save(editor);
    }

    /**
     * 获取浮窗各项红点指定消失的时间
     * @param key
     * @return
     */
    public long getFloatItemRedSpotHideTime(String key){
        // 0 when the key has no entry; a key that holds a non-long value makes getLong throw
        // ClassCastException.
        return mSharedPreferences.getLong(key, 0);
    }

    /**
     * 设置睿云统计状态
     * @param state  0:未统计 1:缓存统计 2:登录统计
     */
    public void setReYunTongjiStatus(int state){
        Editor editor = mSharedPreferences.edit();
        editor.putInt(KEY_REYUN_TONGJI_STATUS, state);
        PreferenceHelper.getInstance().save(editor);
    }

    /**
     * 获取是否进行了睿云统计
     * 默认 0:未统计
     * @return 0:未统计 1:缓存统计 2:登录统计
     */
    public int getReYunTongjiStatus(){
        // A missing entry reads as 0, the not-yet-counted state.
        return mSharedPreferences.getInt(KEY_REYUN_TONGJI_STATUS, 0);
    }

    /**
     * 设置用户类型：1老用户  2新用户
     * @param type
     */
    public void setUserType(String userId,String type){
        Editor editor = mSharedPreferences.edit();
        // Concatenation turns a null userId into the text "null", so all null ids share the single
        // key key_user_type_null.
        editor.putString(KEY_USER_TYPE+"_"+userId, type);
        PreferenceHelper.getInstance().save(editor);
    }

    /**
     * 获取是否老用户
     * 默认 1:老用户
     * @return 1:老用户 2:新用户
     */
    public String getKeyUserType(String userId){
        // Any user with no stored type reads as "1".
        return mSharedPreferences.getString(KEY_USER_TYPE+"_"+userId, "1");//默认为老用户
    }

    public void addString(String key, String value) {
        Editor editor = mSharedPreferences.edit();
        editor.putString(key, value);
        PreferenceHelper.getInstance().save(editor);
    }

    /**
     * Lets the caller choose the default; a key stored as int or long makes getString throw
     * ClassCastException.
     */
    public String getString(String key, String defValue) {
        return mSharedPreferences.getString(key, defValue);
    }

    public String getString(String key) {
        // Same lookup with an empty-string default, so a missing key and a stored empty value read
        // the same.
        return mSharedPreferences.getString(key, "");
    }
}
