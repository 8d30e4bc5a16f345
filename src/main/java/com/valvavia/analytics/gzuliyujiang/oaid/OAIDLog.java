/*
 * Writes debug output under the OAID tag, with full stack traces for throwables and plain text for
 * anything else.
 */
package com.valvavia.analytics.gzuliyujiang.oaid;

import android.util.Log;

public class OAIDLog {

    private static final String TAG = "OAID";

    public static void print(Object log) {
        Log.d(TAG, log instanceof Throwable ? Log.getStackTraceString((Throwable) log) : String.valueOf(log));
    }
}
