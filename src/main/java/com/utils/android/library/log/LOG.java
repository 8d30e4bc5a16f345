/*
 * Single-argument i logs under the fixed tag YFYSDK; the two-argument forms use the caller's tag
 * as given, and only msg is converted.
 */
package com.utils.android.library.log;

import android.util.Log;

/**
 * 日志工具；msg 可能为 null（如 e.getMessage()），android.util.Log 不接受 null，这里转成 "null"
 */
public class LOG {

    private static final String TAG = "YFYSDK";

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
