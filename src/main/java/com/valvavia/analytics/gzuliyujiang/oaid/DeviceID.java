/*
 * Asks the factory for the OAID source and either hands the callback to it or reports an error at
 * once. Any throwable from creating or querying the source is logged and turned into an
 * OAIDException for the callback.
 */
package com.valvavia.analytics.gzuliyujiang.oaid;

import android.content.Context;

import com.valvavia.analytics.gzuliyujiang.oaid.impl.OAIDFactory;

/**
 * OAID 入口：设备上有可用的厂商服务时由对应实现异步返回，否则立即回调 onOAIDGetError；不抛异常、不阻塞调用线程
 */
public class DeviceID {

    public static void getOAID(Context context, IGetter getter) {
        try {
            IOAID oaid = OAIDFactory.create(context);
            if (oaid.supported()) {
                oaid.doGet(getter);
                return;
            }
            getter.onOAIDGetError(new OAIDException("OAID is not supported on this device"));
        } catch (Throwable e) {
            OAIDLog.print(e);
            getter.onOAIDGetError(new OAIDException("OAID get failed: " + e));
        }
    }
}
