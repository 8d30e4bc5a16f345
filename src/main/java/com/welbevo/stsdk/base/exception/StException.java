/*
 * Checked exception pairing a message with an int error code that is fixed at construction and
 * exposed read-only.
 */
package com.welbevo.stsdk.base.exception;

/**
 * 带错误码的 SDK 异常
 */
public class StException extends Exception {
    private final int errorCode;

    public StException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
