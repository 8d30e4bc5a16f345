/*
 * Scan-code plugin contract: a support check and an open call.
 */
package com.selvabex.sdk;

/**
 * 扫一扫插件
 */
public interface IScanCode {

    boolean isSupportScanCode();

    void openScanCode();
}
