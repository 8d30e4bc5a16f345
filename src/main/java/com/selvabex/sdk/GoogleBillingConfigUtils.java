/*
 * Asks Google Play Billing for the account's billing country code and passes it to a callback as a
 * string, with an empty string reported for any failure. The public getBillingConfig builds a new
 * BillingClient and starts connecting. Once setup succeeds, the private overload asks that same
 * client for the billing config asynchronously and passes on its country code. Results come back
 * on billing callbacks rather than on the caller's stack, except when building or connecting
 * throws. Each log line shows the milliseconds since the connection attempt began.
 */
package com.selvabex.sdk;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingConfig;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.utils.android.library.log.LOG;

import java.util.List;

public class GoogleBillingConfigUtils {
    private static final String TAG = "Currency_Related";
    /**
     * Receives the country code, or an empty string when connecting or fetching fails. It can be
     * called more than once, because a disconnect after a result reports again.
     */
    public interface OnBillingConfigCallBack {
        void onBillingConfigResult(String countryCode);
    }

    public static void getBillingConfig(Context context, OnBillingConfigCallBack onBillingConfigCallBack) {
        startConnectBilling(context, onBillingConfigCallBack);
    }

    private static void startConnectBilling(Context context, OnBillingConfigCallBack onBillingConfigCallBack) {
        // Start time shared by every log line below, so each one shows the total time elapsed
        // since this point.
        final long begin = System.currentTimeMillis();
        try {
            LOG.i(TAG, "getBillingConfig 开始连接Billing");
            // The builder needs a purchases listener and pending-purchase support before build(),
            // so both are supplied even though purchase updates are ignored here.
            final BillingClient billingClient = BillingClient.newBuilder(context).setListener(new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

                }
            })
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                    .build();

            // startConnection returns at once; the outcome arrives later on this listener.
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    int responseCode = billingResult.getResponseCode();
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        LOG.i(TAG,"Billing 连接成功，开始获取BillingConfig配置" + " 耗时 = " + (System.currentTimeMillis() - begin) + " ms");
                        // Reuses the connected client and passes begin on, so the config log also
                        // measures from the first connection attempt.
                        getBillingConfig(billingClient, onBillingConfigCallBack, begin);
                    } else {
                        LOG.i(TAG,"Billing 连接失败 Error Code = " + responseCode + " 耗时 = " + (System.currentTimeMillis() - begin) + " ms");
                        if (onBillingConfigCallBack != null) {
                            onBillingConfigCallBack.onBillingConfigResult("");
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // This can also fire after a successful setup if the service drops later, so
                    // the callback may get an empty code after it already got a real one.
                    LOG.i(TAG,"Billing 连接失败 Connect Error Disconnected" + " 耗时 = " + (System.currentTimeMillis() - begin) + " ms");
                    if (onBillingConfigCallBack != null) {
                        onBillingConfigCallBack.onBillingConfigResult("");
                    }
                }
            });
        } catch (Exception e) {
            // Reached only when building the client or starting the connection throws at once; the
            // empty code is then delivered on the caller's thread.
            LOG.i(TAG, "Billing 连接失败 Connect Error Disconnected" + " 耗时 = " + (System.currentTimeMillis() - begin) + " ms");
            if (onBillingConfigCallBack != null) {
                onBillingConfigCallBack.onBillingConfigResult("");
            }
        }
    }

    /**
     * 获取Google Billing Config
     */
    private static void getBillingConfig(BillingClient billingClient, final OnBillingConfigCallBack onBillingConfigCallBack, final long begin) {
        //获取billing config
        GetBillingConfigParams.Builder builder = GetBillingConfigParams.newBuilder();
        billingClient.getBillingConfigAsync(builder.build(), new BillingConfigResponseListener() {
            @Override
            public void onBillingConfigResponse(BillingResult billingResult, BillingConfig billingConfig) {
                int responseCode = billingResult.getResponseCode();
                // A null config counts as a failure even when the response code is OK, and reports
                // an empty string.
                if (responseCode == BillingClient.BillingResponseCode.OK && billingConfig != null) {
                    String countryCode = billingConfig.getCountryCode();
                    LOG.i(TAG,"Billing Config获取成功 国家地区代码 countryCode = "+ countryCode + " 耗时 = " + (System.currentTimeMillis() - begin) + " ms");
                    if (onBillingConfigCallBack != null) {
                        onBillingConfigCallBack.onBillingConfigResult(countryCode);
                    }
                } else {
                    LOG.i(TAG,"Billing Config获取失败 国家地区代码 Error Code = " + responseCode + "耗时 = " + (System.currentTimeMillis() - begin) + " ms");
                    if (onBillingConfigCallBack != null) {
                        onBillingConfigCallBack.onBillingConfigResult("");
                    }
                }
            }
        });
    }

}
