/*
 * Delegates to WeakReferenceHandler.removeAllTask to drop delayed web-page tasks that are still
 * waiting.
 */
package com.welbevo.stsdk.base.common;

import com.welbevo.stsdk.hover.handler.WeakReferenceHandler;

/**
 * 延时弹出的网页任务
 */
public class ShowDialogCacheUrl {

    //退出游戏时取消所有尚未弹出的网页
    public static void clean() {
        WeakReferenceHandler.removeAllTask();
    }
}
