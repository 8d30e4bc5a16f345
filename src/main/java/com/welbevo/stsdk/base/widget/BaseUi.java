/*
 * Contract a screen view offers to its presenter and host: progress dialogs, toasts and tips,
 * starting activities with or without a result, setting a result and finishing, relaying activity
 * lifecycle calls, and reading or storing the current user, context and cache manager. BaseView
 * implements it by forwarding navigation, results and finish to an attached BaseActivity and doing
 * nothing for those calls when none is attached.
 */
package com.welbevo.stsdk.base.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welbevo.stsdk.base.presenter.BasePresenter;
import com.utils.android.library.manager.CacheManager;
import com.welbevo.stsdk.base.widget.progress.STProgressDialogWithTimer;
import com.welbevo.stsdk.user.model.User;

/**
 * Each showProgres and showProgress call in BaseView first dismisses the dialog it is tracking, so
 * a second call replaces the first dialog instead of stacking another.
 */
public  interface BaseUi {

    /**
     * 显示进度条
     */
    public void showProgres();

    /**
     * Same as showProgres() but with a message set on the dialog.
     */
    public void showProgres(String msg);

    /**
     * Shows a dialog that is given timer and reports to onTimerListener; in BaseView it is built
     * through STProgressDialog's timer overload.
     */
    public void showProgress(String message, int timer, STProgressDialogWithTimer.OnTimerListener onTimerListener);

    /**
     * 显示提示信息
     */
    public void showTip(String tip);


    /**
     * 关闭进度条
     */
    public void dismissProgress();

    /**
     * 显示吐丝（toast）
     */
    public void showToast(String message);


    /**
     * 启动另一个activity
     */
    public void startActivity(Class<?> clazz);


    /**
     * 启动另一个activity
     */
    public void startActivity(Bundle bundle, Class<?> clazz);


    /**
     * 获取启动intent数据时的key
     */
    String getIntentExtrasKey();



    /**
     *
     * 启动activity并包含返回值
     */
    public void startActivityForResult(Class<?> clazz, int requestCode);

    /**
     * 启动activity并包含返回值
     */
    public void startActivityForResult(Bundle bundle, Class<?> clazz, int requestCode);

    /**
     * 关闭自己
     * 相当于重写了Activity的finish方法
     * finish()
     */
    public void finish();

    /**
     * 设置activity通信方式
     */
    public void setResult(int resultCode);

    /**
     * 设置activity通信方式
     */
    public void setResult(int resultCode, Intent data);


    /**
     * activity生命周期-start
     */
    public void onStart();

    /**
     * activity生命周期-new intent
     */
    public void onNewIntent(Intent intent);
    /**
     * activity生命周期-destroy
     */
    public void onDestroy();

    /**
     * activity生命周期-activity result
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 设置presenter
     */
    public void setPresenter(BasePresenter presenter);

    /**
     * 设置可见性
     */
    public void setVisible(int visible);

    /**
     * 设置用户信息
     */
    public void setUser(User user);

    /**
     * 获取用户信息
     */
    public User getUser();

    /**
     * 获取context
     */
    public Context getAppContext();

    /**
     * 获取cache管理器
     */
    CacheManager getCacheManager();
}
