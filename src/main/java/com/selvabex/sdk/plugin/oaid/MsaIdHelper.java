/*
 * Holds one AppIdsUpdater given at construction; the Context passed to getDeviceIds is not read,
 * and OnIdsAvalid is never called from this class.
 */
package com.selvabex.sdk.plugin.oaid;

import android.content.Context;

import com.utils.android.library.log.LOG;

/**
 * 移动安全联盟（MSA）设备标识获取。本构建不带 MSA 库，getDeviceIds 直接回调 onIdsUnAvalid
 */
public class MsaIdHelper {

    private final AppIdsUpdater appIdsUpdater;

    public MsaIdHelper(AppIdsUpdater appIdsUpdater) {
        this.appIdsUpdater = appIdsUpdater;
    }

    public void getDeviceIds(Context context) {
        LOG.i("MsaIdHelper msa sdk is not in this build");
        // A null updater is allowed; the call then only logs.
        if (appIdsUpdater != null) {
            appIdsUpdater.onIdsUnAvalid();
        }
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(String oaid, String vaid, String aaid);

        void onIdsUnAvalid();
    }
}
