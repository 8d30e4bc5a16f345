/*
 * Static helpers that each log one named Firebase Analytics event: login, sign_up or purchase. The
 * caller's Bundle is passed through as the event's parameters. Each call looks up the
 * FirebaseAnalytics instance from the given context, and the class holds no state of its own.
 */
package com.selvabex.sdk.plugin.firebase;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseCenter {

    private static final String TAG = "FirebaseCenter";


    /**
     * 登录
     */
    public static void postLoginEvent(Context context, Bundle bundle) {
        Log.d(TAG, "postLoginEvent");
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // The bundle is sent unchanged; FirebaseApplicationProxy fills it with the user ID under
        // item_id.
        firebaseAnalytics.logEvent("login",bundle);
    }


    /**
     * 注册
     */
    public static void  postRegisterEvent(Context context, Bundle bundle) {
        Log.d(TAG, "postRegisterEvent");
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.logEvent("sign_up",bundle);
    }



    public static void  postPurchaseEvent(Context context, Bundle bundle) {
        Log.d(TAG, "postPurchaseEvent");
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // The purchase event takes whatever parameters the caller put in the bundle; nothing is
        // added here.
        firebaseAnalytics.logEvent("purchase",bundle);
    }




}
