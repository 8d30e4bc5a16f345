/*
 * Mutable holder for one payment request as the game describes it. It covers product, price, game,
 * server, role, account and signing fields, each with a plain getter and setter. Nothing here
 * checks or converts a value, so amounts and timestamps stay strings, and payType is the only
 * numeric field.
 */
package com.welbevo.stsdk.pay.model;

/**
 * 游戏发起支付的订单信息
 */
public class PayInfo {
    private String gameOrderId;//游戏方订单号
    private String productId;
    private String productName;
    /**
     * Kept as a string, so decimal places and formatting are whatever the caller passes in.
     */
    private String productPrices;//支付金额
    private String callBackUrl;
    private String gameCode;
    private String gameName;
    /**
     * Underscored field names such as channel_code and game_platform keep that spelling in their
     * getter and setter names.
     */
    private String channel_code;
    private String balanceNum;
    /**
     * A primitive, so it reads 0 until setPayType is called.
     */
    private int payType;
    private String payPassword;
    private String ext;
    private String serverCode;
    private String serverName;
    /**
     * One of two signature fields alongside sign; both are stored as given, with no computing or
     * checking here.
     */
    private String verifySign;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String appId;
    private String uid;
    private String passPort;//平台账号
    private String game_platform;
    /**
     * Stored as text; its unit and format are set by the caller.
     */
    private String timeStamp;
    private String sign;//游戏服务端的签名

    /**
     * Every getter returns null for a field never set, except getPayType, which returns 0.
     */
    public String getGameOrderId() {
        return gameOrderId;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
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

    public String getProductPrices() {
        return productPrices;
    }

    public void setProductPrices(String productPrices) {
        this.productPrices = productPrices;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    public String getGameCode() {
        return gameCode;
    }

    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getChannel_code() {
        return channel_code;
    }

    public void setChannel_code(String channel_code) {
        this.channel_code = channel_code;
    }

    public String getBalanceNum() {
        return balanceNum;
    }

    public void setBalanceNum(String balanceNum) {
        this.balanceNum = balanceNum;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getPayPassword() {
        return payPassword;
    }

    public void setPayPassword(String payPassword) {
        this.payPassword = payPassword;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getServerCode() {
        return serverCode;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getVerifySign() {
        return verifySign;
    }

    public void setVerifySign(String verifySign) {
        this.verifySign = verifySign;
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

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPassPort() {
        return passPort;
    }

    public void setPassPort(String passPort) {
        this.passPort = passPort;
    }

    public String getGame_platform() {
        return game_platform;
    }

    public void setGame_platform(String game_platform) {
        this.game_platform = game_platform;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getSign() {
        return sign;
    }

    /**
     * Setters store values as given: null, empty or repeated calls simply overwrite the previous
     * value.
     */
    public void setSign(String sign) {
        this.sign = sign;
    }
}
