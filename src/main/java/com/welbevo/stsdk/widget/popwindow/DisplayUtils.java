package com.welbevo.stsdk.widget.popwindow;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 得到设备屏幕的宽高、密度等信息的工具类
 *
 * @类名 DisplayUtils
 */
public class DisplayUtils {

    /**
     * 得到设备屏幕的分辨率：宽、高
     *
     * @param context
     * @return
     */
    public static DisplayMetrics display(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * 得到设备屏幕宽度
     *
     * @param context
     * @return
     */
    public static int width(Context context) {
        DisplayMetrics dm = display(context);
        if (dm == null) {
            return 0;
        }
        return dm.widthPixels;
    }

    /**
     * 得到设备屏幕高度
     *
     * @param context
     * @return
     */
    public static int height(Context context) {
        DisplayMetrics dm = display(context);
        if (dm == null) {
            return 0;
        }
        return dm.heightPixels;
    }

    /**
     * 根据手机的分辨率（dpi）从 dp 的单位 转成为 px(像素)
     *
     * @param context
     * @param dpValue
     * @return
     */
    public static int dp2px(Context context, float dpValue) {
        DisplayMetrics dm = display(context);
        if (dm == null) {
            return 0;
        }
        // Adding 0.5 before truncating rounds to the nearest pixel, for example 40 dp at density
        // 2.75 gives 110.5, which becomes 110.
        return (int) (dpValue * dm.density + 0.5f);
    }

    /**
     * 根据手机的分辨率（dpi）从 px(像素) 的单位 转成为	dp 的单位
     *
     * @param context
     * @param pxValue
     * @return
     */
    public static float px2dp(Context context, int pxValue) {
        DisplayMetrics dm = display(context);
        if (dm == null) {
            return 0;
        }
        // No rounding is applied, so the result can be fractional; 0 is returned when metrics are
        // unavailable.
        return pxValue / dm.density;
    }

    /**
     * 根据字体缩放比例从 sp 的单位 转成为 px(像素)
     *
     * @param context
     * @param spValue
     * @return
     */
    public static int sp2px(Context context, float spValue) {
        // Unlike the other conversions, this has no null check on the display metrics.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;

        return (int) (spValue * fontScale + 0.5f);

    }


}
