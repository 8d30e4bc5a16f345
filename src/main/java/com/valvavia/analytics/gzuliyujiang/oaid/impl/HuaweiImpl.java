/*
 * Finds which of three packages is installed and reads the advertising identifier through it on a
 * background thread, then hands the result to callers on the main thread. supported() probes the
 * packages and records packageName. doGet() queues each distinct getter and starts one request
 * while none is in flight. Each outcome of the worker thread is posted to the main looper, where
 * the cached fields are set, notifyGetters drains the queue and requestFinished is set. Later
 * calls replay the cached value or error. The flags and queue are shared between callers and
 * posted runnables without locking.
 */
package com.valvavia.analytics.gzuliyujiang.oaid.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.valvavia.analytics.gzuliyujiang.oaid.IGetter;
import com.valvavia.analytics.gzuliyujiang.oaid.IOAID;
import com.valvavia.analytics.gzuliyujiang.oaid.OAIDException;
import com.valvavia.analytics.gzuliyujiang.oaid.OAIDLog;
import com.valvavia.analytics.gzuliyujiang.oaid.hw.AdvertisingIdClient;
import com.valvavia.analytics.gzuliyujiang.oaid.util.DeviceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 华为OAID获取
 */
class HuaweiImpl implements IOAID {
    private final Context context;
    private String packageName;

    public HuaweiImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean supported() {
        // Without a context none of the package lookups can run, so the provider reports
        // unsupported.
        if (context == null) return false;
        boolean supported = false;
        try {
            // Probe order is hwid, then hwid.tv, then hms, and the first installed package wins.
            if (DeviceUtil.getPackageInfo(context, "com.huawei.hwid", 0) != null) {
                packageName = "com.huawei.hwid";
                supported = true;
            } else if (DeviceUtil.getPackageInfo(context, "com.huawei.hwid.tv", 0) != null) {
                packageName = "com.huawei.hwid.tv";
                supported = true;
            } else {
                // packageName is assigned before the check, so it holds this name even when the
                // result is false.
                packageName = "com.huawei.hms";
                if (DeviceUtil.getPackageInfo(context, "com.huawei.hms", 0) != null) {
                    supported = true;
                }
            }
        } catch (Exception e) {
            // A failed lookup is logged and leaves supported false.
            OAIDLog.print(e);
        }
        return supported;
    }

    /**
     * Getters waiting on the in-flight request; notifyGetters empties it after every delivery.
     */
    private List<IGetter> iGetters = new ArrayList<>();
    /**
     * Set when the first request starts and never cleared, so calls made before the result arrives
     * are only queued.
     */
    private boolean requesting;
    /**
     * Set on the main thread after the queued getters were notified; from then on doGet answers
     * from the cached fields.
     */
    private boolean requestFinished;
    private String requestedOAIDValue;
    private Exception requestedOAIDException;
    @Override
    public void doGet(final IGetter getter) {
        try {
            if (context == null) return;
            if (getter == null) return;
            // For example, a second caller arriving after a successful read gets the cached value
            // at once and is never queued.
            if(requestFinished){
               Log.d("st sdk log", " HuaweiImpl "+" oaid已经请求完毕"+" requestedOAIDValue = " + requestedOAIDValue + " requestedOAIDException = " + requestedOAIDException);
                // A non-empty value wins; an empty value with no stored exception yields a generic
                // error.
                if (!TextUtils.isEmpty(requestedOAIDValue)) {
                    getter.onOAIDGetComplete(requestedOAIDValue);
                } else if (requestedOAIDException != null) {
                    getter.onOAIDGetError(requestedOAIDException);
                } else {
                    getter.onOAIDGetError(new OAIDException("OAID maybe is Empty"));
                }
                return;
            }
            if(getter != null){
                if(iGetters != null){
                    // contains() uses equals, so a getter registered twice during one request
                    // receives a single callback.
                    if(!iGetters.contains(getter)){
                        Log.d("st sdk log", " HuaweiImpl "+" 添加到接口队列中，等待结果统一观察者返回");
                        iGetters.add(getter);
                    }
                }
            }
            if (requesting) {
                Log.d("st sdk log", " HuaweiImpl "+" 已经进行了请求");
                return;
            }

            Log.d("st sdk log", " HuaweiImpl "+" 初次进行请求");
            requesting = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The blocking client call runs off the main thread, and every outcome is posted back to
        // the main looper.
        new Thread() {
            @Override
            public void run() {

                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    if (info == null) {
                        // A null info is turned into an error that is cached, so later callers get
                        // the same exception.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    OAIDException exception = new OAIDException("Advertising identifier info is null");
                                    requestedOAIDException = exception;
                                    notifyGetters("",exception);
                                    requestFinished = true;
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        return;
                    }
                    // An id is read here, and the limit flag is checked only afterward.
                    Log.d("st sdk log", " HuaweiImpl "+" ："+info.getId());
                    // With ad tracking limited, the returned id is discarded and an error is
                    // delivered instead.
                    if (info.isLimitAdTrackingEnabled()) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    OAIDException exception = new OAIDException("User has disabled advertising identifier");
                                    requestedOAIDException = exception;
                                    notifyGetters("",exception);
                                    requestFinished = true;
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        return;
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // An empty id takes the error path in notifyGetters, and later
                                // calls then get the "OAID maybe is Empty" error.
                                String oaid =  info.getId();
                                requestedOAIDValue = oaid;
                                notifyGetters(oaid,null);
                                requestFinished = true;
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (final IOException e) {
                    // An IOException from the client is logged here and then cached and delivered
                    // like the other failures.
                    OAIDLog.print(e);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                requestedOAIDException = e;
                                notifyGetters("",e);
                                requestFinished = true;
                            } catch (Throwable th) {
                                th.printStackTrace();
                            }
                        }
                    });

                }
            }
        }.start();
    }

    /**
     * Every queued getter is notified once, then the queue is cleared.
     */
    private void notifyGetters(String result,Exception exception) {
        try {
            if(iGetters != null){
                for(IGetter getter : iGetters){
                    if(getter != null){
                        // An empty result selects the error path: the passed exception if there is
                        // one, otherwise a generic one.
                        if (!TextUtils.isEmpty(result)) {
                            Log.d("st sdk log", " HuaweiImpl "+" notifyGetters result = "+result);
                            getter.onOAIDGetComplete(result);
                        }else {
                            Log.d("st sdk log", " HuaweiImpl "+" notifyGetters exception");
                            if (exception != null) {
                                getter.onOAIDGetError(exception);
                            } else {
                                getter.onOAIDGetError(new OAIDException("oa_id maybe is Empty"));
                            }
                        }
                    }
                }
                // Cleared after the loop so each queued getter is called exactly once per
                // delivery.
                iGetters.clear();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
}
