/*
 * Static info-log pass-through to LOG using the caller's tag.
 */
package com.selvabex.sdk.log;

import com.utils.android.library.log.LOG;

public class Log {

    public static void i(String tag, String msg) {
        LOG.i(tag, msg);
    }
}
