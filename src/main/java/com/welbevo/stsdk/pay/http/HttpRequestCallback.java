/*
 * Empty defaults for all four pay-request outcomes, so a caller overrides only those it needs;
 * onRepair and onFail4040 add to the interface.
 */
package com.welbevo.stsdk.pay.http;

public class HttpRequestCallback implements IHttpRequestCallback {

    @Override
    public void onSuccess(String msg) {
        // 默认实现为空，实现类需要重写此方法
    }

    @Override
    public void onFail(String status) {
        // 默认实现为空，实现类需要重写此方法
    }

    public void onRepair(boolean isException, String msg) {
        // 默认实现为空，实现类需要重写此方法
    }

    public void onFail4040(String msg) {

    }

}
