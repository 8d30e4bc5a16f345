/*
 * Caches one config per name and server URL pair in a static map, so repeated lookups return the
 * same object. ValvaviaLogSDK then uses that object as its own map key.
 */
package com.valvavia.xq.log.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 日志上报配置：名称 + 服务器地址，同一名称和地址只有一个实例（context 目前不需要保存）
 */
public class TDConfig {

    private static final Map<String, TDConfig> sInstances = new HashMap<>();

    final String serverUrl;

    private TDConfig(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public static synchronized TDConfig getInstance(Context context, String name, String serverUrl) {
        String key = name + "|" + serverUrl;
        TDConfig config = sInstances.get(key);
        if (config == null) {
            config = new TDConfig(serverUrl);
            sInstances.put(key, config);
        }
        return config;
    }
}
