/*
 * Mutable row holder for a remembered account; fields are stored as given with no checks. The
 * password has a setter only, so once stored it is never exposed through this class or its
 * toString.
 */
package com.welbevo.stsdk.db;

/**
 * 本地记住的账号（User 表的一行）
 */
public class DBUserBean {
    private String uid;
    private String showUser;
    private String token;
    private String loginType;//"1" 账号 "2" Facebook "3" Google
    private String passport;
    private String password;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getShowUser() {
        return showUser;
    }

    public void setShowUser(String showUser) {
        this.showUser = showUser;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getPassport() {
        return passport;
    }

    public void setPassport(String passport) {
        this.passport = passport;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    //日志用，不含 token 与密码
    @Override
    public String toString() {
        // Fields are joined as is, so a null field prints as the word null.
        return "DBUserBean{uid=" + uid + ", showUser=" + showUser + ", loginType=" + loginType
                + ", passport=" + passport + "}";
    }
}
