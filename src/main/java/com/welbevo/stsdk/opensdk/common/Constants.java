/*
 * Holds SDK-wide state in static fields: fixed SDK version strings, the root address and channel
 * settings, game, app and plugin identifiers, the current player's account, server and role
 * details, device identifiers and a small in-memory key/value map. Setters write the values, for
 * example from STSDK.init, and static getters read them anywhere, so every caller in the process
 * sees one shared copy. No method synchronizes. Many fields start as empty strings or null until a
 * setter runs.
 */
package com.welbevo.stsdk.opensdk.common;

import com.valvavia.dl.utils.LOG;

import java.util.HashMap;

public class Constants {

    /**
     * SDK_VERSION is the display version; SDK_VERSION_CODE is its numeric counterpart kept as text
     * and parsed by getSDKVersionCode.
     */
    public static final String SDK_VERSION = "1.0.0";
    public static final String SDK_VERSION_CODE = "100";
    //是否是debug测试环境
    public static  boolean isDebug = true;

    //根网址
    public static String URL_ROOT = "http://game-root.example";

    /**
     * The value is this literal key text, not an address.
     */
    public static final String HTML_URL = "html_url";//H5页面的url

    public static boolean isGoogleChannel=false;

    /**
     * Stays empty until STSDK.setAccountAreaCode stores a non-empty value; that setter ignores
     * empty input, so it cannot clear this field back to empty.
     */
    public static String accountAreaCode = "";

    //插件的版本号
    private static String pluginVersionName = "";
    private static String pluginVersionCode = "";

    public static String getPluginVersionName() {
        return pluginVersionName;
    }

    public static void setPluginVersionName(String pluginVersionName) {
        Constants.pluginVersionName = pluginVersionName;
    }

    public static String getPluginVersionCode() {
        return pluginVersionCode;
    }

    public static void setPluginVersionCode(String pluginVersionCode) {
        Constants.pluginVersionCode = pluginVersionCode;
    }

    //游戏的版本号
    private static String appVersionName = "";
    private static String appVersionCode = "";

    public static String getAppVersionName() {
        return appVersionName;
    }

    public static void setAppVersionName(String appVersionName) {
        Constants.appVersionName = appVersionName;
    }

    public static String getAppVersionCode() {
        return appVersionCode;
    }

    public static void setAppVersionCode(String appVersionCode) {
        Constants.appVersionCode = appVersionCode;
    }

    public static String YFY_APP_SECRET = "";
    public static String YFY_APP_KEY = "";
    public static String YFY_APP_ID = "";

    /**
     * Written by STSDK.init from the setting's game code.
     */
    private static String gameId = "";
    public static String getGameId() {
        return gameId;
    }

    public static void setGameId(String gameId) {
        Constants.gameId = gameId;
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static String getSdkVersionCode() {
        return SDK_VERSION_CODE;
    }

    /**
     * Both stay 0 until their setters run, so a getter called earlier returns 0.
     */
    private static long launchTime;//本次游戏启动的时间
    private static long exitTime; //本次游戏退出的时间

    public static long getLaunchTime() {
        return launchTime;
    }

    public static void setLaunchTime(long launchTime) {
        Constants.launchTime = launchTime;
    }

    public static long getExitTime() {
        return exitTime;
    }

    public static void setExitTime(long exitTime) {
        Constants.exitTime = exitTime;
    }

    /**
     * These five start null, unlike the neighbouring fields that start empty, so readers must
     * handle null; STSDK.onResult sets uid to "" on exit.
     */
    private static String uid;
    private static String serverName;
    private static String serverCode;
    private static String roleName;
    private static String roleGradle;
    /**
     * Starts as "default"; STSDK.init overwrites it from the settings, while STSDK.setChannel
     * overwrites it only for non-empty input.
     */
    private static String chanelId = "default";//区分渠道的id
    private static String chanelIdNum = "";//渠道的id

    private static String pid = "";
    private static String tmpId = "";

    /**
     * 获取当前用户的uid
     */
    public static String getUid() {
        return uid;
    }

    public static void setUid(String uid) {
        Constants.uid = uid;
    }


    public static String getServerName() {
        return serverName;
    }

    public static void setServerName(String serverName) {
        Constants.serverName = serverName;
    }


    public static String getServerCode() {
        return serverCode;
    }

    public static void setServerCode(String serverCode) {
        Constants.serverCode = serverCode;
    }


    public static String getRoleName() {
        return roleName;
    }

    public static void setRoleName(String roleName) {
        Constants.roleName = roleName;
    }

    public static String getRoleGradle() {
        return roleGradle;
    }

    public static void setRoleGradle(String roleGradle) {
        Constants.roleGradle = roleGradle;
    }


    public static String getChanelId() {
        return chanelId;
    }

    public static void setChanelId(String chanelId) {
        Constants.chanelId = chanelId;
    }

    public static String getChanelIdNum() {
        return chanelIdNum;
    }

    public static void setChanelIdNum(String chanelIdNum) {
        Constants.chanelIdNum = chanelIdNum;
    }

    public static String getPid() {
        return pid;
    }

    public static void setPid(String pid) {
        Constants.pid = pid;
    }

    public static String getTmpId() {
        return tmpId;
    }

    public static void setTmpId(String tmpId) {
        Constants.tmpId = tmpId;
    }


    /**
     * Parses SDK_VERSION_CODE, so "100" yields 100; if parsing throws, it returns 1 instead of
     * propagating the error.
     */
    public static int getSDKVersionCode() {
        try {
            return Integer.valueOf(SDK_VERSION_CODE);
        } catch (Exception e) {
            return 1;
        }
    }
    
    /**
     * Public and mutable, written through STSDK.setOaid, setAaid and setVaid, and empty until
     * then.
     */
    public static  String oaid = "";
    public static  String aaid = "";
    public static  String vaid = "";
    /**
     * Null until setDeviceType runs.
     */
    private static  String DeviceType;
    /**
     * Stays 0 until set; the getter returns the raw int.
     */
    private static int reYunTongjiStatus = 0;//统计开关 默认0

    /**
     * A plain HashMap with no synchronization, reached only through putValue and getValue; nothing
     * removes entries, so they last for the life of the process.
     */
    private static HashMap<String, Object> cacheValue = new HashMap<>();//内存临时缓存

    public static String getDeviceType() {
        return DeviceType;
    }

    /**
     * Also logs the new value at info level with an empty tag.
     */
    public static void setDeviceType(String deviceType) {
        DeviceType = deviceType;
        LOG.i("", String.format("setDeviceType %s", deviceType));
    }

    public static int getReYunTongjiStatus() {
        return reYunTongjiStatus;
    }

    public static void setReYunTongjiStatus(int reYunTongjiStatus) {
        Constants.reYunTongjiStatus = reYunTongjiStatus;
    }

    /**
     * Replaces any earlier value under the same key; HashMap accepts a null key and a null value.
     */
    public static void putValue(String key, Object object) {
        cacheValue.put(key, object);
    }

    /**
     * Returns null both for a missing key and for a key stored with null.
     */
    public static Object getValue(String key) {
        return cacheValue.get(key);
    }

}
