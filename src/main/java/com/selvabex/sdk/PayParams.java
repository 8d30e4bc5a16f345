/*
 * Mutable order holder that the game fills and passes to YFYPlatform.pay. That method copies most
 * fields into an order JSON, stores the JSON back through setYfyResult and hands the same object
 * to the pay plugin.
 */
package com.selvabex.sdk;

/**
 * 支付参数。yfyResult 是 YFY 服务端下单返回的订单 JSON，渠道支付插件据此发起支付
 */
public class PayParams {

    private String orderID;
    private String productId;
    private String productName;
    /**
     * Held as a double; YFYPlatform.pay writes a whole value without a decimal point, so 6.0 is
     * sent as "6".
     */
    private double price;
    private String roleId;
    private String roleName;
    /**
     * An int here, sent as a string in the order JSON, so 35 becomes "35".
     */
    private int roleLevel;
    /**
     * Sent as server_code; this is separate from YFYPlatform.getServerId, which returns the
     * configured server list id.
     */
    private String serverId;
    private String serverName;
    /**
     * Not copied into the order JSON that YFYPlatform.pay builds.
     */
    private String extension;
    /**
     * A string copied unchanged into the order JSON's timestamp field.
     */
    private String timestamp;
    /**
     * Supplied by the game and copied unchanged into the order JSON; this class computes nothing.
     */
    private String sign;
    /**
     * Null until YFYPlatform.pay builds the JSON; if building fails there, the field keeps
     * whatever value it held before.
     */
    private String yfyResult;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public double getPrice() {
        return price;
    }

    /**
     * The int overload widens to double, so setPrice(6) stores 6.0 and getPrice returns 6.0.
     */
    public void setPrice(int price) {
        this.price = price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getYfyResult() {
        return yfyResult;
    }

    public void setYfyResult(String yfyResult) {
        this.yfyResult = yfyResult;
    }
}
