/*
 * Order status filled by Gson; its three fields are reachable only through the JSON string that
 * toString returns.
 */
package com.welbevo.stsdk.pay.model;

import com.google.gson.Gson;

/**
 * 订单查询结果，toString 为交给游戏的 JSON
 */
public class PayComplete {
    private String order_id;
    private String game_order_id;
    private String price;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
