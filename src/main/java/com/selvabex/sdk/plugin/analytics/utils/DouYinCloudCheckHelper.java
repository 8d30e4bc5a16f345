/*
 * Waits for an optional DouYinYunGameSDK plugin to report that its post-init work is done, then
 * invokes a Checker. check calls back at once when the DYY_APP_ID param is empty, when the plugin
 * class cannot be loaded, or when the plugin already reports done. Otherwise a Runnable on the
 * main-thread Handler polls every GAP ms until the plugin reports done or MAX_WAIT has passed. The
 * plugin is reached only through reflection, and the haveCallBacked flag on the shared instance
 * allows a single delivered call.
 */
package com.selvabex.sdk.plugin.analytics.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.utils.android.library.log.LOG;
import com.selvabex.sdk.SDKParams;
import com.selvabex.sdk.YFYSDK;

import java.lang.reflect.Method;

/**
 * <p>Description:抖音云插件check </p>
 */
public class DouYinCloudCheckHelper {

    private static final String TAG = "DouYinCloudCheckHelper";

    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A MAX_WAIT of 15000 ms with a GAP of 50 ms allows about 15000 / 50 = 300 polls before giving
     * up.
     */
    private static final int MAX_WAIT = 15 * 1000;
    private static final int GAP = 50;
    /**
     * Set when polling starts; each poll measures elapsed time from it.
     */
    private long beforeCheckTime;
    /**
     * Replaced on every check call; callback uses whichever Checker was set last.
     */
    private Checker mChecker;

    private static DouYinCloudCheckHelper sInstance = new DouYinCloudCheckHelper();

    public static DouYinCloudCheckHelper getInstance() {
        return sInstance;
    }

    private DouYinCloudCheckHelper() {
    }

    public void check(Checker checker) {
        this.mChecker = checker;
        //先check是否有抖音插件
        if (!hasDouYinPluginConfig()) {
            //直接回调
            LOG.i(TAG, "没有抖音云游戏插件配置，直接回调出去");
            callback();
        } else {
            if (!hasDouYinPluginClass()) {
                //直接回调
                LOG.i(TAG, "没有抖音云游戏插件的类，直接回调出去");
                callback();
            } else {
                //判断是否已经初始化完成了
                boolean doAnotherThingWhenInitAfter = doAnotherThingWhenInitAfter();
                if (doAnotherThingWhenInitAfter) {
                    //直接回调
                    LOG.i(TAG, "已经初始化了抖音云游戏插件，直接回调出去");
                    callback();
                } else {
                    //开始初始化倒计时
                    beforeCheckTime = System.currentTimeMillis();
                    // The first poll runs GAP ms later on the main thread, so on this path the
                    // Checker is called from the main thread, while the early paths call it on the
                    // caller's thread.
                    handler.postDelayed(runnable, GAP);
                }
            }
        }
    }

    private void stopTimerAndCallback() {
        try {
            //回调出去
            callback();
            // Removing posts after the callback stops any pending poll;
            // removeCallbacksAndMessages(null) touches only this helper's own Handler.
            handler.removeCallbacks(runnable);
            handler.removeCallbacksAndMessages(null);
        }catch (Exception e){
            LOG.i(TAG, "回调出去异常了 e = " + e.getMessage());
        }
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //判断是否是超过最大等待时间
            long diff = System.currentTimeMillis() - beforeCheckTime;
            // The comparison is strict, so a poll at exactly 15000 ms still checks the plugin once
            // more.
            if (diff > MAX_WAIT) {
                LOG.i(TAG, "超出最大等待抖音云插件初始化最大时间，直接回调");
                stopTimerAndCallback();
            } else {
                //判断是否已经初始化完了
                boolean doAnotherThingWhenInitAfter = doAnotherThingWhenInitAfter();
                // Elapsed time is recomputed after the reflective call, and only the log messages
                // use it.
                diff = (System.currentTimeMillis() - beforeCheckTime);
                if (doAnotherThingWhenInitAfter) {
                    LOG.i(TAG, "等待时间内，抖音云插件初始化完成，回调 diff时间差 : " + diff);
                    stopTimerAndCallback();
                } else {
                    //已经等待时间
                    LOG.i(TAG, "轮训等待 cost : " + diff);
                    //继续等待
                    handler.postDelayed(this, GAP);
                }
            }

        }
    };

    /**
     * 是否有抖音云插件配置
     *
     * @return
     */
    private boolean hasDouYinPluginConfig() {
        String douyin_app_id = "";

        try {
            SDKParams sdkParams = YFYSDK.getInstance().getSDKParams();
            douyin_app_id = sdkParams.getString("DYY_APP_ID");
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // A missing param and a failed read both leave the id empty, and either counts as no
        // plugin config.
        return !TextUtils.isEmpty(douyin_app_id);
    }


    /**
     * 是否包含抖音云插件 com.selvabex.sdk.plugin.douyinyun.DouYinYunGameSDK
     *
     * @return
     */
    private boolean hasDouYinPluginClass() {
        String YUN_CLZ = "com.selvabex.sdk.plugin.douyinyun.DouYinYunGameSDK";
        boolean isHasClz = false;

        try {
            Class<?> clz = Class.forName(YUN_CLZ);
            if (null != clz) {
                isHasClz = true;
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }


        return isHasClz;
    }


    /**
     * 当初始化完成之后，需要做的事情
     */
    private boolean doAnotherThingWhenInitAfter() {
        // Defaults to true, so if the class, either method or the cast fails, the plugin is
        // treated as done and waiting ends instead of running the full MAX_WAIT.
        boolean isDoAnotherThingWhenInitAfter = true;
        try {
            String YUN_CLZ = "com.selvabex.sdk.plugin.douyinyun.DouYinYunGameSDK";
            Class<?> clz = Class.forName(YUN_CLZ);
            if (null != clz) {
                Method getInstance = clz.getMethod("getInstance");
                // getInstance is looked up with getMethod and no parameters; the invoke result is
                // cast to the plugin class before isDoAnotherThingWhenInitAfter is called on it.
                Object invoke = getInstance.invoke(clz);

                //获取是否完成了的方法
                Method isDoAnotherThingWhenInitAfter_method = clz.getMethod("isDoAnotherThingWhenInitAfter");
                if (null != isDoAnotherThingWhenInitAfter_method) {
                    isDoAnotherThingWhenInitAfter_method.setAccessible(true);
                    // The result is unboxed to boolean; a null return throws, is caught below, and
                    // leaves the default true.
                    isDoAnotherThingWhenInitAfter = (boolean) isDoAnotherThingWhenInitAfter_method.invoke(clz.cast(invoke));

                }
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }


        return isDoAnotherThingWhenInitAfter;
    }

    /**
     * 最终回调判断，如果回调了，就不要再回调了，只能有一次回调
     */
    private boolean haveCallBacked;

    /**
     * haveCallBacked is set only when a Checker is present and is never cleared, so on this shared
     * instance only the first delivery happens; with a null Checker nothing is called and the flag
     * stays false.
     */
    private void callback() {
        if (!haveCallBacked) {
            if (null != mChecker) {
                haveCallBacked = true;
                LOG.i(TAG, "直接回调出去>>>>，开始初始化数据部SDK吧~");
                mChecker.call();
            }
        }
    }

    public interface Checker {
        void call();
    }

}
