/*
 * Turns each log call into a JSON record of the message, the shared fields, device data and the
 * current user ids. It then queues the record on one daemon thread that posts it to the config's
 * server URL. Instances are cached per TDConfig, and the worker and HTTP client are shared by all
 * of them, so uploads from every instance run one at a time in call order.
 */
package com.valvavia.xq.log.android;

import android.os.Build;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 日志 SDK：每条日志（文本或异常堆栈）带上 LogConfig 的公共属性和账号，由后台线程以 JSON POST 到 TDConfig 的地址。
 * 上传失败的日志丢弃；公开方法都不向调用方抛异常。
 */
public class ValvaviaLogSDK {

    private static final String TAG = "ValvaviaLogSDK";
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Keyed by TDConfig identity, since TDConfig does not override equals. TDConfig.getInstance's
     * own cache makes the same name and URL map to one entry here.
     */
    private static final Map<TDConfig, ValvaviaLogSDK> sInstances = new HashMap<>();
    /**
     * The daemon thread does not keep the JVM from exiting; records still queued at that point are
     * lost.
     */
    private static final ExecutorService sWorker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, TAG);
        thread.setDaemon(true);
        return thread;
    });
    private static final OkHttpClient sClient = new OkHttpClient();
    private static volatile boolean sTrackLog;

    private final TDConfig mConfig;
    /**
     * Volatile, and read once per send into a local, so a record never mixes fields from two
     * LogConfig objects swapped in mid-build.
     */
    private volatile LogConfig mLogConfig = new LogConfig();
    private volatile String mUserId;
    private volatile String mChannelUserId;

    private ValvaviaLogSDK(TDConfig config) {
        mConfig = config;
    }

    public static synchronized ValvaviaLogSDK sharedInstance(TDConfig config) {
        ValvaviaLogSDK sdk = sInstances.get(config);
        if (sdk == null) {
            sdk = new ValvaviaLogSDK(config);
            sInstances.put(config, sdk);
        }
        return sdk;
    }

    /**
     * 是否在 logcat 输出 SDK 自身日志
     */
    public static void enableTrackLog(boolean enable) {
        sTrackLog = enable;
    }

    public void setLogConfig(LogConfig logConfig) {
        mLogConfig = logConfig;
    }

    public void log(String msg) {
        send("log", msg);
    }

    public void log(Throwable t) {
        send("error", Log.getStackTraceString(t));
    }

    public void login(String userId) {
        mUserId = userId;
    }

    public void logout() {
        mUserId = null;
    }

    public void loginChannel(String channelUserId) {
        mChannelUserId = channelUserId;
    }

    public void logoutChannel() {
        mChannelUserId = null;
    }

    private void send(String type, String content) {
        try {
            LogConfig config = mLogConfig;
            final JSONObject record = new JSONObject();
            record.put("type", type);
            record.put("content", content);
            record.put("time", System.currentTimeMillis());
            record.put("app_id", config.appId);
            record.put("dev_id", config.devId);
            record.put("sdk_vc", config.sdkVc);
            record.put("pid", config.pid);
            record.put("channel_code", config.channelCode);
            record.put("user_id", mUserId);
            record.put("channel_user_id", mChannelUserId);
            record.put("os", "android");
            record.put("os_version", Build.VERSION.RELEASE);
            record.put("model", Build.MODEL);
            // When tracing is on, the whole record, user ids included, goes to logcat.
            trace("log " + record);
            // The record is handed off fully built on the caller's thread, so later login or
            // logout calls do not change records already queued.
            sWorker.execute(() -> upload(record));
        } catch (Throwable e) {
            trace("log failed " + e);
        }
    }

    private void upload(JSONObject record) {
        // try-with-resources closes the response. Any failure, network errors included, is only
        // traced and not retried.
        try (Response response = sClient.newCall(new Request.Builder().url(mConfig.serverUrl)
                .post(RequestBody.create(JSON_TYPE, record.toString())).build()).execute()) {
            trace(response.isSuccessful() ? "log sent" : "upload failed, HTTP " + response.code());
        } catch (Throwable e) {
            trace("upload failed " + e);
        }
    }

    private static void trace(String msg) {
        if (sTrackLog) {
            Log.i(TAG, msg);
        }
    }
}
