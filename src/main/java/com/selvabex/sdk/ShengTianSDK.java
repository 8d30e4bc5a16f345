/*
 * Lazily created singleton whose mini-program jump and coupon dialog only write an info log and
 * have no other effect.
 */
package com.selvabex.sdk;

import android.content.Context;

import com.selvabex.sdk.log.Log;

/**
 * 生天渠道的微信小程序跳转与优惠券弹窗。本构建没有微信 / 优惠券渠道，调用只记日志
 */
public class ShengTianSDK {

    private static final String TAG = "YFYSDK";

    private static ShengTianSDK instance;

    public static ShengTianSDK getInstance() {
        if (instance == null) {
            instance = new ShengTianSDK();
        }
        return instance;
    }

    public void jumpMiniProgram(Context context, String userName, String path) {
        // The arguments appear only in the log text; context is not used.
        Log.i(TAG, "jumpMiniProgram user=" + userName + " path=" + path + ": not available in this build");
    }

    public void showCouponDialog() {
        Log.i(TAG, "showCouponDialog: not available in this build");
    }
}
