/*
 * Builds request signatures by MD5-hashing a canonical string of sorted parameters followed by a
 * secret.
 */
package com.welbevo.stsdk.base.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 接口签名
 */
public class ApiUtil {

    /**
     * 除 sign 外值非空的参数按 key 升序拼成 key=value&key=value，末尾直接接上 secret，取 UTF-8 的 MD5（小写十六进制）
     */
    public static String buildMd5Sign(HashMap<String, Object> params, String secret) {
        StringBuilder builder = new StringBuilder();
        // Copying into a TreeMap sorts the keys by String natural order, which is case-sensitive
        // with uppercase before lowercase. A null key throws here.
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            // Example: {b=2, a=1, sign=x, c=null} with secret s gives the string a=1&b=2s before
            // hashing.
            String value = entry.getValue() == null ? "" : String.valueOf(entry.getValue());
            if ("sign".equals(entry.getKey()) || value.isEmpty()) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(value);
        }
        if (secret != null) {
            builder.append(secret);
        }
        return md5(builder.toString());
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x pads each byte to two lowercase hex digits, so the result is always 32
                // characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
