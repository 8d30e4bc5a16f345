/*
 * Thin static wrapper that forwards each log level to LOG; the exception variant logs at info
 * level and appends only the exception message, not its stack trace.
 */
package com.welbevo.stsdk.pay.model;

import com.valvavia.dl.utils.LOG;

public class SDKLog {

    public static void i(String tag, String titleTxt) {
        LOG.i(tag, titleTxt);
    }

    public static void e(String tag, String describe, Exception e) {
        LOG.i(tag, describe + " " + e.getMessage());
    }

    public static void e(String tag, String describe) {
        LOG.e(tag, describe);
    }

    public static void d(String tag, String titleTxt) {
        LOG.d(tag, titleTxt);
    }

    public static void w(String tag, String titleTxt) {

        LOG.w(tag, titleTxt);

    }
}
