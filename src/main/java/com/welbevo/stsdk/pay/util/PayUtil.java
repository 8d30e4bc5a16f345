/*
 * Converts pay parameters between Bundle and PayInfo, and starts a Google Play purchase whose
 * outcome is relayed to the SDK. payToGoogle saves the order record through OrderExtManager, shows
 * the loading dialog and asks GooglePayManager to check existing purchases first. GooglePayManager
 * calls onPay to launch the actual purchase with the same callback. That callback switches to the
 * main thread, maps the result code to an SDK result code, reports it through STSDK and stops the
 * loading dialog.
 */
package com.welbevo.stsdk.pay.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.pay.GlobalCallback;
import com.welbevo.stsdk.pay.GooglePayManager;
import com.welbevo.stsdk.pay.model.PayInfo;
import com.welbevo.stsdk.pay.model.SDKLog;
import com.welbevo.stsdk.utils.VALVAVIALogUtils;

public class PayUtil {

    /**
     * Bundle keys shared by getPayInfoByBundle and getBundleByPayInfo; changing one breaks the
     * round trip between them and any Bundle built elsewhere with these keys.
     */
    private final static String KEY_GAME_NAME = "wzt_game_name";
    private final static String KEY_ROLE_ID = "wzt_role_id";
    private final static String KEY_ROLE_NAME = "wzt_role_name";
    private static final String KEY_ROLE_LEVEL = "wzt_role_level";
    private final static String KEY_APP_ID = "wzt_app_id";
    private final static String KEY_USER_ID = "wzt_user_id";
    private final static String KEY_PASSPORT = "wzt_passport";
    private final static String KEY_GAME_PLATORM = "wzt_game_platform";

    private final static String KEY_SIGN = "wzt_sign";
    private final static String KEY_TIME_STAMP = "wz_time_stamp";

    /**
     * Copies each field by key. A missing string key gives null in PayInfo, and a missing payType
     * gives 0 because getInt defaults to 0.
     */
    public static PayInfo getPayInfoByBundle(Bundle bundle) {
        PayInfo payInfo = new PayInfo();
        payInfo.setGameOrderId(bundle.getString("productOrderId"));
        payInfo.setProductName(bundle.getString("productName"));
        payInfo.setCallBackUrl(bundle.getString("callBackUrl"));
        payInfo.setProductPrices(bundle.getString("productPrices"));
        payInfo.setProductId(bundle.getString("productId"));
        payInfo.setGameCode(bundle.getString("gameCode"));
        payInfo.setChannel_code(bundle.getString("channelCode"));
        payInfo.setGameName(bundle.getString(KEY_GAME_NAME));
        payInfo.setBalanceNum(bundle.getString("balanceNum"));
        payInfo.setPayType(bundle.getInt("payType"));
        payInfo.setPayPassword(bundle.getString("payPassword"));
        payInfo.setExt(bundle.getString("ext"));
        payInfo.setServerCode(bundle.getString("serverCode"));
        payInfo.setServerName(bundle.getString("serverName"));
        payInfo.setVerifySign(bundle.getString("verifySign"));
        payInfo.setRoleId(bundle.getString(KEY_ROLE_ID));
        payInfo.setRoleName(bundle.getString(KEY_ROLE_NAME));
        payInfo.setRoleLevel(bundle.getString(KEY_ROLE_LEVEL));
        payInfo.setAppId(bundle.getString(KEY_APP_ID));
        payInfo.setUid(bundle.getString(KEY_USER_ID));
        payInfo.setGame_platform(bundle.getString(KEY_GAME_PLATORM));
        payInfo.setSign(bundle.getString(KEY_SIGN));
        payInfo.setPassPort(bundle.getString(KEY_PASSPORT));
        payInfo.setTimeStamp(bundle.getString(KEY_TIME_STAMP));
        return payInfo;
    }

