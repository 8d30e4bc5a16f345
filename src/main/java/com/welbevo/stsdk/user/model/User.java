/*
 * User returned by login and filled by Gson, plus a login_type set on the client afterwards.
 * toJsString serialises every field, including token and the nested Allow, into the JSON handed to
 * the game.
 */
package com.welbevo.stsdk.user.model;

import com.google.gson.Gson;

/**
 * 登录返回的用户信息；login_type（"login"/"register"）只在客户端设置
 */
public class User {
    private String uid;
    private String passport;
    private String show_user;
    private String token;
    private int is_first;//1 首次第三方登录
    private String fcm;//"2" 已开启防沉迷
    private long last_time;//剩余可玩时间（秒）
    private int is_adult;
    /**
     * Null when the response carries no allow object.
     */
    private Allow allow;
    private String login_type;

    public String getUid() {
        return uid;
    }

    public String getPassport() {
        return passport;
    }

    public String getShow_user() {
        return show_user;
    }

    public String getToken() {
        return token;
    }

    public int getIs_first() {
        return is_first;
    }

    public String getFcm() {
        return fcm;
    }

    public long getLast_time() {
        return last_time;
    }

    /**
     * Only last_time, is_adult and login_type can change after parsing.
     */
    public void setLast_time(long last_time) {
        this.last_time = last_time;
    }

    /**
     * is_adult has a setter but no getter, so it is read only through toJsString.
     */
    public void setIs_adult(int is_adult) {
        this.is_adult = is_adult;
    }

    public Allow getAllow() {
        return allow;
    }

    public String getLogin_type() {
        return login_type;
    }

    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }

    /**
     * 交给游戏的用户 JSON
     */
    public String toJsString() {
        // Builds a new Gson on each call; null fields are left out, because Gson skips nulls by
        // default.
        return new Gson().toJson(this);
    }

    /**
     * 防沉迷可玩时段：每天 elt 时起、egt 时止（几点钟），content 为受限时的提示
     */
    public static class Allow {
        private long egt;
        private long elt;
        private String content;

        public long getEgt() {
            return egt;
        }

        public long getElt() {
            return elt;
        }

        public String getContent() {
            return content;
        }
    }
}
