/*
 * When the SDK creates the proxied application, registers an activity lifecycle tracker on it,
 * which drives the foreground and background notifications. The other proxy callbacks do nothing.
 */
package lyhx.app;

import android.content.Context;
import android.content.res.Configuration;

import com.selvabex.sdk.IApplicationListener;
import com.selvabex.sdk.YFYSDK;

import lyhx.lifecycle.LYHXActivityLifecycleCallbacks;

/**
 * @Description: 代理Application
 */
public class LYHXGameProxyApplication  implements IApplicationListener {

    /**
     * Each call registers a new tracker with its own count starting at zero.
     */
    @Override
    public void onProxyCreate() {
        // 注册Activity生命周期回调
        YFYSDK.getInstance().getApplication().registerActivityLifecycleCallbacks(new LYHXActivityLifecycleCallbacks());
    }

    @Override
    public void onProxyAttachBaseContext(Context context) {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onProxyTerminate() {

    }
}
