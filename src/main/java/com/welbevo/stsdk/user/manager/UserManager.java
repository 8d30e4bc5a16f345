/*
 * Process-wide, memory-only holder for the current user and a separate logged-in flag, created
 * lazily with double-checked locking.
 */
package com.welbevo.stsdk.user.manager;

import android.content.Context;

import com.welbevo.stsdk.user.model.User;

/**
 * 当前登录用户（仅内存）
 */
public class UserManager {
    /**
     * volatile makes the double-checked creation publish a fully built instance.
     */
    private static volatile UserManager sInstance;
    private User mUser;
    private boolean mLogin;

    public static UserManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (UserManager.class) {
                if (sInstance == null) {
                    sInstance = new UserManager();
                }
            }
        }
        return sInstance;
    }

    public User getUser() {
        return mUser;
    }

    /**
     * Does not change the login flag; hasLogin reflects only setLogin and deleteUser.
     */
    public void setUser(User user) {
        this.mUser = user;
    }

    //退出登录：清除用户与登录标记
    public void deleteUser() {
        this.mUser = null;
        this.mLogin = false;
    }

    public void setLogin(boolean login) {
        this.mLogin = login;
    }

    public boolean hasLogin() {
        return mLogin;
    }
}
