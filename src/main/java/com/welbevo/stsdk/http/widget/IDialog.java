package com.welbevo.stsdk.http.widget;

/**
 * 请求时的加载框模式
 */
public interface IDialog {
    //不显示加载框
    int UN_LOADING = 0;
    //显示不可取消的加载框
    int FORBID_LOADING = 1;
}
