/*
 * Has only getters and no setters or constructor arguments, so its field values come from Gson
 * filling them by reflection from the server JSON. Any key absent from that JSON leaves its field
 * null.
 */
package com.selvabex.sdk.utils;

/**
 * YFY 服务端下单返回的订单（Gson 解析，字段名即 JSON 键名）
 */
public class StPayInfo {

    /**
     * appId is the one camel-case field; because Gson matches field names exactly, its JSON key
     * must be appId, not app_id.
     */
    private String appId;
    /**
     * timestamp and price are kept as Strings; callers that need numbers parse them.
     */
    private String timestamp;
    private String game_order_id;
    private String passport;
    private String uid;
    private String game_code;
    private String game_name;
    private String game_platform;
    private String server_code;
    private String server_name;
    private String product_id;
    private String product_name;
    private String price;
    private String role_id;
    private String role_name;
    private String role_level;
    /**
     * sign is carried as received; this class makes no signature check.
     */
    private String sign;
    private String channel_code;

    public String getAppId() {
        return appId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getGame_order_id() {
        return game_order_id;
    }

    public String getPassport() {
        return passport;
    }

    public String getUid() {
        return uid;
    }

    public String getGame_code() {
        return game_code;
    }

    public String getGame_name() {
        return game_name;
    }

    public String getGame_platform() {
        return game_platform;
    }

    public String getServer_code() {
        return server_code;
    }

    public String getServer_name() {
        return server_name;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getPrice() {
        return price;
    }

    public String getRole_id() {
        return role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public String getRole_level() {
        return role_level;
    }

    public String getSign() {
        return sign;
    }

    public String getChannel_code() {
        return channel_code;
    }
}