    /**
     * Writes every field under the same keys getPayInfoByBundle reads, so converting a PayInfo to
     * a Bundle and back yields the same values; null fields stay null.
     */
    public static Bundle getBundleByPayInfo(PayInfo payInfo) {
        Bundle bundle = new Bundle();
        bundle.putCharSequence("productOrderId", payInfo.getGameOrderId());
        bundle.putCharSequence("productName", payInfo.getProductName());
        bundle.putCharSequence("callBackUrl", payInfo.getCallBackUrl());
        bundle.putCharSequence("productId", payInfo.getProductId());
        bundle.putCharSequence("gameCode", payInfo.getGameCode());
        bundle.putCharSequence("channelCode", payInfo.getChannel_code());
        bundle.putCharSequence("productPrices", payInfo.getProductPrices());
        bundle.putCharSequence("balanceNum", payInfo.getBalanceNum());
        bundle.putInt("payType", payInfo.getPayType());
        bundle.putCharSequence("payPassword", payInfo.getPayPassword());
        bundle.putCharSequence("ext", payInfo.getExt());
        bundle.putCharSequence("serverCode", payInfo.getServerCode());
        bundle.putCharSequence("serverName", payInfo.getServerName());
        bundle.putCharSequence("verifySign", payInfo.getVerifySign());
        bundle.putCharSequence(KEY_GAME_NAME, payInfo.getGameName());
        bundle.putCharSequence(KEY_ROLE_ID, payInfo.getRoleId());
        bundle.putCharSequence(KEY_ROLE_NAME, payInfo.getRoleName());
        bundle.putCharSequence(KEY_ROLE_LEVEL, payInfo.getRoleLevel());
        bundle.putCharSequence(KEY_APP_ID, payInfo.getAppId());
        bundle.putCharSequence(KEY_USER_ID, payInfo.getUid());
        bundle.putCharSequence(KEY_PASSPORT, payInfo.getPassPort());
        bundle.putCharSequence(KEY_GAME_PLATORM, payInfo.getGame_platform());
        bundle.putCharSequence(KEY_SIGN, payInfo.getSign());
        bundle.putCharSequence(KEY_TIME_STAMP, payInfo.getTimeStamp());
        payInfo.setTimeStamp(bundle.getString(KEY_TIME_STAMP));
        return bundle;
    }

    /**
     * The order record is saved before the purchase starts, so OrderExtManager.reportPurchaseEvent
     * can find it once the payment succeeds.
     */
    public static void payToGoogle(Context context, String sign, final String productId, final String order_id, final String gameOrderId, final String pricesIn, final String productName) {
        SDKLog.i(GooglePayManager.TAG, "谷歌支付 支付信息 sign = " + sign + " productId = " + productId + " order_id = " + order_id + " gameOrderId = " + gameOrderId + " pricesIn = " + pricesIn + " productName = " + productName);
        OrderExtManager.getInstance(context).saveOrderInfo(productId, pricesIn, productName, gameOrderId, order_id);
        final GlobalCallback globalCallback = new GlobalCallback() {
            @Override
            public void onCallBack(final int code, final String msg) {
                // Posting to the main looper runs the SDK result calls and the dialog dismissal on
                // the main thread, whatever thread onCallBack is called on.
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    private final String TAG = "PayToGoogle";

                    @Override
                    public void run() {
                        int stsdk_code_type = 0;
                        LOG.i(TAG, "code = " + code + " msg = " + msg);
                        // Code 0 becomes SDK result 9, code 3 becomes 11 and every other code
                        // becomes 10. For example, code 7 reports 10, with msg passed through
                        // unchanged.
                        switch (code) {
                            case 0:
                                VALVAVIALogUtils.logGooglePay("GooglePayManager 谷歌支付-> 谷歌支付成功并发货成功");
                                // 支付成功
                                stsdk_code_type = 9;
                                break;
                            case 3:
                                VALVAVIALogUtils.logGooglePay("GooglePayManager 谷歌支付-> 谷歌支付取消支付");
                                // 支付取消
                                stsdk_code_type = 11;
                                break;
                            default:
                                VALVAVIALogUtils.logGooglePay("GooglePayManager 谷歌支付-> 谷歌支付支付失败");
                                // 支付失败
                                stsdk_code_type = 10;
                                break;
                        }
                        // Result 19 is always sent first, then the mapped result with its message,
                        // and only then is the loading dialog stopped.
                        STSDK.getInstance().onResult(19, "");
                        STSDK.getInstance().onResult(stsdk_code_type, msg);
                        GooglePayLoadingUtils.stopLoading();
                    }
                });
            }
        };

        VALVAVIALogUtils.logGooglePay("GooglePayManager 谷歌支付-> 开始拉起谷歌支付 gameOrderId = " + gameOrderId);
        // Started before the purchase check so the dialog covers it; if no callback ever arrives,
        // the one-minute timeout in GooglePayLoadingUtils removes the dialog.
        GooglePayLoadingUtils.startLoading();
        // doPay runs only when GooglePayManager calls onPay after its check. Both paths share
        // globalCallback, so a result reported on either path goes through the same handling.
        GooglePayManager.getInstance().checkPurchasesAndDoPay(productId, globalCallback, new GooglePayManager.CheckPurchasesPayCallBack() {
            @Override
            public void onPay() {
                GooglePayManager.getInstance().doPay(sign, productId, order_id, globalCallback);
            }
        });
    }
}
