/*
 * Sends the Google Pay purchase-consumption notice to the server and maps the reply onto an
 * HttpRequestCallback. doPostPaySuccY packs the purchase fields into a map. doPostPay adds a
 * device and locale JSON block, logs a copy without the token, and posts it through HttpService
 * with RxJava. The reply's status and code pick onSuccess, onRepair, onFail4040 or onFail, while
 * network, parse and setup errors all go to onRepair(true, ...). Every callback use is guarded, so
 * a null callback is allowed, and getLang and doTimeZone are separate locale helpers.
 */
package com.welbevo.stsdk.pay.http;

import android.os.Build;
import android.os.LocaleList;

import com.selvabex.sdk.utils.LocaleUtils;
import com.welbevo.stsdk.base.util.device.DeviceUtil;
import com.welbevo.stsdk.http.HttpService;
import com.welbevo.stsdk.http.HttpSubscriber;
import com.welbevo.stsdk.http.compose.RetryWhenNetwork;
import com.welbevo.stsdk.http.listener.SimpleNetResponseListener;
import com.welbevo.stsdk.opensdk.common.Constants;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.pay.model.SDKLog;
import com.welbevo.stsdk.utils.GlobalUtil;
import com.welbevo.stsdk.utils.VALVAVIALogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class PayHttpManager {
    private static final String TAG = PayHttpManager.class.getName();



    /**
     * Passes straight through to GlobalUtil's time-zone string.
     */
    public static String doTimeZone() {
        return GlobalUtil.getCurrentTimeZone();
    }

    // 获取语言代号
    public static String getLang() {
        // From API 24 the first entry of the user's locale list is used, and earlier versions fall
        // back to the default locale; the result joins language and country, so en and US give
        // en-US, and a missing country gives en-.
        Locale currentLocale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            currentLocale = LocaleList.getDefault().get(0);
        } else {
            currentLocale = Locale.getDefault();
        }
        SDKLog.d(TAG, currentLocale.getLanguage() + "-" + currentLocale.getCountry());
        return currentLocale.getLanguage() + "-" + currentLocale.getCountry();
    }

	/**
	 * The purchase data is sent under the key token; exceptions thrown here reach onFail, while
	 * doPostPay reports its own failures through onRepair.
	 */
	public static void doPostPaySuccY(String uid,String data,String google_order_id,String order_id,String product_id,String package_name, HttpRequestCallback callback) {
		HashMap<String, Object> tradeInfo = new HashMap<>();
		try {
			tradeInfo.put("token",data);
			tradeInfo.put("uid",uid);
			tradeInfo.put("google_order_id", google_order_id);
            tradeInfo.put("order_id",order_id);
            tradeInfo.put("product_id",product_id);
            tradeInfo.put("package_name",package_name);
            doPostPay(tradeInfo,callback);
		} catch (Exception e) {
			SDKLog.i("doPostNewPaySuccY",e.getMessage());
            if(callback != null){
                callback.onFail(e.getMessage());
            }
		}


	}

    public static void doPostPay(HashMap<String, Object> params, HttpRequestCallback callback) {
		try {

			String os_ver = DeviceUtil.getSystemVersionCode(); // 操作系统版本号
			String dev_id = DeviceUtil.getUniquePsuedoID(STSDK.getInstance().getContext());
			String app_code = Constants.getGameId();
			String pid = Constants.getPid();
			// os_type is fixed at 3, and country_code and area_code both take the same
			// getCountryCode value.
			JSONObject bc_payment_info = new JSONObject();
			bc_payment_info.put("os_type","3");
			bc_payment_info.put("os_ver",os_ver); // 操作系统版本号
			bc_payment_info.put("dev_id",dev_id); //同一设备的身份标识
			bc_payment_info.put("dev_type", Constants.getDeviceType()); //设备类型
			bc_payment_info.put("app_code",app_code); //应用编号
			bc_payment_info.put("pid",pid);
			bc_payment_info.put("country_code", LocaleUtils.getInstance().getCountryCode()); //设备语言对应国家
			bc_payment_info.put("language_code", LocaleUtils.getInstance().getLanguageCode()); //设备语言
			bc_payment_info.put("time_zone", LocaleUtils.getInstance().GmtOffset()); //系统时区
			bc_payment_info.put("account_area_code", Constants.accountAreaCode); //账号区域编号
			bc_payment_info.put("area_code", LocaleUtils.getInstance().getCountryCode()); //地区编号
			// The device block is stored as a JSON string in the caller's own map, so the map
			// passed in is changed.
			params.put("bc_payment_info", bc_payment_info.toString());

            try {
                // 日志中不输出支付凭证
                HashMap<String, Object> logParams = new HashMap<>(params);
                logParams.remove("token");
                VALVAVIALogUtils.logGooglePay("GooglePayManager 谷歌支付-> 消耗接口开始请求 请求参数 = " + new JSONObject(logParams));
            } catch (Throwable t) {
                t.printStackTrace();
            }
			// Work runs on the io scheduler and results are observed on the main thread with
			// delayError on, so an error arrives after any items already emitted; retries follow
			// RetryWhenNetwork.
			HttpService.getInstance().GooglePayNotify(params)
					.subscribeOn(Schedulers.io())
					.unsubscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread(), true)
					.retryWhen(new RetryWhenNetwork())
					.subscribe(new HttpSubscriber(new SimpleNetResponseListener<String>() {

							@Override
							public void onSucceed(final String data, final String method)  {
                                // These defaults stand when fields are missing: optString gives an
                                // empty string and optInt gives 0, so a failed reply without a
                                // code falls through to onFail.
                                String status = "";
                                int code = 0;
                                String message = "";
								try {
									JSONObject jsonObject = new JSONObject(data);
									status = jsonObject.optString("status");
                                    code = jsonObject.optInt("code");
                                    message = jsonObject.optString("msg");
								} catch (Exception e) {
                                    SDKLog.i("doPostNewPaySuccY json", e.getMessage());
                                    if(callback != null){
                                        callback.onRepair(true, e.getMessage());
                                    }
                                    return;
								}
								// Only the msg field is handed to onSuccess, not the whole body.
								if (status.equals("success")) {
                                    if(callback != null){
                                        callback.onSuccess(message);
                                    }
                                    try {
                                        VALVAVIALogUtils.logGooglePay("GooglePayManager 谷歌支付-> 消耗接口请求成功 请求结果 = " + data);
                                    } catch (Throwable t) {
                                        t.printStackTrace();
                                    }
								} else {
                                    try {
                                        VALVAVIALogUtils.logGooglePay("GooglePayManager 谷歌支付-> 消耗接口请求失败 请求结果 = " + data);
                                    } catch (Throwable t) {
                                        t.printStackTrace();
                                    }

                                    // Example: {"status":"fail","code":5000,"msg":"x"} gives
                                    // onRepair(false, "x"), where false marks a server-reported
                                    // case rather than an exception; code 4040 gives onFail4040,
                                    // and any other code gives onFail.
                                    if (code == 5000) {
                                        if(callback != null){
                                            callback.onRepair(false, message);
                                        }
                                    }else if(code == 4040){
                                        if(callback != null){
                                            callback.onFail4040(message);
                                        }
                                    } else {
                                        if(callback != null){
                                            callback.onFail(message);
                                        }
                                    }

                                }
							}

							@Override
							public void onError(final Throwable e) {
								super.onError(e);
                                SDKLog.i("doPostNewPaySuccY onError", e.getMessage());
                                if (e  != null) {
                                    try {
                                        VALVAVIALogUtils.logGooglePay("GooglePayManager 谷歌支付-> 消耗接口请求失败 请求结果 = " + e.getMessage());
                                    } catch (Throwable t) {
                                        t.printStackTrace();
                                    }
                                }
                                // A transport error that reaches this point ends in onRepair with
                                // isException true.
                                if(callback != null){
                                    callback.onRepair(true, e.getMessage());
                                }
							}

						}));
		} catch (Exception e) {
			// Failures while building the request, such as a JSONException from put, are also
			// reported as onRepair(true, ...).
			SDKLog.i("doPostNewPaySuccY",e.getMessage());
            if(callback != null){
                callback.onRepair(true, e.getMessage());
            }
		}


	}

}
