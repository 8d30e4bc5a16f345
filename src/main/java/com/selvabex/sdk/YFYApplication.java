/*
 * Manifest Application that calls super for each of its four lifecycle callbacks and then forwards
 * the callback to the YFYSDK singleton.
 */
package com.selvabex.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * 清单里的 Application：把生命周期转给 YFYSDK，由它调用配置中的各个 Application 代理
 */
public class YFYApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate. YFYSDK loads the config and creates the proxies here, so the
        // proxies exist by the time onAppCreate forwards onProxyCreate.
        YFYSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        YFYSDK.getInstance().onAppCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        YFYSDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // The relay runs only if the platform calls onTerminate; the forwarding code itself adds
        // no condition.
        YFYSDK.getInstance().onTerminate(this);
    }
}
