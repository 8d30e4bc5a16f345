/*
 * A lazily created singleton that forwards logging and login calls to a ValvaviaLogSDK. One of the
 * init overloads must run first, building that SDK from a TDConfig. Until then, each forwarding
 * method writes an error to Android's log under an empty tag and returns without doing anything.
 */
package com.valvavia.xq.log.android;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

public class ValvaviaLog {
    private static final String _TA_SERVER_URL = "https://client-log.logserver.example";

    private static ValvaviaLog mInstance;

    /**
     * Null until init runs; hasInit and every forwarding guard test it.
     */
    private ValvaviaLogSDK sdkInstance;

    public static ValvaviaLog getInstance() {
        // The outer check skips the lock once the instance exists; the inner one keeps two threads
        // that both passed the outer check from each creating an instance.
        if (null == mInstance) {
            synchronized (ValvaviaLog.class) {
                if (null == mInstance) {
                    mInstance = new ValvaviaLog();
                }
            }
        }
        return mInstance;
    }

    public void init(@NonNull Context application) {
        init(application, _TA_SERVER_URL);
    }

    public void init(@NonNull Context application, String taUrl) {
        // Null and "" both count as empty here, so init(ctx, "") uses the default server URL.
        if (TextUtils.isEmpty(taUrl)) {
            taUrl = _TA_SERVER_URL;
        }

        // Uses the application context, not the Context passed in, under the fixed name
        // "valvavia_log".
        TDConfig taConfig = TDConfig.getInstance(application.getApplicationContext(), "valvavia_log", taUrl);
        init(taConfig);
    }

    public void init(@NonNull TDConfig taConfig) {
        // Calling init again replaces sdkInstance with the result for the new config.
        sdkInstance = ValvaviaLogSDK.sharedInstance(taConfig);
    }

    public boolean hasInit() {
        return sdkInstance != null;
    }

    public void enableTrackLog(boolean enalbeTraceLog) {
        // Static on the SDK, so it takes effect even before init.
        ValvaviaLogSDK.enableTrackLog(enalbeTraceLog);
    }

    public void setLogConfig(@NonNull LogConfig logConfig) {
        if (sdkInstance == null) {
            Log.e("", "ValvaviaLogSDK is not init");
            return;
        }

        sdkInstance.setLogConfig(logConfig);
    }

    public void log(@NonNull String msg) {
        if (sdkInstance == null) {
            Log.e("", "ValvaviaLogSDK is not init");
            return;
        }

        sdkInstance.log(msg);
    }

    public void log(@NonNull Throwable t) {
        if (sdkInstance == null) {
            Log.e("", "ValvaviaLogSDK is not init");
            return;
        }

        sdkInstance.log(t);
    }

    public void login(@NonNull String userId) {
        if (sdkInstance == null) {
            Log.e("", "ValvaviaLogSDK is not init");
            return;
        }

        sdkInstance.login(userId);
    }

    public void logout() {
        if (sdkInstance == null) {
            Log.e("", "ValvaviaLogSDK is not init");
            return;
        }

        sdkInstance.logout();
    }

    public void loginChannel(@NonNull String channelId) {
        if (sdkInstance == null) {
            Log.e("", "ValvaviaLogSDK is not init");
            return;
        }

        sdkInstance.loginChannel(channelId);
    }

    public void logoutChannel() {
        if (sdkInstance == null) {
            Log.e("", "ValvaviaLogSDK is not init");
            return;
        }

        sdkInstance.logoutChannel();
    }
}
