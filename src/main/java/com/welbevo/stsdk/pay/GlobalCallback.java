/*
 * Callback contract that hands the caller an integer result code and a message.
 */
package com.welbevo.stsdk.pay;

public interface GlobalCallback {
    void onCallBack(int code, String msg);
}
