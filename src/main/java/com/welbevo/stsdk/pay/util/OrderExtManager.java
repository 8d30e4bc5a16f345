package com.welbevo.stsdk.pay.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.manager.PreferenceHelper;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.utils.GlobalUtil;
import com.welbevo.stsdk.utils.TideGamesAsyncExecutor;
import com.selvabex.sdk.plugin.adjust.AdjustAnalytics;
import com.selvabex.sdk.plugin.appsflyer.AppsFlyerCenter;
import com.selvabex.sdk.plugin.firebase.FirebaseCenter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能：本地保存下单扩展信息，支付成功后读取并上报媒体购买事件。
 */
public class OrderExtManager {
    /**
     * Name of the preferences file; each key in it is an order_id and each value is a JSON string.
     */
    private static final String PREF_FILE = "TideGame_OrderInfo";
    private static volatile OrderExtManager sInstance;
    private SharedPreferences mSharedPreferences;

    /**
     * If getSharedPreferences throws, mSharedPreferences stays null and every later read or write
     * fails inside its own catch.
     */
    private OrderExtManager(Context context) {
        try {
            mSharedPreferences = context.getSharedPreferences(PREF_FILE, Activity.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Double-checked locking on the volatile field creates a single instance; only the context of
     * the first call is used, and later contexts are ignored.
     */
    public static OrderExtManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (OrderExtManager.class) {
                if (sInstance == null) {
                    sInstance = new OrderExtManager(context);
                }
            }
        }
        return sInstance;
    }

    private void setOrderInfoJsonString(String order_id, String orderInfoJsonString) {
        try {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString(order_id, orderInfoJsonString);
            PreferenceHelper.getInstance().save(editor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" when the key is absent or the read fails, which reportPurchaseEvent cannot parse
     * as JSON.
     */
    private String getOrderInfoJsonString(String order_id) {
        try {
            String orderInfoJsonString = mSharedPreferences.getString(order_id, "");
            LOG.i("GOOGLE_PAY_TAG", "OrderExtManager 获取下单信息从本地文件SP orderInfoJsonString = " + orderInfoJsonString);
            return orderInfoJsonString;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Removes only this order's key; records for other pending orders stay.
     */
    private void removeOrderInfoFromSp(String order_id) {
        try {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.remove(order_id);
            PreferenceHelper.getInstance().save(editor);
            LOG.i("GOOGLE_PAY_TAG", "OrderExtManager 移除下单信息 从本地文件SP order_id = " + order_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The record is built and written inside the worker's doInBackground, so the call returns
     * before it is stored. Fields are stored as given, plus the currency symbol read from
     * GlobalUtil at save time. A later order with the same order_id replaces the earlier record.
     */
    public void saveOrderInfo(String productId, String pricesIn, String productName, String gameOrderId, String order_id) {
        new TideGamesAsyncExecutor().execute(new TideGamesAsyncExecutor.Worker<Object>() {
            @Override
            protected Object doInBackground() {
                try {
                    JSONObject orderInfoJson = new JSONObject();
                    orderInfoJson.put("productId", productId);
                    orderInfoJson.put("prices", pricesIn);
                    orderInfoJson.put("productName", productName);
                    orderInfoJson.put("gameOrderId", gameOrderId);
                    orderInfoJson.put("order_id", order_id);
                    orderInfoJson.put("currencySymbol", GlobalUtil.getCurrencySymbol());
                    String orderInfoJsonString = orderInfoJson.toString();
                    LOG.i("GOOGLE_PAY_TAG", "OrderExtManager 保存下单信息到本地文件SP orderInfoJsonString = " + orderInfoJsonString);
                    setOrderInfoJsonString(order_id, orderInfoJsonString);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    public void reportPurchaseEvent(Context context, Purchase purchase) {
        new TideGamesAsyncExecutor().execute(new TideGamesAsyncExecutor.Worker<JSONObject>() {
            @Override
            protected JSONObject doInBackground() {
                JSONObject orderInfoJson = null;
                try {
                    String originalJson = purchase.getOriginalJson();
                    JSONObject originalJsonObject = new JSONObject(originalJson);
                    String obfuscatedProfileId = originalJsonObject.optString("obfuscatedProfileId");
                    LOG.i("GOOGLE_PAY_TAG", "OrderExtManager obfuscatedProfileId = " + obfuscatedProfileId +" 原始JSON = "+originalJsonObject);
                    String orderInfoJsonString = getOrderInfoJsonString(obfuscatedProfileId);
                    // An absent record yields "", which JSONObject cannot parse; the exception is
                    // caught and null is passed on to onPostExecute.
                    orderInfoJson = new JSONObject(orderInfoJsonString);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return orderInfoJson;
            }

            @Override
            protected void onPostExecute(JSONObject orderInfoJson) {
                super.onPostExecute(orderInfoJson);
                // Stays "" unless the record is read. A null record makes the first optString
                // throw, skipping every report, and the finally block then removes nothing.
                String order_id = "";
                try {
                    String currencySymbol = orderInfoJson.optString("currencySymbol");
                    //支付成功去上报
                    String gameOrderId = orderInfoJson.optString("gameOrderId");
                    String productName = orderInfoJson.optString("productName");
                    String prices = orderInfoJson.optString("prices");
                    order_id = orderInfoJson.optString("order_id");
                    LOG.i("GOOGLE_PAY_TAG", "OrderExtManager 上报媒体 货币Symbol = " + currencySymbol + " 渠道订单号 = " + gameOrderId + " 商品名 = " + productName + " 价格 = " + prices);
                    //===========================AppsFlyer===========================
                    try {
                        // Class.forName throws when the plugin class is not packaged; the catch
                        // then skips this platform, so the direct call below is only reached when
                        // the class exists.
                        Class aClass = Class.forName("com.selvabex.sdk.plugin.appsflyer.AppsFlyerCenter");
                        if (aClass != null) {
                            Map<String, Object> eventValues = new HashMap<String, Object>();
                            eventValues.put("af_currency", currencySymbol);
                            eventValues.put("af_content_id", gameOrderId);
                            eventValues.put("af_content_type", productName);
                            eventValues.put("af_revenue", prices);
                            AppsFlyerCenter.postPurchaseEvent(context, eventValues);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    //===========================Adjust===========================
                    try {
                        Class aClass = Class.forName("com.selvabex.sdk.plugin.adjust.AdjustAnalytics");
                        if (aClass != null) {
                            AdjustAnalytics.purchase(gameOrderId, prices, currencySymbol);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    //===========================GooglePlay Firebase===========================
                    try {
                        Class aClass = Class.forName("com.selvabex.sdk.plugin.firebase.FirebaseCenter");
                        if (aClass != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("currency", currencySymbol);//货币标准符号
                            bundle.putString("transaction_id", gameOrderId);//上报渠道订单号
                            // Double.parseDouble turns a price such as "4.99" into 4.99; an empty
                            // or non-numeric price throws here and skips only the Firebase report.
                            bundle.putDouble("value", Double.parseDouble(prices));//上报价格
                            Bundle itemBundle = new Bundle();
                            itemBundle.putString("item_id", gameOrderId);
                            itemBundle.putString("item_name", productName);
                            Parcelable[] parcelables = {itemBundle};
                            bundle.putParcelableArray("items", parcelables);
                            FirebaseCenter.postPurchaseEvent(context, bundle);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    // Copied into a final local so the inner worker can capture it. Removal runs
                    // after reporting whether or not a report failed, so each record is reported
                    // at most once.
                    String finalOrderId = order_id;
                    new TideGamesAsyncExecutor().execute(new TideGamesAsyncExecutor.Worker<Object>() {
                        @Override
                        protected Object doInBackground() {
                            try {
                                if (!TextUtils.isEmpty(finalOrderId)) {
                                    removeOrderInfoFromSp(finalOrderId);
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                    });
                }
            }
        });

    }

    /**
     * Maps an error code to a localized message and appends the code. For example, errorCode 5
     * with ExtraInfo "x" gives the text of sdk_pay_query_product_fail_wait_later followed by
     * "(Code = 5 ExtraInfo = x)". Codes not listed, such as 0, 2, 3 or anything above 14, return
     * "" with nothing appended.
     */
    public static String getGooglePayErrorMsgFromErrorCode(int errorCode, String ExtraInfo) {
        String msg = "";
        try {
            Activity activity = STSDK.getInstance().getContext();
            if (errorCode == 4) {
                msg = ResourceUtil.getString(activity, "sdk_pay_query_product_not_exist");
            } else if (errorCode == 5 || errorCode == 6 || errorCode == 7 || errorCode == 8) {
                msg = ResourceUtil.getString(activity, "sdk_pay_query_product_fail_wait_later");
            } else if (errorCode == 9 || errorCode == 10) {
                msg = ResourceUtil.getString(activity, "sdk_pay_google_launch_fail");
            } else if (errorCode == 14) {
                msg = ResourceUtil.getString(activity, "sdk_pay_exception");
            } else if (errorCode == 11 || errorCode == 12) {
                msg = ResourceUtil.getString(activity, "sdk_pay_google_certificate_consume_fail");
            } else if (errorCode == 13) {
                msg = ResourceUtil.getString(activity, "sdk_pay_google_certificate_check_fail");
            } else if (errorCode == 1) {
                msg = ResourceUtil.getString(activity, "sdk_pay_pending_wait_result");
            }
            if (!TextUtils.isEmpty(msg)) {
                if (!TextUtils.isEmpty(ExtraInfo)) {
                    msg += "(Code = " + errorCode + " ExtraInfo = " + ExtraInfo + ")";
                } else {
                    msg += "(Code = " + errorCode + ")";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }
}
