/*
 * Read-only view over the developer config properties; string lookups return null when a key is
 * absent.
 */
package com.selvabex.sdk;

import java.util.Properties;

/**
 * 研发配置参数（assets/developer_config.properties）
 */
public class SDKParams {

    private final Properties configs;

    public SDKParams(Properties configs) {
        this.configs = configs;
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    public String getString(String key) {
        return configs.getProperty(key);
    }

    /**
     * Trims before parsing, so " 12 " gives 12. An absent key throws NullPointerException, and a
     * non-numeric value throws NumberFormatException.
     */
    public int getInt(String key) {
        return Integer.parseInt(getString(key).trim());
    }

    /** 没有该参数时返回 null */
    public Boolean getBoolean(String key) {
        String value = getString(key);
        // Boolean.valueOf is true only for "true" in any letter case, so a value such as "yes"
        // gives false.
        return value == null ? null : Boolean.valueOf(value.trim());
    }
}
