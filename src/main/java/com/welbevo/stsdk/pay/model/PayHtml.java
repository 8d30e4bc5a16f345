/*
 * Read-only order creation result filled by Gson; with default naming, the field names match the
 * JSON keys.
 */
package com.welbevo.stsdk.pay.model;

/**
 * 下单结果：平台订单号、Google 商品 id 与签名
 */
public class PayHtml {
    private String order_id;
    private String google_product_id;
    private String sign;

    public String getOrder_id() {
        return order_id;
    }

    public String getGoogle_product_id() {
        return google_product_id;
    }

    public String getSign() {
        return sign;
    }
}
