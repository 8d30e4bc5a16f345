/*
 * Tracks sign-ups and logins with Firebase Analytics once the user's report-agreement flag is 1.
 * initSDK runs when the proxy is created and again each time any activity resumes. The first call
 * that sees the flag at 1 installs a YFYSDK listener, and isFirstInit stops any later install.
 * That listener sends each successful auth result to the main thread. There it posts a Firebase
 * sign_up or login event carrying the user ID.
 */
package com.selvabex.sdk.plugin.firebase;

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

public class FirebaseApplicationProxy implements IApplicationListener {

    private static final String TAG = "FirebaseCenter";
    private Context mContext;
    /**
     * Cleared only once the agreement check passes, so until then every initSDK call checks the
     * flag again, and after that each call only logs.
     */
    private boolean isFirstInit = true;

    public FirebaseApplicationProxy() {
        Log.d(TAG, "FirebaseApplicationProxy");

    }

    @Override
    public void onProxyCreate() {
        Log.d(TAG, "onProxyCreate");
        // Runs before the lifecycle callbacks are registered, so agreement already given at
        // creation installs the listener at once; the resume hook covers agreement given later.
        initSDK();
        activityCallback();
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
        this.mContext = base;
        Log.d(TAG, "onProxyAttachBaseContext");
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onProxyConfigurationChanged");
    }

    @Override
    public void onProxyTerminate() {
        Log.d(TAG, "onProxyTerminate");
    }

    private void activityCallback() {
        Log.d(TAG, "activityCallback");
        // Registered on the Application held by YFYSDK, so resumes of every activity in the app
        // reach this hook, not just one screen.
        YFYSDK.getInstance().getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Retries the install on every resume; e.g. if agreement turns to 1 while the app
                // is open, the next resumed activity installs the listener.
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
            Log.d(TAG, "initSDK isFirstInit " + this.isFirstInit);
            // Both conditions must hold; e.g. getAgreeReport() returning 0 leaves isFirstInit true
            // and nothing installed, so the next call tries again.
            if (YFYSDK.getInstance().getAgreeReport() == 1 && isFirstInit) {
                // Cleared before setSDKListener runs, so if that call throws, the catch below logs
                // it and no later call retries the install.
                isFirstInit = false;
                YFYSDK.getInstance().setSDKListener(new DefaultU8SDKListener(){
                    @Override
                    public void onAuthResult(final UToken authResult) {
                        LOG.i(TAG, "onAuthResult");
                        // Posting moves onto the main thread; the auth callback itself may arrive
                        // on any thread.
                        YFYSDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    // Null or unsuccessful tokens are dropped without any event.
                                    if( authResult !=null && authResult.isSuc()){
                                        LOG.i(TAG, "onAuthResult isRegister = " + authResult.isRegister());
                                        Bundle bundle =new Bundle();
                                        // Both events carry the same bundle, with the user ID
                                        // under item_id.
                                        bundle.putString("item_id", authResult.getUserID());
                                        // isRegister picks the event: true gives sign_up, false
                                        // gives login.
                                        if(authResult.isRegister()){
                                            FirebaseCenter.postRegisterEvent(YFYSDK.getInstance().getApplication(),bundle);
                                        }else{
                                            FirebaseCenter.postLoginEvent(YFYSDK.getInstance().getApplication(),bundle);
                                        }
                                    }
                                }catch (Throwable e) {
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
