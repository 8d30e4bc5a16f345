/*
 * Google-channel application hook. When the proxy application is created, it fetches the Google
 * Play billing country and stores it on YFYSDK if it is non-empty.
 */
package com.selvabex.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

/**
 * Google子渠道Application
 */

public class TideGameGoogleApplication implements IApplicationListener {
    @Override
    public void onProxyCreate() {
        GoogleBillingConfigUtils.getBillingConfig(YFYSDK.getInstance().getApplication(), new GoogleBillingConfigUtils.OnBillingConfigCallBack() {
            // Only the first result is used. Later calls, such as the empty code sent on a
            // disconnect, are ignored, and an empty first result means no code is stored.
            private boolean hasBillingCallBacked = false;
            @Override
            public void onBillingConfigResult(String countryCode) {
                if (!hasBillingCallBacked) {
                    hasBillingCallBacked = true;
                    //当前的地区信息
                    if (!TextUtils.isEmpty(countryCode)) {
                        YFYSDK.getInstance().setGoogleCountryCode(countryCode);
                    }
                }

            }
        });
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onProxyTerminate() {

    }
}
