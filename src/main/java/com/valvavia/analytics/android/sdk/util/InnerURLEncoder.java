/*
 * Wraps the standard URL encoder with a fixed UTF-8 charset, so callers pass only the string.
 */
package com.valvavia.analytics.android.sdk.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class InnerURLEncoder {

    /**
     * UTF-8 URL 编码
     */
    public static String encode(String s) throws UnsupportedEncodingException {
        return URLEncoder.encode(s, "UTF-8");
    }
}
