package com.selvabex.sdk.listener;

/**
 * 版本更新时交由外部（游戏）处理的动作回调；当前没有调用方使用其成员
 */
public interface IVersionUpdateOutSideActionListener {
}
