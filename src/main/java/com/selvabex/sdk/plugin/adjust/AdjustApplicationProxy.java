/*
 * Starts Adjust from the host application's lifecycle once the user has agreed to reporting. The
 * host stores the context through onProxyAttachBaseContext, and onProxyCreate then tries to
 * initialise and registers activity callbacks so that every activity resume tries again; this
 * covers agreement that arrives after launch. isFirstInit limits the Adjust start and the auth
 * listener registration to one run per proxy instance. The listener sends successful
 * authentications to AdjustAnalytics.register on the main thread.
 */
package com.selvabex.sdk.plugin.adjust;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.utils.android.library.log.LOG;
import com.selvabex.sdk.IApplicationListener;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.base.DefaultU8SDKListener;
import com.selvabex.sdk.verify.UToken;

public class AdjustApplicationProxy implements IApplicationListener {
    public static final String TAG = "AdjustAnalytics";
    private Context mContext;
    /**
     * Cleared before AdjustAnalytics.initializeApp runs, so if that start fails (for example with
     * an empty token), later resumes do not retry it.
     */
    private boolean isFirstInit = true;

    public AdjustApplicationProxy() {
        Log.d(TAG, "AdjustApplicationProxy");
    }

    @Override
    public void onProxyCreate() {
        Log.d(TAG, "onProxyCreate");
        initSDK();
        activityCallback();
    }

    @Override
    public void onProxyAttachBaseContext(Context context) {
        // initSDK passes this context to Adjust; if onProxyCreate ran before this method, the
        // field would still be null at that point.
        mContext = context;
        Log.d(TAG, "onProxyAttachBaseContext");
    }

    @Override
    public void onProxyConfigurationChanged(Configuration configuration) {
        Log.d(TAG, "onProxyConfigurationChanged");
    }

    @Override
    public void onProxyTerminate() {
        Log.d(TAG, "onProxyTerminate");
    }

    private void activityCallback() {
        Log.d(TAG, "activityCallback");
        // Only onActivityResumed does anything, which lets consent given inside an activity start
        // Adjust on the next resume.
        YFYSDK.getInstance().getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                initSDK();
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    private void initSDK() {
        Log.d(TAG, "initSDK");
        try {
            Log.d(TAG, "initSDK isFirstInit " + isFirstInit);
            // Any getAgreeReport value other than 1 leaves isFirstInit true, so the next resume
            // checks consent again.
            if (YFYSDK.getInstance().getAgreeReport() == 1 && isFirstInit) {

                isFirstInit = false;
                AdjustAnalytics.initializeApp(mContext);

                // Added beside the other SDK listeners; only successful authentications flagged as
                // a new registration send the register event.
                YFYSDK.getInstance().setSDKListener(new DefaultU8SDKListener() {
                    @Override
                    public void onAuthResult(final UToken authResult) {
                        LOG.i(TAG, "onAuthResult");
                        // The auth result is handled on the main thread, and the Runnable catches
                        // its own errors so nothing escapes from the posted task.
                        YFYSDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (authResult != null && authResult.isSuc()) {
                                        LOG.i(TAG, "onAuthResult isRegister = " + authResult.isRegister());
                                        if (authResult.isRegister()) {

                                            AdjustAnalytics.register();
                                        }
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "initSDK" + e.getMessage());
        }

    }
}
