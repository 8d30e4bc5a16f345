/*
 * Builds a UUID from two int hashes, one taken from the lengths of build properties and one from
 * ANDROID_ID.
 */
package com.utils.android.library.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

public class DeviceUtil {

    /**
     * 伪唯一设备 id：由设备硬件信息和 ANDROID_ID 生成，同一设备（同一签名的应用）每次得到同一个值，无需权限
     */
    public static String getUniquePsuedoID(Context context) {
        // Each length % 10 is appended as one digit, not summed, because the left operand is
        // already a String; for example, a 7-character BOARD adds "7".
        String devIDShort = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
                + Build.DEVICE.length() % 10 + Build.MANUFACTURER.length() % 10
                + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10;
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            androidId = "serial";
        }
        return new UUID(devIDShort.hashCode(), androidId.hashCode()).toString();
    }
}
