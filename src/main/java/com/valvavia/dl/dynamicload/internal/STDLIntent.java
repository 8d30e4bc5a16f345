/*
 * Intent subclass that carries a plugin package name and a target Activity class alongside the
 * normal extras. Both are fixed at construction; the plugin manager later turns the class into the
 * explicit component.
 */
package com.valvavia.dl.dynamicload.internal;

import android.content.Intent;

/**
 * 启动插件界面的 Intent：记下插件包名和界面类，由 STDLPluginManager 解析成组件后启动
 */
public class STDLIntent extends Intent {

    private final String mPluginPackage;
    private final Class<?> mPluginClass;

    public STDLIntent(String pluginPackage, Class<?> pluginClass) {
        super();
        mPluginPackage = pluginPackage;
        mPluginClass = pluginClass;
    }

    public String getPluginPackage() {
        return mPluginPackage;
    }

    public Class<?> getPluginClass() {
        return mPluginClass;
    }
}
