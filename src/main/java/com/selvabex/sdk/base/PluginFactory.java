/*
 * Lazily created singleton that turns a plugin type number into an instance by reflection, using
 * YFYSDK's loaded config and its current Activity.
 */
package com.selvabex.sdk.base;

import android.app.Activity;
import android.text.TextUtils;

import com.selvabex.sdk.YFYSDK;
import com.utils.android.library.log.LOG;

/**
 * 按配置创建插件：配置项 YFY_PLUGIN_&lt;类型&gt; 写插件类名，插件需有 (Activity) 构造方法
 */
public class PluginFactory {

    private static PluginFactory instance;

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    /** 未配置或创建失败时返回 null */
    public Object initPlugin(int type) {
        // The key is built from the number, so type 2 reads YFY_PLUGIN_2. The config must already
        // be loaded, and the Activity is null if this runs before YFYSDK.init stores it.
        String name = YFYSDK.getInstance().getSDKParams().getString("YFY_PLUGIN_" + type);
        if (TextUtils.isEmpty(name)) {
            LOG.i("YFYSDK", "no plugin of type " + type);
            return null;
        }
        try {
            // The class needs a constructor that takes exactly one Activity; any reflection or
            // constructor failure is caught and gives null.
            return Class.forName(name).getDeclaredConstructor(Activity.class).newInstance(YFYSDK.getInstance().getContext());
        } catch (Throwable e) {
            LOG.e("YFYSDK", "plugin " + name + " not created: " + e);
            return null;
        }
    }
}
