/*
 * Reads the system display width in pixels without needing a Context.
 */
package com.selvabex.sdk.utils;

import android.content.res.Resources;

public class DisplayUtils {

    /**
     * 屏幕宽度（px）
     */
    public static int width() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
