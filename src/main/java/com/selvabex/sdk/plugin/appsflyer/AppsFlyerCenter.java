package com.selvabex.sdk.plugin.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * AppsFlyer purchase report. The AppsFlyer SDK is not part of this build and no AppsFlyer key is
 * configured, so the event (af_currency, af_content_id, af_content_type, af_revenue) is only logged.
 */
public class AppsFlyerCenter {

    private static final String TAG = "AppsFlyerCenter";

    /**
     * context is not used. A null map is logged as "null", so calling this with nothing to report
     * does no harm.
     */
    public static void postPurchaseEvent(Context context, Map<String, Object> eventValues) {
        Log.d(TAG, "postPurchaseEvent af_purchase " + eventValues);
    }
}
