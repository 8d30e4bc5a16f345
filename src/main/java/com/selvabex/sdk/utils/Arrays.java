/*
 * A null array never matches, and null elements are skipped, so searching for null returns false.
 */
package com.selvabex.sdk.utils;

public class Arrays {

    /** 数组中是否包含指定字符串 */
    public static boolean contain(String[] array, String value) {
        if (array == null) {
            return false;
        }
        for (String item : array) {
            if (item != null && item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
