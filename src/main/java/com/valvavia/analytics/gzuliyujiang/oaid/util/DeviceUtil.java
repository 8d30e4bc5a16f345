/*
 * Looks up another package's info and maps the not-installed case to null, so callers test for
 * null instead of catching NameNotFoundException.
 */
package com.valvavia.analytics.gzuliyujiang.oaid.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class DeviceUtil {

    /**
     * 未安装时返回 null
     */
    public static PackageInfo getPackageInfo(Context context, String packageName, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
