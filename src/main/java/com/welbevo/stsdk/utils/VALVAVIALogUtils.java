/*
 * Writes each payment-flow message to logcat under one fixed tag, then hands the same text to the
 * ValvaviaLog uploader.
 */
package com.welbevo.stsdk.utils;

import com.valvavia.dl.utils.LOG;
import com.valvavia.xq.log.android.ValvaviaLog;

/**
 * 谷歌支付流程日志：写 logcat，并交给日志 SDK 上传
 */
public class VALVAVIALogUtils {

    private static final String TAG = "GOOGLE_PAY_TAG";

    public static void logGooglePay(String msg) {
        LOG.i(TAG, msg);
        // String.valueOf turns a null message into the text "null" before upload.
        ValvaviaLog.getInstance().log(String.valueOf(msg));
    }
}
