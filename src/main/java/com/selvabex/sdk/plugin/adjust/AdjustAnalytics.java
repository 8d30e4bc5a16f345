/*
 * Reads Adjust settings from SDKParams, starts the Adjust SDK, and then sends a registration event
 * and a purchase event with revenue. register and purchase do nothing until initializeApp has
 * finished with a non-empty token, because both check the static isInit flag that initializeApp
 * sets only at its end. Every method catches Throwable and prints the stack trace, so failures
 * never reach the caller.
 */
package com.selvabex.sdk.plugin.adjust;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAdidReadListener;
import com.adjust.sdk.OnGoogleAdIdReadListener;
import com.selvabex.sdk.SDKParams;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.utils.ResourceUtils;

public class AdjustAnalytics {
    private final static String ADJUST_TOKEN = "ADJUST_TOKEN";
    private final static String ADJUST_DEBUG = "ADJUST_DEBUG";
    private final static String REGISTER_EVENT_CODE = "REGISTER_EVENT_CODE";
    private final static String PURCHASE_EVENT_CODE = "PURCHASE_EVENT_CODE";
    /**
     * Set only after Adjust.initSdk returns without throwing, and never reset; register and
     * purchase both check it before doing anything.
     */
    private static boolean isInit = false;

    public static void initializeApp(Context mContext) {
        try {
            SDKParams params = YFYSDK.getInstance().getSDKParams();

            String adjust_token = params.getString(ADJUST_TOKEN);


            // ADJUST_DEBUG counts as false when it is missing (null) or reading it throws; true
            // selects the sandbox environment and verbose logging, false selects production with
            // logging suppressed.
            boolean adjust_debug = false;
            try {
                if (params.getBoolean(ADJUST_DEBUG) != null) {
                    adjust_debug = params.getBoolean(ADJUST_DEBUG);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // With a missing or empty token, nothing is configured and isInit stays false, so
            // later register and purchase calls are silently skipped.
            if (!TextUtils.isEmpty(adjust_token)) {
                String environment = adjust_debug ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;


                AdjustConfig config = new AdjustConfig(mContext, adjust_token, environment);
                config.setLogLevel(adjust_debug ? LogLevel.VERBOSE : LogLevel.SUPRESS);

                try {
                    // Looks up a string resource named facebook_app_id; if the lookup throws or
                    // the value is empty, Adjust is simply configured without it.
                    String facebookAppId = ResourceUtils.getString(mContext, "facebook_app_id");

                    Log.v(AdjustApplicationProxy.TAG, "faceBookAppId = " + facebookAppId);
                    if (!TextUtils.isEmpty(facebookAppId)) {
                        config.setFbAppId(facebookAppId);
                        Log.v(AdjustApplicationProxy.TAG, "设置facebookId给adjust faceBookAppId = " + facebookAppId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Both ad ID reads only log the value passed to their listeners; each sits in
                    // its own try block so an exception here does not stop initSdk below from
                    // running.
                    Adjust.getAdid(new OnAdidReadListener() {
                        @Override
                        public void onAdidRead(String Ad_Id) {
                            // Ad_Id is read
                            // and ready to use.
                            Log.v(AdjustApplicationProxy.TAG, "onAdIdRead Adjust Ad_Id = " + Ad_Id);
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                }


                try {
                    Adjust.getGoogleAdId(mContext, new OnGoogleAdIdReadListener() {
                        @Override
                        public void onGoogleAdIdRead(String googleAdId) {
                            // googleAdId is read and ready to use.
                            Log.v(AdjustApplicationProxy.TAG, "onGoogleAdIdRead googleAdId = " + googleAdId);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // isInit is assigned after this call, so if initSdk throws, the outer catch runs
                // and isInit stays false.
                Adjust.initSdk(config);
                Log.v(AdjustApplicationProxy.TAG, "Adjust initializeApp");

                isInit = true;
            }


        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public static void register() {
        try {
            if (isIsInit()) {
                SDKParams params = YFYSDK.getInstance().getSDKParams();
                // If REGISTER_EVENT_CODE is missing, no event is tracked, but the "Adjust
                // register" line is still logged.
                String event_code = params.getString(REGISTER_EVENT_CODE);
                if (!TextUtils.isEmpty(event_code)) {
                    AdjustEvent event = new AdjustEvent(event_code);

                    Adjust.trackEvent(event);
                }
                Log.v(AdjustApplicationProxy.TAG, "Adjust register");
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public static void purchase(String orderId, String prices, String symbol) {
        try {
            if (isIsInit()) {
                SDKParams params = YFYSDK.getInstance().getSDKParams();
                String event_code = params.getString(PURCHASE_EVENT_CODE);
                if (!TextUtils.isEmpty(event_code)) {
                    AdjustEvent event = new AdjustEvent(event_code);


                    // The price string is parsed as a double, so "4.99" with symbol "USD" gives
                    // revenue 4.99 in USD, and an empty symbol passes "" as the currency. A
                    // non-numeric price throws NumberFormatException, which the outer catch takes,
                    // so no event is tracked and the log line below is skipped.
                    if (!TextUtils.isEmpty(prices)) {
                        event.setRevenue(Double.parseDouble(prices), TextUtils.isEmpty(symbol) ? "" : symbol);
                    }
                    Adjust.trackEvent(event);
                }

                Log.v(AdjustApplicationProxy.TAG, "Adjust purchase orderId = " + orderId + " prices = " + prices + " symbol = " + symbol);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static boolean isIsInit() {
        return isInit;
    }
}
