/*
 * Shared launcher that logs each request, points the intent at its stored class and starts it from
 * the given context.
 */
package com.valvavia.dl.dynamicload.internal;

import android.content.Context;

import com.valvavia.dl.utils.LOG;

/**
 * 插件界面启动入口。插件类与宿主在同一个 APK 中，按 STDLIntent 记下的界面类直接启动。
 */
public class STDLPluginManager {

    private static final String TAG = "STDLPluginManager";
    private static STDLPluginManager sInstance;

    public static synchronized STDLPluginManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new STDLPluginManager();
        }
        return sInstance;
    }

    public void startPluginActivity(Context context, STDLIntent intent) {
        LOG.i(TAG, "startPluginActivity " + intent.getPluginPackage() + "/" + intent.getPluginClass().getName());
        // setClass must run before startActivity, because the STDLIntent itself carries no
        // component. A non-Activity context also needs FLAG_ACTIVITY_NEW_TASK set by the caller.
        intent.setClass(context, intent.getPluginClass());
        context.startActivity(intent);
    }
}
