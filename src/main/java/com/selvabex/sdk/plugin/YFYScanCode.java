/*
 * Wraps an optional scan-code plugin that is loaded by reflection when the object is constructed.
 * If the plugin class exists, can be built and implements IScanCode, it is kept in scanCodePlugin.
 * Otherwise that field stays null, supportScan answers false and openScan only logs. Each public
 * call first sends a custom analytics log, and a failure there is swallowed so the call still goes
 * ahead.
 */
package com.selvabex.sdk.plugin;

import android.app.Activity;
import android.util.Log;

import com.selvabex.sdk.IScanCode;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.analytics.CustomLog;
import com.selvabex.sdk.extra.SDKLog;

import java.lang.reflect.Constructor;

public class YFYScanCode {

    private IScanCode scanCodePlugin;

    private static YFYScanCode instance;

    private static final String PLUGIN_CLASS_NAME = "com.selvabex.sdk.plugin.camerascan.YFYScanCodePluginImpl";
    private static final String TAG = "YFYScanCode";

    public YFYScanCode() {
        this.init();
    }

    private void init() {
        Object plugin = initYfyScanCodePlugin();
        // An object that does not implement IScanCode is discarded, leaving the plugin unset.
        if (plugin != null && plugin instanceof IScanCode) {
            scanCodePlugin = (IScanCode) plugin;
        }
        Log.e("YFYSDK", "YFYScanCode init");
    }

    /**
     * 是否支持扫一扫功能
     *
     * @return true 支持 false不支持
     */
    @SuppressWarnings("SameReturnValue")
    public boolean supportScan() {

        try {
            YFYAnalytics.getInstance().customLog(CustomLog.SDK_APP.getLog() + "supportScan", CustomLog.SDK_APP.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isPluginInited()) {
            // The plugin decides support. Without a plugin, the answer is false.
            return scanCodePlugin.isSupportScanCode();
        } else {
            Log.e("YFYSDK", TAG + " supportScan called , need pack channel apks use this function!");
        }
        return false;
    }

    /**
     * 打开扫一扫界面
     */
    public void openScan() {
        try {
            YFYAnalytics.getInstance().customLog(CustomLog.SDK_APP.getLog() + "openScan", CustomLog.SDK_APP.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isPluginInited()) {
            scanCodePlugin.openScanCode();
        } else {
            Log.e("YFYSDK", TAG + " openScan called , need pack channel apks use this function!");
        }

    }

    /**
     * 扫码插件是否已初始化
     *
     * @return true 已初始化 false 未初始化
     */
    private boolean isPluginInited() {
        if (scanCodePlugin == null) {
            Log.e("YFYSDK", TAG + " The scan code plugin is not inited or inited failed.");
            return false;
        } else {
            return true;
        }
    }

    /**
     * 初始化扫码插件
     *
     * @return 扫码插件实例
     */
    private Object initYfyScanCodePlugin() {
        Object object = null;
        Class<?> sdkClassPlugin = null;
        try {
            // A missing class is logged to analytics and returns null straight away, so no
            // constructor is attempted.
            sdkClassPlugin = Class.forName(PLUGIN_CLASS_NAME);
            YFYAnalytics.getInstance().customLog(CustomLog.PLUGIN_INIT_START.getLog() + PLUGIN_CLASS_NAME, CustomLog.PLUGIN_INIT_START.getType());
        } catch (ClassNotFoundException e) {
            YFYAnalytics.getInstance().customLog(e, "yfy_plugin_init");
            return null;
        }
        Constructor<?> create = null;
        try {
            //反射传入Activity
            create = sdkClassPlugin.getDeclaredConstructor(Activity.class);
            object = create.newInstance(YFYSDK.getInstance().getContext());
        } catch (Exception e) {
            try {
                //反射不传Activity
                create = sdkClassPlugin.getDeclaredConstructor();
                object = create.newInstance();
            } catch (Exception e1) {
                SDKLog.i("initPlugin yfy scan code " + e1.getMessage());
                YFYAnalytics.getInstance().customLog(e1, "yfy_plugin_init");
                e.printStackTrace();
                // If both constructors fail, object stays null and the failure is recorded in
                // analytics.
                YFYAnalytics.getInstance().customLog("YFYSDK 插件初始化失败: scan code", "");
            }
        }
        return object;
    }
}
