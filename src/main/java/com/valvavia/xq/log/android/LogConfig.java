/*
 * Fluent holder of common log fields: each setter stores one value and returns this, so calls
 * chain. The fields are package-private, so ValvaviaLogSDK reads them directly when building a
 * record.
 */
package com.valvavia.xq.log.android;

/**
 * 每条日志都带上的公共属性
 */
public class LogConfig {

    String appId;
    String devId;
    String sdkVc;
    String pid;
    String channelCode;

    public LogConfig appId(String appId) {
        this.appId = appId;
        return this;
    }

    public LogConfig devId(String devId) {
        this.devId = devId;
        return this;
    }

    public LogConfig sdkVc(String sdkVc) {
        this.sdkVc = sdkVc;
        return this;
    }

    public LogConfig pid(String pid) {
        this.pid = pid;
        return this;
    }

    public LogConfig channelCode(String channelCode) {
        this.channelCode = channelCode;
        return this;
    }
}
