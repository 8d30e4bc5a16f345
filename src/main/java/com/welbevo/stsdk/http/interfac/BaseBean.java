/*
 * Response envelope filled by Gson and read only through getters; code, msg and data have no
 * setters.
 */
package com.welbevo.stsdk.http.interfac;

/**
 * 接口返回的外层结构：code 为 200 表示成功，msg 为提示文字，data 为数据
 */
public class BaseBean<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
