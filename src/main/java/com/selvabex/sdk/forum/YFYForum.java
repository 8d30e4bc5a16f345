/*
 * Single entry point for forum features, forwarding each call to one IForum chosen in init. That
 * is the plugin PluginFactory returns for the number 9, or SimpleDefaultForum when it returns
 * null. Each public method first checks that a plugin is set and does nothing else, apart from a
 * log line, when it is not. The two scene methods also reject an empty scene ID through the
 * listener before forwarding.
 */
package com.selvabex.sdk.forum;

import android.text.TextUtils;
import android.util.Log;

import com.selvabex.sdk.base.PluginFactory;
import com.selvabex.sdk.forum.bean.ForumBean;
import com.selvabex.sdk.forum.listener.CheckSupportListener;
import com.selvabex.sdk.forum.listener.ForumListener;

/**
 * 论坛功能的外部接口，外层通过调用此工具类调用论坛的所有方法
 */
public class YFYForum {

    /**
     * Created on the first getInstance call; the public constructor still allows other independent
     * instances.
     */
    private static YFYForum instance;

    private IForum forumPlugin;

    public YFYForum(){
        init();
    }

    /**
     * 实例化论坛插件，失败时使用默认的模拟实现
     */
    public void init(){
        // The returned object is cast to IForum, so a plugin of another type throws
        // ClassCastException here.
        forumPlugin = (IForum) PluginFactory.getInstance().initPlugin(9);
        if (forumPlugin == null) {
            forumPlugin = new SimpleDefaultForum();
        }
    }

    public static YFYForum getInstance(){
        if(instance == null) {
            instance = new YFYForum();
        }
        return instance;
    }

    /**
     * 是否支持指定方法
     *
     * @param methodName 方法名称
     */
    public boolean isSupport(String methodName) {
        // False when no plugin is set, otherwise whatever the plugin reports.
        if (isPluginInited()) {
            return forumPlugin.isSupportMethod(methodName);
        }
        return false;
    }
    
    /**
     * 是否支持论坛功能
     *
     * @param listener 是否支持方法返回
     */
    public void isSupportBBS(CheckSupportListener listener) {
        // When no plugin is set the listener is never called, so callers get no answer at all.
        if (isPluginInited()) {
            forumPlugin.isSupportBBS(listener);
        }
    }
    
    /**
     * 打开论坛
     *
     * @param forumBean 参数Bean
     * @param listener  是否打开论坛返回
     */
    public void openBBS(ForumBean forumBean, ForumListener listener) {
        if (isPluginInited()) {
            forumPlugin.openBBS(forumBean, listener);
        }
    }
    
    /**
     * 关闭论坛
     *
     * @param message  消息
     * @param listener 是否关闭论坛返回
     */
    public void closeBBS(String message, ForumListener listener) {
        if (isPluginInited()) {
            forumPlugin.closeBBS(message, listener);
        }
    }
    
    /**
     * 是否支持场景功能
     *
     * @param forumBean 参数Bean
     * @param listener  是否支持方法返回
     */
    public void isSupportScene(ForumBean forumBean, CheckSupportListener listener) {
        if (isPluginInited()) {
            // TextUtils.isEmpty is true for both null and "", so both are reported through
            // onFailure and the plugin is not called. A null forumBean throws here.
            if (TextUtils.isEmpty(forumBean.getSceneID())) {
                listener.onFailure("SceneID为空");
                return;
            }
            forumPlugin.isSupportScene(forumBean, listener);
        }
    }
    
    /**
     * 打开论坛场景
     *
     * @param forumBean 参数Bean
     * @param listener  是否打开论坛场景返回
     */
    public void openBBSScene(ForumBean forumBean, ForumListener listener) {
        if (isPluginInited()) {
            // Same check as isSupportScene, but reported through onError because ForumListener has
            // no onFailure.
            if (TextUtils.isEmpty(forumBean.getSceneID())) {
                listener.onError("SceneID为空");
                return;
            }
            forumPlugin.openBBSScene(forumBean, listener);
        }
    }

    /**
     * 判断是否初始化插件
     *
     * @return 是否成功
     */
    private boolean isPluginInited() {
        // Logs under the "YFYSDK" tag whenever a forwarded call is skipped.
        if (forumPlugin == null) {
            Log.e("YFYSDK", "The forum plugin is not inited or inited failed.");
            return false;
        }
        return true;
    }

}
