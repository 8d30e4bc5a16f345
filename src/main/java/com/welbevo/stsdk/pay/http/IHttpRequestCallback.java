/*
 * Declares the two outcomes a pay request reports: success text or failure status.
 */
package com.welbevo.stsdk.pay.http;

public interface IHttpRequestCallback {
    void onSuccess(String result);

    void onFail(String status);
}
