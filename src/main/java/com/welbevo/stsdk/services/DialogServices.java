/*
 * Service that offers no binder: onBind returns null, so it can be started but not bound to.
 */
package com.welbevo.stsdk.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 定时弹出网页的服务；任务本身由 hover.handler.WeakReferenceHandler 排程
 */
public class DialogServices extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
