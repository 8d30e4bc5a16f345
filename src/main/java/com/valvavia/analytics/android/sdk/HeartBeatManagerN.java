/*
 * Counts seconds on the main thread's looper and emits an "appheart" event to every analytics
 * instance each time the count reaches the configured interval, also sending one when the
 * heartbeat is turned on or off. A single runnable reposts itself once per second, so start,
 * foreground, background and stop control the timer just by posting or removing that runnable.
 * currentSecond is the shared counter: start, stop, each tick report and a session-timeout return
 * reset it, while an ordinary background and return carry it over. foreground does nothing until
 * background has run at least once.
 */
package com.valvavia.analytics.android.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.valvavia.analytics.android.sdk.util.MSharedPreferenceHelper;

import java.util.Iterator;

import org.json.JSONObject;

public class HeartBeatManagerN {
    private static final String LOG_TAG = "HeartBeatManager";
    private static final boolean DEBUG_MODE = true;
    private static final long ONE_SECOND_DURATION = 1000L;

    //是否启用定时发送心跳
    private boolean isHeartEnable = false;
    /**
     * Seconds counted since the last reset; reported as event_duration and compared against the
     * interval to decide when the next heartbeat is due.
     */
    private int currentSecond;
    /**
     * Cleared only by background, so the first foreground after launch is skipped while start's
     * timer keeps running.
     */
    private boolean isFirstInApp = true;
    /**
     * Main-looper handler: the tick, its counter updates and its reports all run on the main
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //当前的uptimeMillis
            long currentObjectUpTime = SystemClock.uptimeMillis();

            //心跳的时间间隔
            int appHeartInterval = ValvaviaDataAPI.sharedInstance().getAppHeartInterval();

            //定时器计数+1
            currentSecond = currentSecond + 1;
            log("倒计时 currentSecond >>" + currentSecond);

            //若计数>=心跳的时间间隔，则发送一条数据
            if (currentSecond >= appHeartInterval) {
                log("心跳时间间隔到了，发送数据>>");
                reportData(-1l);
                currentSecond = 0;
            }
            //继续计数
            long delayMillis = ONE_SECOND_DURATION - (currentObjectUpTime % ONE_SECOND_DURATION);
            long nextFrameTime = currentObjectUpTime + delayMillis;
            // uptimeMillis stops during deep sleep, so the counter does not advance while the
            // device sleeps.
            handler.postAtTime(runnable, nextFrameTime);
        }
    };

    private static class HeartBeatHolder {
        private static final HeartBeatManagerN sInstance = new HeartBeatManagerN();
    }

    private HeartBeatManagerN() {
    }

    public static HeartBeatManagerN getInstance() {
        return HeartBeatHolder.sInstance;
    }

    //开启：启用定时器，Report
    public void start() {
        // The guard keeps a repeated start from double-reporting or resetting the counter.
        if (!isHeartEnable) {
            log("开启心跳，发送数据，并开启定时器>>");
            // Enabled before the report because reportData returns early while the heartbeat is
            // off.
            isHeartEnable = true;
            //开启了就发送一条心跳
            reportData(-1l);
            //清空计数
            currentSecond = 0;
            //获取时长，开始计时
            internalStartTimer();
        }
    }

    //停止：先Report一条，再终止定时器
    public void stop() {
        // The report is sent before isHeartEnable is cleared, because reportData refuses to send
        // once disabled.
        if (isHeartEnable) {
            log("停止心跳，立刻上报一条心跳并关闭定时器>>");
            //停止了就发送一条心跳
            reportData(-1l);

            //内部设置
            isHeartEnable = false;
            currentSecond = 0;
            //停止计时器
            internalStopTimer();
        }
    }

    //前台：恢复定时器，session过期时先Report一条
    public void foreground(Context context, boolean isSessionTimeOut) {
        try {
            if (isFirstInApp) {
                log("第一次进app前台，不需要#");
                return;
            }
            if (!isHeartEnable) {
                log("未开启心跳###");
                return;
            }
            int tmpHeartInterval = ValvaviaDataAPI.sharedInstance().getAppHeartInterval();
            if (tmpHeartInterval <= 0) {
                log("时间间隔设置<=0###");
                return;
            }
            if (isSessionTimeOut) {
                log("session过期，先发一条，再开启定时器");
                // The stored session id is read with default 0L; reportData attaches it only when
                // it is positive.
                long sessionId = MSharedPreferenceHelper.getInstance(context)
                        .getLong("key_session_id_v2", 0L);
                reportData(sessionId);
                // After the timeout report the count starts over; without a timeout the counter
                // resumes from where background left it.
                currentSecond = 0;
            } else {
                log("session没有过期，定时器再开启");
            }
            // internalStartTimer removes any pending tick before posting, so calling it while
            // running does not create a second chain.
            internalStartTimer();
        } catch (Exception e) {

        }
    }

    //后台：标记已不是首次进入，停止定时器
    public void background() {
        isFirstInApp = false;
        log("压倒后台   定时器已经走了多久 >> " + currentSecond);
        internalStopTimer();
    }

    /**
     * 开始执行定时器
     */
    private void internalStartTimer() {
        try {
            if (!isHeartEnable) {
                log("未开启心跳###");
                return;
            }
            int period = ValvaviaDataAPI.sharedInstance().getAppHeartInterval();
            if (period <= 0) {
                log("时间间隔设置<=0###");
                return;
            }
            handler.removeCallbacks(runnable);
            // The first tick comes one second later; later ticks snap to whole-second uptime
            // boundaries.
            handler.postDelayed(runnable, ONE_SECOND_DURATION);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * 停止定时器
     */
    private void internalStopTimer() {
        try {
            // Removing the single runnable ends the chain, since each tick continues only by
            // reposting itself.
            handler.removeCallbacks(runnable);
        } catch (Throwable e) {
            return;
        }
    }

    /**
     * Heart Data上报
     */
    private void reportData(long sessionId) {
        // Checked here as well, so every caller, including the tick, is silenced while disabled or
        // misconfigured.
        if (!isHeartEnable) {
            log("未开启心跳###");
            return;
        }
        int tmpHeartInterval = ValvaviaDataAPI.sharedInstance().getAppHeartInterval();
        if (tmpHeartInterval <= 0) {
            log("时间间隔设置<=0###");
            return;
        }
        log("发送数据》》  reportData");
        ValvaviaDataAPI.allInstances(new ValvaviaDataAPI.InstanceProcessor() {
            @Override
            public void process(ValvaviaDataAPI valvaviaDataAPI) {
                try {
                    //心跳的时间间隔
                    int period = ValvaviaDataAPI.sharedInstance().getAppHeartInterval();

                    JSONObject eventProperties = new JSONObject();
                    eventProperties.put("heart_gap", period);

                    log("上报 currentSecond >>" + currentSecond);
                    // currentSecond is read when each instance is processed, not when reportData
                    // was called.
                    eventProperties.put("event_duration", currentSecond);

                    JSONObject sdkConfigEventProperties = ValvaviaDataAPI.sharedInstance().getAppHeartEventProperties();
                    if (sdkConfigEventProperties != null) {
                        Iterator<String> it = sdkConfigEventProperties.keys();
                        while (it.hasNext()) {
                            String key = it.next();//获得key
                            Object value = sdkConfigEventProperties.get(key);//根据key获得value
                            // Config properties are put after heart_gap and event_duration and
                            // overwrite them on a matching key.
                            eventProperties.put(key, value);
                        }
                    }
                    // Callers pass -1 for ordinary heartbeats, so only the session-timeout report
                    // carries sessionId.
                    if (sessionId > 0) {
                        eventProperties.put("sessionId", sessionId);
                    }
                    JSONObject properties = new JSONObject();
                    // Sent as a JSON string under event_properties rather than as a nested object.
                    properties.put("event_properties", eventProperties.toString());

                    valvaviaDataAPI.track("appheart", properties);
                } catch (Exception e) {
                    log("发送数据异常 > " + e.getMessage());
                }
            }
        });

    }

    private static void log(String message) {
        if (DEBUG_MODE) {
            Log.i(LOG_TAG, message);
        }
    }

}
