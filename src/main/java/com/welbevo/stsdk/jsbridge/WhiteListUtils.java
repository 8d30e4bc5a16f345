/*
 * Supplies the domain whitelist that WJBridgeWebViewClient applies to http and https requests.
 * getInstance builds one shared instance with a fixed list on its first call, and
 * WHITE_LIST_SWITCH turns the filtering on or off for every client.
 */
package com.welbevo.stsdk.jsbridge;

import java.util.ArrayList;
import java.util.List;

/**
 * 白名单
 */

public class WhiteListUtils {
    /**
     * Public and mutable; setting it to false makes the client skip the whitelist entirely.
     */
    public static boolean WHITE_LIST_SWITCH = true;

    private List<String> whiteList;
    private static WhiteListUtils instance;

    /**
     * Plain entries match a domain and its subdomains; entries with a colon must match host:port
     * exactly.
     */
    public WhiteListUtils() {
        whiteList = new ArrayList<>();
        whiteList.add("gamehub.example");
        whiteList.add("sdkvendor.example");
        whiteList.add("gamestudio.example");
        whiteList.add("aliyun.com");
        whiteList.add("cdn.mirrorhost.example");
        whiteList.add("203.0.113.10:7701");
        whiteList.add("qq.com");
        whiteList.add("tenpay.com");
        whiteList.add("alipay.com");
        whiteList.add("alipayobjects.com");
        whiteList.add("alicdn.com");
        whiteList.add("geetest.com");
        whiteList.add("gtimg.com");
        whiteList.add("partnersdk.example");
        whiteList.add("weixin://");
        whiteList.add("alipays:");
    }

    public static WhiteListUtils getInstance() {
        if (instance == null) {
            instance = new WhiteListUtils();
        }
        return instance;
    }

    public List<String> getWhiteList() {
        return whiteList;
    }
}
