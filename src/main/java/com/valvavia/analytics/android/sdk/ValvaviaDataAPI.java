/*
 * Setters write volatile fields, and track copies them into a new JSON object on the caller's
 * thread, so each event keeps the values current at its call. Every read and write of mQueue
 * happens in tasks on the single mWorker thread: enqueueing, the fixed-delay flush and the
 * background flush. Those tasks never overlap, so the queue needs no lock. initInstance runs its
 * setup once, and mContext doubles as the started flag that flush checks. LifecycleCallbacks
 * counts started activities to detect foreground and background switches.
 */
package com.valvavia.analytics.android.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.valvavia.analytics.android.sdk.util.MSharedPreferenceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数据统计 SDK。每个事件组成一条 JSON，进入队列，由后台线程用 OkHttp 以 JSON 数组 POST 到 setHost 给的地址。
 * 开了缓存（setOpenCache）时攒够 flushBulkSize 条、每 15 秒、或应用退到后台时上传一批，上传失败的留到下次；
 * 没开缓存或 debug 模式下每条立即上传。init 之前记下的事件先排队，init 后才上传。公开方法都不向调用方抛异常。
 * 还负责心跳（HeartBeatManagerN）的前后台切换和会话 id（key_session_id_v2，后台超过 30 秒算新会话）。
 */
public class ValvaviaDataAPI {

    private static final String TAG = "ValvaviaDataAPI";
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Used with scheduleWithFixedDelay, so the 15 seconds count from the end of one flush, and a
     * slow upload delays the next.
     */
    private static final long FLUSH_INTERVAL_SECONDS = 15;
    private static final long SESSION_TIMEOUT_MILLIS = 30 * 1000;
    // 心跳间隔（秒）
    private static final int APP_HEART_INTERVAL = 60;
    private static final String KEY_DEV_ID = "key_dev_id";
    /**
     * Holds the wall-clock millis at which the current session began; that number is the session
     * id put on events.
     */
    private static final String KEY_SESSION_ID = "key_session_id_v2";

    private static ValvaviaDataAPI sInstance;

