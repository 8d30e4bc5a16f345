/*
 * Read-only fields of a real-name verification result, one getter each. With no setters or
 * constructors, values can only arrive through reflection.
 */
package com.welbevo.stsdk.verified.bean;

import com.welbevo.stsdk.user.model.User;

/**
 * 实名认证结果
 */
public class VerifiedBean {
    private int is_adult;
    private long last_time;//剩余可玩时间（秒）
    private int age;
    private User.Allow allow;

    public int getIs_adult() {
        return is_adult;
    }

    public long getLast_time() {
        return last_time;
    }

    public int getAge() {
        return age;
    }

    public User.Allow getAllow() {
        return allow;
    }
}
