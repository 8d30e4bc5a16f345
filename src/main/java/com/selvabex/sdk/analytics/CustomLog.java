/*
 * Each constant pairs a message prefix with a report label, which callers read through getLog and
 * getType.
 */
package com.selvabex.sdk.analytics;

/**
 * 自定义日志分类：log 为日志内容前缀，type 为上报的标签
 */
public enum CustomLog {

    SDK_APP("SDK接口调用: ", "yfy_sdk_app"),
    PLUGIN_INIT_START("插件初始化开始: ", "yfy_plugin_init");

    private final String log;
    private final String type;

    CustomLog(String log, String type) {
        this.log = log;
        this.type = type;
    }

    public String getLog() {
        return log;
    }

    public String getType() {
        return type;
    }
}
