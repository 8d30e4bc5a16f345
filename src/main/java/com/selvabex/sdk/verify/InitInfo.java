/*
 * Copies two values out of the server data object and keeps the full object as a string.
 */
package com.selvabex.sdk.verify;

import org.json.JSONObject;

/**
 * YFY 服务端初始化返回的数据（与 welbevo 的 InitInfo 无关）
 */
public class InitInfo {

    private int allow_notice;
    private String currency;
    private String jsonData;

    public InitInfo(JSONObject data) {
        // Missing keys yield 0 and an empty currency, so an absent allow_notice means no notice.
        this.allow_notice = data.optInt("allow_notice");
        this.currency = data.optString("currency");
        this.jsonData = data.toString();
    }

    /** 0 表示不展示公告 */
    public int getAllow_notice() {
        return allow_notice;
    }

    /** 货币代码，多货币模式下为 "CUSTOM" */
    public String getCurrency() {
        return currency;
    }

    /** 原始 JSON */
    public String getJsonData() {
        return jsonData;
    }
}
