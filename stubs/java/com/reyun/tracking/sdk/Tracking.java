// Stand-in for the ReYun tracking SDK: keeps each call as "method:arg,arg" in CALLS for tests; sends nothing.
package com.reyun.tracking.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Tracking {
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    /**
     * For example, setPayment("T1", "gp", "USD", 1.5f) is kept as "setPayment:T1,gp,USD,1.5", and
     * exitSdk with no arguments as "exitSdk:". A null shows as "null" and a map by its toString.
     */
    private static void record(String method, Object... args) {
        StringBuilder sb = new StringBuilder(method).append(':');
        for (int i = 0; i < args.length; i++) {
            sb.append(i == 0 ? "" : ",").append(args[i]);
        }
        CALLS.add(sb.toString());
    }

    public static void preInit(Context context, String appKey) {
        record("preInit", appKey);
    }

    /**
     * Only appKey and channelId reach CALLS, so a test cannot see installParams or startupParams.
     */
    public static void initWithKeyAndChannelId(Context context, InitParameters parameters) {
        record("initWithKeyAndChannelId", parameters.appKey, parameters.channelId);
    }

    public static void setDebugMode(boolean debug) {
        record("setDebugMode", debug);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        record("setLoginSuccessBusiness", accountId);
    }

    public static void setRegisterWithAccountID(String accountId) {
        record("setRegisterWithAccountID", accountId);
    }

    public static void setPayment(String transactionId, String paymentType, String currency, float amount) {
        record("setPayment", transactionId, paymentType, currency, amount);
    }

    public static void setEvent(String event) {
        record("setEvent", event);
    }

    public static void setEvent(String event, Map<String, Object> params) {
        record("setEvent", event, params);
    }

    public static void setOrder(String orderId, String currency, float amount) {
        record("setOrder", orderId, currency, amount);
    }

    public static void setAdShow(String network, String showInfo, String requestId) {
        record("setAdShow", network, showInfo, requestId);
    }

    public static void setAdClick(String network, String showInfo) {
        record("setAdClick", network, showInfo);
    }

    public static void setAppDuration(long duration) {
        record("setAppDuration", duration);
    }

    public static void setPageDuration(String page, long duration) {
        record("setPageDuration", page, duration);
    }

    public static void exitSdk() {
        record("exitSdk");
    }
}
