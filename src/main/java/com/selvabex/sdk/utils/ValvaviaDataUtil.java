/*
 * Builds JSON payloads for ad and channel analytics events and hands them to
 * ValvaviaDataAPI.customizeReport. It also picks the currency symbol STSDK uses for a payment. In
 * multi-currency mode, that currency comes from the order's extension JSON. In single mode, it
 * comes from the init info. If that decision throws, a fallback uses the init info, where "CUSTOM"
 * means the currency is taken from the extension instead.
 */
package com.selvabex.sdk.utils;

import android.text.TextUtils;

import com.valvavia.analytics.android.sdk.ValvaviaDataAPI;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.utils.android.library.log.LOG;
import com.selvabex.sdk.PayParams;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.verify.InitInfo;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ValvaviaDataUtil {
    private static final String TAG = "ValvaviaDataUtil";


    /**
     * 广告统计接口
     */
    public static void sendAdEvent(String event_type, String location_id, String location_name, String ad_type, String advertiser) {
        //广告事件的属性
        JSONObject propertiesObject = new JSONObject();
        // One failing put, such as URLEncoder.encode throwing on a null location_name, skips the
        // remaining fields. The event is still reported below with whatever was already set.
        try {
            propertiesObject.put("location_id", location_id);
            // The name is URL-encoded as UTF-8, so "Main Hall" is sent as "Main+Hall".
            propertiesObject.put("location_name", URLEncoder.encode(location_name, "UTF-8"));
            propertiesObject.put("ad_type", ad_type);
            propertiesObject.put("advertiser", advertiser);
            propertiesObject.put("channel_uid", YFYSDK.getInstance().getUToken().getSdkUserID());
        } catch (Exception e) {
            LOG.i(TAG, "数据分析部数据收集失败--->event_type:" + event_type);
        }
        ValvaviaDataAPI.sharedInstance().customizeReport(event_type, propertiesObject);
    }

    /**
     * 渠道统计接口
     */
    public static void sendMediaEvent(String event_type, String advertiser, String channel_uid, String uid_type, String device_id) {

        JSONObject propertiesObject = new JSONObject();
        try {
            propertiesObject.put("advertiser", advertiser);
            propertiesObject.put("channel_uid", channel_uid);
            // send_time is the epoch time in milliseconds at the moment of the call.
            propertiesObject.put("send_time", System.currentTimeMillis());
            propertiesObject.put("uid_type", uid_type);
            propertiesObject.put("device_id", device_id);

        } catch (Exception e) {
            LOG.i(TAG, "数据分析部数据收集失败--->event_type:" + event_type);
        }
        // The report is sent even if building the properties failed.
        ValvaviaDataAPI.sharedInstance().customizeReport(event_type, propertiesObject);

    }

    /**
     * 根据货币模式设置支付使用的货币符号
     */
    public static void setCurrencySymbol(PayParams params) {
        // The catch below takes any Throwable. If the mode check or any branch throws one, control
        // moves to the init-info fallback.
        try {
            boolean currencyMultipleMode = YFYSDK.getInstance().isCurrencyMultipleMode();
            if (currencyMultipleMode) {
                try {
                    // The extension must be a JSON object string carrying a "currency" key.
                    // optString returns "" when the key is absent, so a missing currency leaves
                    // the STSDK symbol as it was.
                    String extension = params.getExtension();
                    String currency = "";
                    if (!TextUtils.isEmpty(extension)) {
                        JSONObject extJO = new JSONObject(extension);
                        currency = extJO.optString("currency");
                    }
                    if (!TextUtils.isEmpty(currency)) {// CP 通过 下单参数传递
                        LOG.e(CurrencyRelatedUtils.TAG, "YFY 多货币模式， 从下单参数extension中解析到的currency字段  currency = " + currency + " 下单extension = " + extension);
                        STSDK.getInstance().setCurrencySymbol(currency);
                    } else {
                        LOG.e(CurrencyRelatedUtils.TAG, "YFY 多货币模式， 从下单参数extension中解析到的currency字段为null,下单extension = " + extension);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A non-JSON extension ends up here, and no symbol is set.
                    LOG.e("CURRENCY_TAG", "解析CP传递extension异常，但CP extension = " + params.getExtension() + " Exception = " + e.getMessage());
                }
            } else {
                // Single mode ignores the extension and uses the currency from the init info. A
                // null init info means initialization has not completed.
                InitInfo initInfo = YFYSDK.getInstance().getInitInfo();
                if (initInfo != null) {
                    String currency = initInfo.getCurrency();
                    if (!TextUtils.isEmpty(currency)) {
                        LOG.e(CurrencyRelatedUtils.TAG, "YFY 单货币模式，  currency  = " + currency);
                        STSDK.getInstance().setCurrencySymbol(currency);
                    } else {
                        LOG.e(CurrencyRelatedUtils.TAG, "YFY 单货币模式， currency为空！");
                    }
                } else {
                    LOG.e(CurrencyRelatedUtils.TAG, "YFY 单货币模式， initInfo为空，Acme初始化还未初始化！");
                }
            }
        } catch (Throwable e) {
            try {
                // The fallback re-derives the mode from the init info alone and does not use the
                // multi-currency flag.
                InitInfo initInfo = YFYSDK.getInstance().getInitInfo();
                if (initInfo != null) {
                    String currency = initInfo.getCurrency();
                    if (!TextUtils.isEmpty(currency)) {
                        // "CUSTOM" marks that the currency is chosen per order. For example, init
                        // currency "CUSTOM" with extension {"currency":"USD"} sets "USD".
                        if (TextUtils.equals("CUSTOM", currency)) {// 多货币接入， CP 通过 下单参数传递
                            try {
                                String extension = params.getExtension();
                                if (!TextUtils.isEmpty(extension)) {
                                    JSONObject extJO = new JSONObject(extension);
                                    String currencyNew = extJO.optString("currency");
                                    if (!TextUtils.isEmpty(currencyNew)) {
                                        STSDK.getInstance().setCurrencySymbol(currencyNew);
                                    } else {
                                        LOG.e(CurrencyRelatedUtils.TAG, "后台配置货币类型为CUSTOM，但CP extension 扩展中未传递货币  extension = " + extension);
                                    }
                                } else {
                                    LOG.e(CurrencyRelatedUtils.TAG, "后台配置货币类型为CUSTOM，但CP extension Empty 扩展中未传递货币  extension = " + extension);
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                LOG.e(CurrencyRelatedUtils.TAG, "解析CP传递extension异常，但CP extension = " + params.getExtension() + " Exception = " + e1.getMessage());
                            }

                        } else {
                            // 非CUSTOM时直接使用后台配置的货币
                            STSDK.getInstance().setCurrencySymbol(currency);
                        }
                    } else {
                        LOG.e(CurrencyRelatedUtils.TAG, "后台返回的初始化货币信息为空,请联系服务端人员排查 initInfoJson = " + initInfo.getJsonData());
                    }
                }
            } catch (Exception exce) {
                exce.printStackTrace();
            }
        }
    }
}
