/*
 * Static helper that logs info messages under the fixed YFYSDK tag.
 */
package com.selvabex.sdk.extra;

import com.utils.android.library.log.LOG;

public class SDKLog {

    private static final String TAG = "YFYSDK";

    public static void i(String msg) {
        LOG.i(TAG, msg);
    }
}
