/*
 * Sends a periodic "appheart" tracking event to every analytics instance from a background timer,
 * and pauses that timer while the app is in the background. start enables the heartbeat and
 * schedules the timer with no initial delay; background stamps the elapsed-realtime moment and
 * stops the timer; foreground reschedules it with a delay based on how long the app was away. The
 * single scheduled executor is the only timer state: it is created lazily, shut down and nulled on
 * stop, and recreated on the next start. The interval is the shared API's app heart interval in
 * seconds, and a value of zero or less leaves the timer off.
 */
package com.valvavia.analytics.android.sdk;

import android.os.SystemClock;
import android.util.Log;

import java.util.Iterator;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class HeartBeatManager {
    private static final String LOG_TAG = "HeartBeatManager";
    private static final boolean DEBUG_MODE = true;
    private static final String THREAD_HEART_BEAT_TIMER = "SA.THREAD_HEART_BEAT_TIMER";

    //ScheduledExecutorService 定时器参数
    //定时任务执行前的延时时间 s
    private int initialDelay = 0;
    //上次切换后台时刻   ms
    private long toBackgroundTimeMillis = 0;
    //是否启用定时发送心跳
    private boolean isHeartEnable = false;

    /**
     * Null or shut down means no timer runs; internalStartTimer only creates an executor in that
     * state, so repeated starts never stack timers.
     */
    private ScheduledExecutorService singleThreadExecutor;

    /**
     * Holder idiom: the JVM initializes sInstance once, on the first getInstance call.
     */
    private static class HeartBeatHolder {
        private static final HeartBeatManager sInstance = new HeartBeatManager();
    }

    private HeartBeatManager() {
    }

    public static HeartBeatManager getInstance() {
        return HeartBeatHolder.sInstance;
    }

    //开启：启用定时器，Report
    public void start() {
        //内部设置
        initialDelay = 0;
        // No stop happens first, so if a timer is already running the zero delay is ignored and
        // the old schedule continues.
        isHeartEnable = true;
        //开始执行
        internalStartTimer();
    }

    //停止：终止定时器，不Report
    public void stop() {
        //内部设置
        isHeartEnable = false;
        //停止计时器
        internalStopTimer();
    }

    //前台：根据记录的上次切后台时刻的时间戳恢复定时器，立即或延时Report
    public void foreground(boolean isSessionTimeOut) {
        // Zero means background has never run, so the timer started by start is still on and needs
        // no restoring.
        if (toBackgroundTimeMillis == 0) {
            log("First Enter App #Unnecessary Exec");
            return;
        }
        if (!isHeartEnable) {
            log("isHeartEnable Disable #Unnecessary Exec");
            return;
        }

        int tmpHeartInterval = ValvaviaDataAPI.sharedInstance().getAppHeartInterval();
        if (tmpHeartInterval <= 0) {
            log("Conf Period Illegal#Unnecessary Exec");
            return;
        }

        // A session timeout waits one full interval before the first tick; with an interval of 60,
        // initialDelay becomes 60.
        if (isSessionTimeOut) {
            log("SessionTimeOut #Exec Now");
            // Each branch stops first because internalStartTimer skips scheduling while an
            // executor is live, which would keep the old delay.
            internalStopTimer();
            initialDelay = tmpHeartInterval;
            internalStartTimer();
        } else {
            // elapsedRealtime keeps counting during sleep; integer division truncates, so 25.9
            // seconds away counts as 25.
            int diffSeconds = (int) ((SystemClock.elapsedRealtime() - toBackgroundTimeMillis) / 1000);
            // This keeps the original cadence: with an interval of 60 and 25 seconds away, the
            // next report comes after 35 seconds.
            if (diffSeconds < tmpHeartInterval) {
                log("Diff Less Than Conf Period #Exec After Diff> " + diffSeconds);
                internalStopTimer();
                initialDelay = tmpHeartInterval - diffSeconds;
                internalStartTimer();
            } else {
                // The app was away at least one full interval, so a report is overdue and the new
                // timer fires at once.
                log("Diff More Than Conf Period #Exec Now Diff> " + diffSeconds);
                internalStopTimer();
                initialDelay = 0;
                internalStartTimer();
            }
        }
    }

    //后台：记录切换后台的时间戳，停止定时器
    public void background() {
        // Elapsed realtime rather than wall-clock time, so clock changes do not distort the away
        // duration computed in foreground.
        toBackgroundTimeMillis = SystemClock.elapsedRealtime();
        internalStopTimer();
    }

    //Session过期上报数据
    public void sessionTimeOutReportData() {
        // Reports once immediately and leaves the timer schedule untouched.
        if (!isHeartEnable) {
            log("isHeartEnable Disable #Do not Report");
            return;
        }
        int tmpHeartInterval = ValvaviaDataAPI.sharedInstance().getAppHeartInterval();
        if (tmpHeartInterval <= 0) {
            log("Conf Period Illegal#Do not Report");
            return;
        }
        log("Session Time Out Report App Heart Data");
        reportData();
    }

    /**
     * 开始执行定时器
     */
    private void internalStartTimer() {
        try {
            int period = ValvaviaDataAPI.sharedInstance().getAppHeartInterval();
            if (period <= 0) {
                log("Conf Period Illegal#Unnecessary Exec");
                return;
            }
            if (isShutdown()) {
                // A fresh executor is built each time because a shut-down executor cannot accept
                // new tasks.
                singleThreadExecutor = Executors.newSingleThreadScheduledExecutor(new ThreadFactoryWithName(THREAD_HEART_BEAT_TIMER));
                singleThreadExecutor.scheduleAtFixedRate(new ScheduleAtFixedRateRunnable(), initialDelay, period, TimeUnit.SECONDS);
                log("Timer  Exec # Delay> " + initialDelay + " Period> " + period);
            } else {
                log("Timer is Running#Need Not Exec Repeat");
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * 停止定时器
     */
    private void internalStopTimer() {
        try {
            if (singleThreadExecutor != null) {
                // shutdown stops further periodic runs without interrupting a report already in
                // progress; nulling the field lets isShutdown treat the timer as stopped.
                singleThreadExecutor.shutdown();
                singleThreadExecutor = null;
            }
        } catch (Throwable e) {
            return;
        }
    }

    /**
     * 判断定时器是否停止
     */
    private boolean isShutdown() {
        if (singleThreadExecutor == null || singleThreadExecutor.isShutdown())
            return true;
        return false;
    }

    /**
     * Heart Data上报
     */
    private static void reportData() {
        ValvaviaDataAPI.allInstances(new ValvaviaDataAPI.InstanceProcessor() {
            @Override
            public void process(ValvaviaDataAPI valvaviaDataAPI) {
                try {
                    // The gap and extra properties always come from the shared instance, not from
                    // the valvaviaDataAPI being processed.
                    int period = ValvaviaDataAPI.sharedInstance().getAppHeartInterval();

                    JSONObject eventProperties = new JSONObject();
                    eventProperties.put("heart_gap", period);

                    JSONObject sdkConfigEventProperties = ValvaviaDataAPI.sharedInstance().getAppHeartEventProperties();
                    if (sdkConfigEventProperties != null) {
                        Iterator<String> it = sdkConfigEventProperties.keys();
                        while (it.hasNext()) {
                            String key = it.next();//获得key
                            // Config properties are put after heart_gap, so a config key named
                            // heart_gap replaces the interval value.
                            Object value = sdkConfigEventProperties.get(key);//根据key获得value
                            eventProperties.put(key, value);
                        }
                    }

                    JSONObject properties = new JSONObject();
                    // The merged properties are sent as one JSON string under event_properties,
                    // not as a nested object.
                    properties.put("event_properties", eventProperties.toString());

                    valvaviaDataAPI.track("appheart", properties);
                } catch (Exception e) {
                    log("Send AppHeart Data Exception> " + e.getMessage());
                }
            }
        });
    }

    private static void log(String message) {
        if (DEBUG_MODE) {
            Log.i(LOG_TAG, message);
        }
    }

    private static class ScheduleAtFixedRateRunnable implements Runnable {
        public void run() {
            log("Timer Runnable Report App Heart Data");
            // reportData itself loops over all instances, so each tick sends one event per instance.
            reportData();
        }
    }

    /**
     * Every thread created gets the same fixed name, which identifies the heartbeat thread in
     * thread dumps and logs.
     */
    private static class ThreadFactoryWithName implements ThreadFactory {
        private final String name;

        ThreadFactoryWithName(String name) {
            this.name = name;
        }

        public Thread newThread(Runnable r) {
            return new Thread(r, this.name);
        }
    }

}
