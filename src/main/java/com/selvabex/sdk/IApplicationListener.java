/*
 * Application proxy contract; YFYSDK creates each class named in YFY_APPLICATION_PROXIES with its
 * no-arg constructor and forwards Application callbacks to it.
 */
package com.selvabex.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application 代理：YFYSDK 按配置创建，并把 Application 的生命周期转给它
 */
public interface IApplicationListener {

    void onProxyCreate();

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration newConfig);

    void onProxyTerminate();
}
