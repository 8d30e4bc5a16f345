/*
 * Payment plugin; PLUGIN_TYPE 2 selects the YFY_PLUGIN_2 key that PluginFactory reads.
 */
package com.selvabex.sdk;

/**
 * 支付插件
 */
public interface IPay {

    int PLUGIN_TYPE = 2;

    boolean isSupportMethod(String methodName);

    void pay(PayParams data);
}
