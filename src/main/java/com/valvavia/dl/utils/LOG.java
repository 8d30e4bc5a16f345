/*
 * Thin wrappers over android.util.Log that drop every message unless the global STDLConfigs.LOG
 * flag is true. The flag is read on each call, so toggling it takes effect immediately.
 */
package com.valvavia.dl.utils;

import android.util.Log;

/**
 * 日志工具，只在 STDLConfigs.LOG 打开时输出；msg 可能为 null（如 e.getMessage()），转成 "null"
 */
public class LOG {

    public static void i(String tag, String msg) {
        if (STDLConfigs.LOG) Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (STDLConfigs.LOG) Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (STDLConfigs.LOG) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (STDLConfigs.LOG) Log.e(tag, String.valueOf(msg));
    }
}
