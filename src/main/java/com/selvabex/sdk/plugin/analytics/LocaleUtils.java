/*
 * Builds locale and time zone strings from the device defaults: a language-country code, the
 * country code, and a GMT offset such as GMT+08:00. getInstance creates the instance lazily
 * without synchronisation, while the static createGmtOffsetString and appendNumber do the offset
 * formatting.
 */
package com.selvabex.sdk.plugin.analytics;

import java.util.Locale;
import java.util.TimeZone;

/**
 * @Description: 国家地区语言环境工具类
 */
public class LocaleUtils {

    private static LocaleUtils instance;

    public static LocaleUtils getInstance() {
        if (instance == null) {
            instance = new LocaleUtils();
        }

        return instance;
    }

    public String getLanguageCode() {
        Locale aLocale = Locale.getDefault();
        // For example "en-US"; a locale with no country gives "en-".
        return aLocale.getLanguage() + "-" + aLocale.getCountry();
    }

    public String getCountryCode() {
        Locale aLocale = Locale.getDefault();
        return aLocale.getCountry();
    }

    /**
     * 时区
     */
    public String GmtOffset() {
        TimeZone tz = TimeZone.getDefault();
        // getOffset at the current time includes any daylight-saving shift in effect now.
        int offsetInMillis = tz.getOffset(System.currentTimeMillis());
        return createGmtOffsetString(true, true, offsetInMillis);
    }

    public static String createGmtOffsetString(boolean includeGmt,
                                               boolean includeMinuteSeparator, int offsetMillis) {
        // The offset is reduced to whole minutes and the sign is taken off, so hours and minutes
        // are formatted from a positive value. For example, -19800000 ms gives -330 minutes, which
        // becomes sign '-', 5 hours and 30 minutes, or "GMT-05:30".
        int offsetMinutes = offsetMillis / 60000;
        char sign = '+';
        if (offsetMinutes < 0) {
            sign = '-';
            offsetMinutes = -offsetMinutes;
        }
        StringBuilder builder = new StringBuilder(9);
        if (includeGmt) {
            builder.append("GMT");
        }
        builder.append(sign);
        appendNumber(builder, 2, offsetMinutes / 60);
        if (includeMinuteSeparator) {
            builder.append(':');
        }
        appendNumber(builder, 2, offsetMinutes % 60);
        return builder.toString();
    }

    private static void appendNumber(StringBuilder builder, int count, int value) {
        String string = Integer.toString(value);
        // Left-pads with zeros up to count digits, so 5 becomes "05"; values that are already
        // longer are not cut.
        for (int i = 0; i < count - string.length(); i++) {
            builder.append('0');
        }
        builder.append(string);
    }
}