    /**
     * One daemon thread runs queue tasks in submission order, which is why mQueue needs no locks.
     */
    private final ScheduledExecutorService mWorker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "ValvaviaDataAPI");
        thread.setDaemon(true);
        return thread;
    });
    private final OkHttpClient mClient = new OkHttpClient();
    // 只在 mWorker 线程上读写
    private final List<JSONObject> mQueue = new ArrayList<>();

    /**
     * Null until initInstance; until then track omits session_id and flush sends nothing.
     */
    private volatile Context mContext;
    /**
     * While empty, flush returns early and keeps events queued, even with caching off.
     */
    private volatile String mHost;
    private volatile boolean mDebug;
    private volatile boolean mLogEnabled;
    private volatile boolean mOpenCache;
    /**
     * Compared with >=, so the default of 100 flushes on the 100th queued event; a value of 0 or
     * less flushes on every event.
     */
    private volatile int mFlushBulkSize = 100;
    private volatile String mExtendFields;
    private volatile String mDevId;
    private volatile String mPid;
    private volatile String mChannel;
    private volatile String mBusinessId;
    /**
     * logout sets this to null. Android's JSONObject.put removes a key whose value is null, so
     * events then carry no login_id. The same holds for any other unset field.
     */
    private volatile String mLoginId;
    private volatile JSONObject mAppHeartEventProperties;
    /**
     * Touched only in lifecycle callbacks, which Android runs on the main thread, so these two
     * fields are not volatile.
     */
    private int mStartedActivities;
    private long mBackgroundAt;

    public interface InstanceProcessor {
        void process(ValvaviaDataAPI api);
    }

    /**
     * init 之前也可调用（先设置 host、debug 等）
     */
    public static synchronized ValvaviaDataAPI sharedInstance() {
        if (sInstance == null) {
            sInstance = new ValvaviaDataAPI();
        }
        return sInstance;
    }

    /**
     * 只有一个实例
     */
    public static void allInstances(InstanceProcessor processor) {
        processor.process(sharedInstance());
    }

    /**
     * Prefers the application context so the lifecycle callbacks can be registered on the
     * Application; any Throwable from setup is logged, not thrown.
     */
    public static void init(Context context) {
        try {
            Context appContext = context.getApplicationContext();
            sharedInstance().initInstance(appContext != null ? appContext : context);
        } catch (Throwable e) {
            Log.e(TAG, "init failed", e);
        }
    }

    private synchronized void initInstance(Context appContext) {
        // Repeated init calls return here, so the first context wins and the callbacks and the
        // flush schedule are set up once.
        if (mContext != null) {
            return;
        }
        mContext = appContext;
        // mContext must be set first because newSession reads preferences through it.
        newSession();
        if (appContext instanceof Application) {
            ((Application) appContext).registerActivityLifecycleCallbacks(new LifecycleCallbacks());
        }
        // The first scheduled flush runs 15 seconds after init; events queued before init wait for
        // it or for the next track.
        mWorker.scheduleWithFixedDelay(this::flush, FLUSH_INTERVAL_SECONDS, FLUSH_INTERVAL_SECONDS, TimeUnit.SECONDS);
    }

    private void newSession() {
        MSharedPreferenceHelper.getInstance(mContext).putLong(KEY_SESSION_ID, System.currentTimeMillis());
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    public void enableLog(boolean enable) {
        mLogEnabled = enable;
    }

    /**
     * 上报地址
     */
    public void setHost(String host) {
        mHost = host;
    }

    public void setExtend_Fields(String extendFields) {
        mExtendFields = extendFields;
    }

    /**
     * 设备 id，同时存到 key_dev_id，下次启动与日志 SDK 先读它
     */
    public void setDev_ID(String devId) {
        mDevId = devId;
        if (mContext != null && !TextUtils.isEmpty(devId)) {
            MSharedPreferenceHelper.getInstance(mContext).putStr(KEY_DEV_ID, devId);
        }
    }

    public void setPID(String pid) {
        mPid = pid;
    }

    public void setOpenCache(boolean openCache) {
        mOpenCache = openCache;
    }

    public void setFlushBulkSize(int flushBulkSize) {
        mFlushBulkSize = flushBulkSize;
    }

    public void setChannel(String channel) {
        mChannel = channel;
    }

    public void setBusinessID(String businessId) {
        mBusinessId = businessId;
    }

    public void login(String loginId) {
        mLoginId = loginId;
    }

    public void logout() {
        mLoginId = null;
    }

    public int getAppHeartInterval() {
        return APP_HEART_INTERVAL;
    }

    public void setAppHeartEventProperties(JSONObject properties) {
        mAppHeartEventProperties = properties;
    }

    public JSONObject getAppHeartEventProperties() {
        return mAppHeartEventProperties;
    }

    public void startAppHeart() {
        try {
            HeartBeatManagerN.getInstance().start();
        } catch (Throwable e) {
            log("startAppHeart failed " + e);
        }
    }

    public void sendAppStartManual() {
        track("appstart", new JSONObject());
    }

    public void customizeReport(String eventType, JSONObject properties) {
        track(eventType, properties);
    }

    public void track(String event, JSONObject properties) {
        try {
            final JSONObject data = new JSONObject();
            data.put("event", event);
            data.put("time", System.currentTimeMillis());
            data.put("dev_id", mDevId);
            data.put("pid", mPid);
            data.put("channel", mChannel);
            data.put("business_id", mBusinessId);
            data.put("login_id", mLoginId);
            data.put("extend_fields", mExtendFields);
            data.put("os", "android");
            data.put("os_version", Build.VERSION.RELEASE);
            data.put("model", Build.MODEL);
            if (mContext != null) {
                // Read from preferences for each event, so an event tracked after a session change
                // gets the new id.
                data.put("session_id", MSharedPreferenceHelper.getInstance(mContext).getLong(KEY_SESSION_ID, 0L));
            }
            data.put("properties", properties != null ? properties : new JSONObject());
            log("track " + data);
            mWorker.execute(() -> {
                mQueue.add(data);
                // Example with caching on, bulk size 100 and debug off: events 1 to 99 stay queued
                // and the 100th triggers flush. With caching off or debug on, each event flushes
                // at once and takes any older unsent events with it.
                if (!mOpenCache || mDebug || mQueue.size() >= mFlushBulkSize) {
                    flush();
                }
            });
        } catch (Throwable e) {
            // A JSONException or any other error here drops just this event and never reaches the
            // caller.
            log("track " + event + " failed " + e);
        }
    }

    /**
     * 在 mWorker 线程上执行：把队列里的事件作为一个 JSON 数组上传
     */
    private void flush() {
        // Returning here leaves the queue intact, so events queued before init or before a host is
        // set go out on a later flush.
        if (mQueue.isEmpty() || mContext == null || TextUtils.isEmpty(mHost)) {
            return;
        }
        List<JSONObject> batch = new ArrayList<>(mQueue);
        mQueue.clear();
        try (Response response = mClient.newCall(new Request.Builder().url(mHost)
                .post(RequestBody.create(JSON_TYPE, new JSONArray(batch).toString())).build()).execute()) {
            // Any non-2xx status counts as failure, like a thrown exception.
            if (response.isSuccessful()) {
                log("sent " + batch.size() + " events");
                return;
            }
            log("upload failed, HTTP " + response.code());
        } catch (Throwable e) {
            log("upload failed " + e);
        }
        if (mOpenCache) {
            // With caching on, the failed batch is requeued for the next flush; with caching off,
            // it is dropped.
            mQueue.addAll(0, batch);
        }
    }

    private void log(String msg) {
        if (mLogEnabled || mDebug) {
            Log.i(TAG, msg);
        }
    }

    private class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityStarted(Activity activity) {
            // The post-increment compares the old count, so this runs only on the step from 0 to
            // 1; mBackgroundAt > 0 skips the first start after init.
            if (mStartedActivities++ == 0 && mBackgroundAt > 0) {
                // Example: going to background at 100000 ms and returning at 140000 ms gives 40000
                // > 30000, so the session times out.
                boolean sessionTimeOut = SystemClock.elapsedRealtime() - mBackgroundAt > SESSION_TIMEOUT_MILLIS;
                // 先用旧会话 id 补发心跳，再开新会话
                HeartBeatManagerN.getInstance().foreground(mContext, sessionTimeOut);
                if (sessionTimeOut) {
                    newSession();
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // init 晚于第一个界面启动时少记了一次 started，这里不减到负数
            mStartedActivities = Math.max(0, mStartedActivities - 1);
            // A count of 0 means no activity is started: record the time, notify the heartbeat
            // manager and upload what is queued.
            if (mStartedActivities == 0) {
                mBackgroundAt = SystemClock.elapsedRealtime();
                HeartBeatManagerN.getInstance().background();
                // Posted to mWorker because flush must run on the thread that owns mQueue.
                mWorker.execute(ValvaviaDataAPI.this::flush);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
