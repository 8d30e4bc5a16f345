package com.welbevo.stsdk.widget.edit;

/**
 * 输入完成后的接口回调
 *
 * @类名 OnInputListener
 */
public abstract class OnInputListener {
    /**
     * 输入完成后的接口回调
     *
     * @param str   输出的字符串
     */
    public abstract void onInputFinished(String str);

    /**
     * 监听输入变化
     *
     * @param str 输出的字符串
     */
    public void onInputChanged(String str) {
    }
}
