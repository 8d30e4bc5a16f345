/*
 * Holds a caller back until the account's country code is known or five seconds have passed, then
 * calls AccountAreaCodeCallback.onGetAreaCodeFinish. The code is read from YFYSDK through
 * getAccountAreaCode. If it is already present, the callback runs at once. Otherwise a main-thread
 * timeout races a country-code listener registered on YFYSDK, and the two share an AtomicBoolean.
 * isHasGoogleConfigCode separately reports whether a class with a fixed name can be loaded.
 */
package com.selvabex.sdk.plugin.analytics.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.utils.android.library.log.LOG;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.listener.IGoogleCountryCodeListener;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p>Description:区域代码监听 </p>
 */
public class AccountAreaCodeUtils {

    private static final String TAG = "AccountAreaCodeUtils";

    /**
     * 设置账号地域监听回调
     */
    public static void setAccountAreaCodeCallback(final AccountAreaCodeCallback accountAreaCodeCallback) {
        try {
            // getAccountAreaCode never returns null and catches its own failures, so an empty
            // string here just means no code yet.
            String accountAreaCode = getAccountAreaCode();
            //如果已经获取到了
            if (!TextUtils.isEmpty(accountAreaCode)) {
                //直接回调
                LOG.i(TAG, "YFY已经获取到了账号地域，直接返回完成获取");
                if (null != accountAreaCodeCallback) {
                    // On this path the callback runs synchronously on the calling thread, before
                    // setAccountAreaCodeCallback returns.
                    accountAreaCodeCallback.onGetAreaCodeFinish();
                }

            } else {
                LOG.i(TAG, "设置账号地域监听回调,同时设置5秒等待定时器");
                //没获取到，就设置回调
                final Handler handler = new Handler(Looper.getMainLooper());
                // The Handler is bound to the main looper, so the timeout always runs on the main
                // thread whatever thread called in; finished is shared by that timeout and the
                // listener below.
                final AtomicBoolean finished = new AtomicBoolean();
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // The timeout marks finished before calling back, so a country code that
                        // arrives afterwards reaches getAndSet in the listener and is dropped.
                        finished.set(true);
                        try {
                            LOG.i(TAG, "等待账号地域获取 5秒仍然没返回，直接返回完成获取");
                            handler.removeCallbacks(this);
                            // removeCallbacksAndMessages(null) clears only posts on this per-call
                            // Handler, so other users of the main looper are unaffected.
                            handler.removeCallbacksAndMessages(null);
                            //然后返回去
                            if (null != accountAreaCodeCallback) {
                                accountAreaCodeCallback.onGetAreaCodeFinish();
                            }
                        }catch (Exception e){
                            LOG.i(TAG, "设置账号地域监听回调 异常了1，直接返回完成获取 e = " + e.getMessage());

                            //然后返回去
                            if (null != accountAreaCodeCallback) {
                                accountAreaCodeCallback.onGetAreaCodeFinish();
                            }
                        }

                    }
                };
                // The timeout is 5 * 1000 = 5000 ms; if the listener fires first, it removes this
                // post.
                handler.postDelayed(runnable, 5 * 1000);

                // Cancelling the timer here keeps a normal result from also triggering the timeout
                // callback; a result after the timeout, or a second one, is not passed on again.
                YFYSDK.getInstance().setGoogleCountryCodeListener(new IGoogleCountryCodeListener() {
                    @Override
                    public void onListener(String googleCountryCode) {
                        // getAndSet checks and claims the flag in one atomic step, so two listener
                        // calls, even from different threads, cannot both get past it.
                        if (finished.getAndSet(true)) {
                            return;
                        }
                        try {
                            LOG.i(TAG, " YFY 账号地域代码 回调回来了,取消runnable延迟， googleCountryCode = " + googleCountryCode);
                            handler.removeCallbacks(runnable);
                            handler.removeCallbacksAndMessages(null);

                            //然后返回去
                            if (null != accountAreaCodeCallback) {
                                accountAreaCodeCallback.onGetAreaCodeFinish();
                            }
                        }catch (Exception e){
                            LOG.i(TAG, "设置账号地域监听回调 异常了2，直接返回完成获取 e = " + e.getMessage());

                            //然后返回去
                            if (null != accountAreaCodeCallback) {
                                accountAreaCodeCallback.onGetAreaCodeFinish();
                            }
                        }
                    }
                });
            }
        }catch (Throwable t){
            // Reached when something before or during listener registration throws; the callback
            // is still delivered so the caller is not left waiting forever.
            LOG.i(TAG, "设置账号地域监听回调 异常了，直接返回完成获取 t = " + t.getMessage());
            if (null != accountAreaCodeCallback) {
                accountAreaCodeCallback.onGetAreaCodeFinish();
            }

        }
    }

    /**
     * 回调
     */
    public interface AccountAreaCodeCallback {
        void onGetAreaCodeFinish();
    }


    /**
     * 是否包含 GoogleBillingConfigUtils代码
     * @return
     */
    public static boolean isHasGoogleConfigCode(){
        boolean isHasCode = false;

        try {
            // Only loadability is tested: forName either returns a class or throws, so the null
            // check always passes and any failure, linkage errors included, yields false.
            Class<?> clz = Class.forName("com.selvabex.sdk.GoogleBillingConfigUtils");
            if (null != clz) {
                isHasCode = true;
            }

        }catch (Throwable t){

        }

        LOG.i(TAG, "是否包含 GoogleBillingConfigUtils代码"
                + " isHasGoogleConfigCode = " + isHasCode);

        return isHasCode;
    }


    /**
     * 获取账号地域
     * @return
     */
    public static String getAccountAreaCode(){
        String accountAreaCode = "";

        try {
            String googleCountryCode = YFYSDK.getInstance().getGoogleCountryCode();
            // Null and empty codes both become an empty string, so callers only need isEmpty.
            accountAreaCode = TextUtils.isEmpty(googleCountryCode) ? "" : googleCountryCode;
        }catch (Throwable t){

        }

        LOG.i(TAG, " 账号地域代码"
                + " accountAreaCode = " + accountAreaCode);
        return accountAreaCode;
    }


}
