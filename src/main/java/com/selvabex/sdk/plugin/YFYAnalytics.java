/*
 * Holds one plugin object and forwards login, channel login, logout, role data and both custom log
 * forms to it. init asks PluginFactory for plugin type 5 and stores whatever comes back. Each
 * forwarding method checks that field for null first, so calls made before init, or after the
 * factory returns null, are dropped without error.
 */
package com.selvabex.sdk.plugin;

import com.selvabex.sdk.IAnalytics;
import com.selvabex.sdk.UserExtraData;
import com.selvabex.sdk.base.PluginFactory;

/**
 * 统计插件的入口：插件由 PluginFactory 按配置项 YFY_PLUGIN_5 创建（YFYSDK.init 时），未创建时调用都不做事
 */
public class YFYAnalytics {

    private static final int PLUGIN_TYPE = 5;

    private static YFYAnalytics instance;

    private IAnalytics analyticsPlugin;

    public static YFYAnalytics getInstance() {
        if (instance == null) {
            instance = new YFYAnalytics();
        }
        return instance;
    }

    /**
     * 游戏主 Activity 交给 YFYSDK.init 之后调用（插件以该 Activity 构造）
     */
    public void init() {
        // Calling init again replaces the stored plugin with a fresh factory result; the cast
        // throws ClassCastException if the factory returns something that is not an IAnalytics.
        analyticsPlugin = (IAnalytics) PluginFactory.getInstance().initPlugin(PLUGIN_TYPE);
    }

    public void login(String userId) {
        if (analyticsPlugin != null) {
            analyticsPlugin.login(userId);
        }
    }

    public void loginChannel(String userId) {
        if (analyticsPlugin != null) {
            analyticsPlugin.loginChannel(userId);
        }
    }

    public void logout() {
        if (analyticsPlugin != null) {
            analyticsPlugin.logout();
        }
    }

    /** 角色数据（进服、升级等上报） */
    public void enter(UserExtraData extra) {
        if (analyticsPlugin != null) {
            analyticsPlugin.enter(extra);
        }
    }

    public void customLog(String text, String label) {
        if (analyticsPlugin != null) {
            analyticsPlugin.customLog(text, label);
        }
    }

    public void customLog(Throwable throwable, String thread) {
        if (analyticsPlugin != null) {
            analyticsPlugin.customLog(throwable, thread);
        }
    }
}
