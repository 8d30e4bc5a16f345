/*
 * Reads the default locale's language and country, and formats the current time-zone offset as a
 * "GMT+hh:mm" string. Instances come from a lazily created singleton, while the offset formatting
 * is static and usable on its own.
 */
package com.selvabex.sdk.utils;

import java.util.Locale;
import java.util.TimeZone;

/**
 * 语言&国家地区工具类
 */
public class LocaleUtils {
    private static LocaleUtils instance;

    public static LocaleUtils getInstance() {
        if (instance == null) {
            instance = new LocaleUtils();
        }
        return instance;
    }

    /**
     * 遵循ISO 639标准的国家语言代码
     */
    public String getLanguageCode() {
        Locale locale = Locale.getDefault();
        // For example, this gives "zh-CN", or "en-" when the locale has no country.
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    /**
     * 获取ISO 3166-1标准国家代码
     */
    public String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public String GmtOffset() {
        TimeZone tz = TimeZone.getDefault();
        long date = System.currentTimeMillis();
        // The offset is taken at the current instant, so it includes daylight saving time when
        // that is in effect.
        int mLocalOffset = tz.getOffset(date);
        return createGmtOffsetString(true, true, mLocalOffset);
    }

    public static String createGmtOffsetString(boolean includeGmt, boolean includeMinuteSeparator, int offsetMillis) {
       // Any part of a minute is truncated. For example, -19800000 ms gives -330 minutes, then
       // sign '-', 05 hours and 30 minutes, so "GMT-05:30".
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
        // Pads with zeros up to count digits. A value already wider, such as 123, is appended
        // unpadded.
        for (int i = 0; i < count - string.length(); i++) {
            builder.append('0');
        }
        builder.append(string);
    }
}
