/*
 * Applies one shared typeface, read from the app's assets, to text views. sLoaded is set before
 * the load is tried, so the asset is read at most once, a failed load is never retried, and later
 * calls keep each view's own font.
 */
package com.welbevo.stsdk.utils;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * 字体工具。ArYuan 字体从 assets/ArYuan.ttf 读取一次；读不到时保留控件原来的字体
 */
public class FontUtils {

    private static final String AR_YUAN = "ArYuan.ttf";
    private static Typeface sArYuan;
    private static boolean sLoaded;

    public static void setFontWithArYuan(TextView textView) {
        if (!sLoaded) {
            sLoaded = true;
            try {
                sArYuan = Typeface.createFromAsset(textView.getContext().getAssets(), AR_YUAN);
            } catch (RuntimeException e) {
                sArYuan = null;
            }
        }
        if (sArYuan != null) {
            textView.setTypeface(sArYuan);
        }
    }
}
