/*
 * Lazily builds one HuaweiImpl and returns that same instance on every call. The application
 * context is preferred, so the cached object does not hold an Activity.
 */
package com.valvavia.analytics.gzuliyujiang.oaid.impl;

import android.content.Context;

import com.valvavia.analytics.gzuliyujiang.oaid.IOAID;

/**
 * 创建 OAID 实现；目前只有华为（HMS）一种。实例保留，以便 HuaweiImpl 缓存的结果被后续调用复用
 */
public class OAIDFactory {

    private static IOAID ioaid;

    public static synchronized IOAID create(Context context) {
        if (ioaid == null) {
            ioaid = new HuaweiImpl(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return ioaid;
    }
}
