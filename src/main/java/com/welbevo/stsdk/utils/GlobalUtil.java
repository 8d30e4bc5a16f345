/*
 * Holds static, process-wide values: the currency symbol, stored and returned unchanged, and the
 * JVM default time-zone id, which is read fresh on every call.
 */
package com.welbevo.stsdk.utils;

import java.util.TimeZone;

/**
 * 全局的支付货币符号（由 STSDK.setCurrencySymbol 设置）与当前时区
 */
public class GlobalUtil {

    private static String currencySymbol = "";

    public static void setCurrencySymbol(String symbol) {
        currencySymbol = symbol;
    }

    public static String getCurrencySymbol() {
        return currencySymbol;
    }

    /**
     * 当前时区 id，如 "Asia/Shanghai"
     */
    public static String getCurrentTimeZone() {
        return TimeZone.getDefault().getID();
    }
}
