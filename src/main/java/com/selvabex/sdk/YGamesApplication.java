/*
 * Application hook that forwards proxy lifecycle calls to the STSDK application base class and
 * prepares YFYSDK state. Attach runs before create: it stores the base context, sets the
 * agree-report flag to 1, and registers a listener that passes Google country codes to STSDK as
 * the account area code. initSDK is reached from create and again from each activity-created
 * callback, but the isFirstInit flag lets its body run only once.
 */
package com.selvabex.sdk;

import android.content.Context;
import android.content.res.Configuration;

import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.opensdk.platform.STSDKApplication;
import com.selvabex.sdk.listener.IGoogleCountryCodeListener;

public class YGamesApplication extends STSDKApplication implements IApplicationListener {

    /**
     * Base context saved during attach; onProxyCreate relies on attach having run first.
     */
    private Context mContext;

    @Override
    public void onProxyCreate() {
        super.onCreate();
        initSDK(mContext);
        activityCallback();
    }

    /**
     * Becomes false on the first initSDK call made while the agree-report flag is 1; after that,
     * initSDK returns early.
     */
    private boolean isFirstInit = true;

    @Override
    public void onProxyAttachBaseContext(Context base) {
        super.attachBaseContext(base);
        this.mContext = base;

        YFYSDK.getInstance().setAgreeReport(1);
        try {
            YFYSDK.getInstance().setGoogleCountryCodeListener(new IGoogleCountryCodeListener() {
                @Override
                public void onListener(String countryCode) {
                    try {
                        // STSDK failures are printed and swallowed here, so a country-code update
                        // cannot throw back into YFYSDK.
                        STSDK.setAccountAreaCode(countryCode);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onProxyTerminate() {
        super.onTerminate();
    }

    private void activityCallback() {
        YFYSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onCreate() {
                super.onCreate();
                // Uses YFYSDK's current context rather than mContext; the isFirstInit guard makes
                // this call a no-op after the first successful run.
                initSDK(YFYSDK.getInstance().getContext());

            }
        });
    }

    private void initSDK(Context context) {
        try {
            if(YFYSDK.getInstance().getAgreeReport()!=1){
                return;
            }
            if(!isFirstInit){
                return;
            }
            isFirstInit = false;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
