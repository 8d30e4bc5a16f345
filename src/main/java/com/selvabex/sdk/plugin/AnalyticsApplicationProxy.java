/*
 * Starts the analytics and log-plugin SDKs from the application lifecycle once agreeReport is 1,
 * doing so once per proxy instance. The context saved in onProxyAttachBaseContext is used by
 * onProxyCreate and by every later init, so attach must come first. onProxyCreate acts only in the
 * main process and outside channels 61 and 76. It tries initSDK at once and again on every
 * activity resume, which lets init wait for consent given later. isFirstInit makes the work run
 * once, and isReissue records that agreeReport was -1 on an earlier try, which decides in some
 * branches whether an app start event is sent by hand.
 */
package com.selvabex.sdk.plugin;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.valvavia.analytics.android.sdk.ValvaviaDataAPI;
import com.utils.android.library.log.LOG;
import com.selvabex.sdk.IApplicationListener;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.plugin.analytics.ValvaviaAnalyticsSdk;
import com.selvabex.sdk.plugin.analytics.ValvaviaLogPluginSDK;
import com.selvabex.sdk.plugin.analytics.utils.AccountAreaCodeUtils;
import com.selvabex.sdk.plugin.analytics.utils.DouYinCloudCheckHelper;

import java.util.List;

public class AnalyticsApplicationProxy implements IApplicationListener {

    private Context mContext;
    //判断是否是第一次执行初始化
    private boolean isFirstInit = true;
    //判断是否是补发的
    private boolean isReissue = false;
    private final String TAG = "yfy_ValvaviaAnalytics";

    @Override
    public void onProxyCreate() {
        // Needs mContext from onProxyAttachBaseContext, since isMainProcess reads its package
        // name.
        if (isMainProcess(mContext) && YFYSDK.getInstance().getChannelId() != 61 && YFYSDK.getInstance().getChannelId() != 76) {
            initSDK();
            // Registered after the first try, so each resume gives another chance once consent is
            // granted.
            activityCallback();
        }
    }

    @Override
    public void onProxyAttachBaseContext(Context context) {
        mContext = context;
    }


    @Override
    public void onProxyConfigurationChanged(Configuration configuration) {

    }

    @Override
    public void onProxyTerminate() {

    }

