/*
 * Default request callbacks: success does nothing, onError(Throwable) only logs, and the
 * server-error overload feeds into it.
 */
package com.welbevo.stsdk.http.listener;

import com.valvavia.dl.utils.LOG;

/**
 * 请求结果回调，按需覆盖
 */
public class SimpleNetResponseListener<T> {
    private static final String TAG = "SimpleNetResponseListener";

    public void onSucceed(T data, String method) {
    }

    public void onError(Throwable e) {
        // Accepts a null error and logs it as null.
        LOG.e(TAG, "onError " + (e == null ? null : e.getMessage()));
    }

    /**
     * 服务端返回的错误（code 不为 200），默认按普通错误交给 onError(Throwable)，消息为服务端文字
     */
    public void onError(int code, String msg) {
        onError(new Throwable(msg));
    }
}
