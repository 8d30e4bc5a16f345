/*
 * Lazily creates one shared YFYScanCode on first access, which loads the scan plugin in its
 * constructor.
 */
package com.selvabex.sdk.platform;

import com.selvabex.sdk.plugin.YFYScanCode;

/**
 * 扫一扫功能平台封装
 */

public class YFYScanPlatform {

    private static YFYScanCode yfyScan;

    public static YFYScanCode getInstance() {
        if (yfyScan == null) {
            yfyScan = new YFYScanCode();
        }
        return yfyScan;
    }

    private YFYScanPlatform() {
    }
}
