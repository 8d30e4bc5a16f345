/*
 * Single-method callback that delivers a result code together with JSON text.
 */
package com.welbevo.stsdk.opensdk.platform;

/**
 * 防沉迷查询结果
 */
public interface STVerifyIdCardListener {
    void onVerifyIdCardResult(int code, String json);
}
