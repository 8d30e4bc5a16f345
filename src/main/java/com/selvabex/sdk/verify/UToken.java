/*
 * Has no setters, and which constructor runs decides success. The no-argument one leaves every
 * other field at its default. The four-argument one sets suc to true whatever is passed, nulls
 * included.
 */
package com.selvabex.sdk.verify;

/**
 * YFY 服务端登录认证结果
 */
public class UToken {

    private boolean suc;
    private String userID;
    private String sdkUserID;
    private String token;
    private boolean register;

    /** 认证失败 */
    public UToken() {
        this.suc = false;
    }

    /** 认证成功；register 表示本次为新注册账号 */
    public UToken(String userID, String sdkUserID, String token, boolean register) {
        this.suc = true;
        this.userID = userID;
        this.sdkUserID = sdkUserID;
        this.token = token;
        this.register = register;
    }

    /**
     * Check this before reading the other getters, which return null on failure.
     */
    public boolean isSuc() {
        return suc;
    }

    public String getUserID() {
        return userID;
    }

    /** 渠道（ST）用户 id */
    public String getSdkUserID() {
        return sdkUserID;
    }

    public String getToken() {
        return token;
    }

    public boolean isRegister() {
        return register;
    }
}
