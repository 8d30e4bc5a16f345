/*
 * Static lookups of app version, screen class, OS version, device identifiers and manifest
 * meta-data. Failures from the package manager or telephony service become 0, an empty string or
 * null instead of exceptions. The UUID is generated once and then read back from preferences.
 */
package com.welbevo.stsdk.base.util.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.welbevo.stsdk.base.manager.SharePreferenceManager;

import java.util.UUID;

/**
 * 设备与应用信息
 */
public class DeviceUtil {

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 means the version code could not be read.
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    //设备类型：1 手机，2 平板
    public static int getDeviceType(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Large and xlarge screen-size classes count as tablets; small, normal and undefined all
        // give 1.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 2 : 1;
    }

    //操作系统版本号
    public static String getSystemVersionCode() {
        return Build.VERSION.RELEASE;
    }

    //与统计、支付使用同一个设备 id
    public static String getUniquePsuedoID(Context context) {
        return com.utils.android.library.utils.DeviceUtil.getUniquePsuedoID(context);
    }

    //无权限或系统不允许时返回 null
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Catching Exception also covers the SecurityException thrown when the phone-state
            // permission is missing.
            return tm.getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    //首次调用时生成并保存
    public static String getUuid(Context context) {
        SharePreferenceManager manager = SharePreferenceManager.getInstance(context);
        String uuid = manager.getUuid();
        // Empty and null both count as missing, so a stored empty string is replaced by a new
        // random UUID.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            manager.setUuid(uuid);
        }
        return uuid;
    }

    //读取 application 的 meta-data，没有时返回 null
    public static String getMeteData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            // toString keeps numeric or boolean meta-data usable; for example, an integer 123
            // comes back as "123".
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