    //初始化
    private void activityCallback() {
        YFYSDK.getInstance().getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Runs on every resume of any activity. After the first consented init, the
                // isFirstInit check makes this a no-op.
                initSDK();
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });

    }

    /**
     * 初始化SDK
     */
    private void initSDK() {
        try {
            // Example for the plain branch: at create agreeReport is -1, so isReissue becomes true
            // and nothing starts. The user then agrees, and on the next resume agreeReport is 1,
            // so the SDKs start and app start is sent by hand.
            if (YFYSDK.getInstance().getAgreeReport() == -1 && isFirstInit) {
                isReissue = true;
            }
            //如果为同意隐私协议并且是第一次进行初始化
            if (YFYSDK.getInstance().getAgreeReport() == 1 && isFirstInit) {
                //更改是否是第一次执行初始化
                LOG.i(TAG, "同意隐私协议，初始化StntsAnalytics");
                // This is cleared before any branch runs, so a callback that never fires or a
                // check that throws does not lead to a second attempt.
                isFirstInit = false;
                //渠道不是抖音
                if (!isDouYinCloudChannel()) {
                    //判断是否有的谷歌返回code
                    if (AccountAreaCodeUtils.isHasGoogleConfigCode()) {
                        //有的话添加返回code回调
                        AccountAreaCodeUtils.setAccountAreaCodeCallback(new AccountAreaCodeUtils.AccountAreaCodeCallback() {
                            private boolean isGetAreaCodeFinished;

                            @Override
                            public void onGetAreaCodeFinish() {
                                // Guards against this callback firing more than once. The flag
                                // belongs to this one callback object.
                                if (!isGetAreaCodeFinished) {
                                    //初始化
                                    initSimpleAnalyticsSDK();
                                    LOG.i(TAG, "补发appstart");
                                    //发送appstart
                                    ValvaviaDataAPI.sharedInstance().sendAppStartManual();
                                    isGetAreaCodeFinished = true;
                                }
                            }
                        });
                    } else {
                        if (isReissue) {
                            //补发appstart
                            if (isOppoChannel()) {//如果是oppo渠道
                                // oppo渠道，需要延迟两秒执行
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        //初始化
                                        initSimpleAnalyticsSDK();
                                        //补发
                                        LOG.i(TAG, "首次启动且同意隐私协议，补发appstart");
                                        ValvaviaDataAPI.sharedInstance().sendAppStartManual();
                                    }
                                }, 2000);
                            } else {
                                //初始化
                                initSimpleAnalyticsSDK();
                                //补发
                                LOG.i(TAG, "首次启动且同意隐私协议，补发appstart");
                                ValvaviaDataAPI.sharedInstance().sendAppStartManual();
                            }

                        } else {
                            // Consent was already given on the first try, so only init runs and no
                            // app start is sent by hand.
                            initSimpleAnalyticsSDK();
                        }
                    }
                } else {
                    try {
                        // On this channel init waits for the checker callback, which sends app
                        // start without consulting isReissue.
                        DouYinCloudCheckHelper.getInstance().check(new DouYinCloudCheckHelper.Checker() {
                            @Override
                            public void call() {
                                initSimpleAnalyticsSDK();
                                LOG.i(TAG, "首次启动且同意隐私协议，补发appstart");
                                ValvaviaDataAPI.sharedInstance().sendAppStartManual();
                            }
                        });
                    } catch (Throwable t) {
                        // If the check itself throws, init runs directly and app start is sent
                        // only when isReissue is set.
                        try {
                            LOG.i(TAG, "检测抖音插件异常，继续初始化数据部，Throwable>> " + t.getMessage());
                            initSimpleAnalyticsSDK();
                            if (isReissue) {//补发
                                LOG.i(TAG, "首次启动且同意隐私协议，补发appstart");
                                ValvaviaDataAPI.sharedInstance().sendAppStartManual();
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 初始化SDK
     */
    private void initSimpleAnalyticsSDK() {
        try {
            Log.i("#test_init", "数据部SDK初始化");
            //初始化Stnts被动SDK
            ValvaviaAnalyticsSdk.getInstance().initValvaviaAnalytics(mContext);
            //初始化打印日志插件
            ValvaviaLogPluginSDK.getInstance().init(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否是oppo渠道
     *
     * @return true oppo渠道 false 非oppo渠道
     */
    private boolean isOppoChannel() {
        return 24 == YFYSDK.getInstance().getChannelId();
    }

    /**
     * 是否是抖音渠道
     *
     * @return true 抖音渠道 false 非抖音渠道
     */
    private boolean isDouYinCloudChannel() {
        return 356 == YFYSDK.getInstance().getChannelId();
    }


    private boolean isMainProcess(Context context) {
        String processName = getProcessName(context);
        String packageName = context.getPackageName();
        // A failed lookup yields an empty name, which cannot equal the package name, so nothing is
        // initialized in that case.
        return TextUtils.equals(processName, packageName);
    }

    /**
     * 根据Pid得到进程名
     *
     * @param context 上下文
     * @return 进程名
     */
    public static String getProcessName(Context context) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Any failure falls through to the empty string.
            List<ActivityManager.RunningAppProcessInfo> processInfoList = manager.getRunningAppProcesses();
            if (processInfoList == null) {
                return "";
            }
            for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
                // Matches this process by pid. A matching entry with an empty name is skipped, and
                // the loop goes on.
                if (processInfo.pid == android.os.Process.myPid()) {
                    if (!TextUtils.isEmpty(processInfo.processName)) {
                        return processInfo.processName;
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }
}
