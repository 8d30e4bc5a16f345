/*
 * Helpers for placing a PopupWindow and reading the screen size. showPopupWindow measures the
 * content and works out a position that is right-aligned to the screen and falls above or below
 * the anchor depending on the room beneath it. It then replaces both coordinates with the caller's
 * dp offsets, and show places the popup with showAtLocation counted from the top-left. The screen
 * size comes from the WindowManager's default display, and backgroundAlpha changes the
 * transparency of an activity's whole window.
 */
package com.welbevo.stsdk.widget.popwindow;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 和 View 相关的工具类
 *
 * @类名 ViewUtils
 */
public class ViewUtils {

    public static void showPopupWindow(PopupWindow popupWindow, View rootView, View anchorView, int offsetX, int offsetY) {
        int[] pos = calculatePopWindowPos(rootView, popupWindow.getContentView());
        if (pos == null) {
            return;
        }
        // Offsets are given in dp and converted to px here, so 10 dp at density 3.0 becomes 30 px.
        // These values, not the calculated ones, become the popup's x and y.
        offsetX = DisplayUtils.dp2px(rootView.getContext(), offsetX);
        offsetY = DisplayUtils.dp2px(rootView.getContext(), offsetY);
        pos[0] = offsetX;
        pos[1] = offsetY;
        show(popupWindow, rootView, pos);
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        // Reads the default display's metrics through WindowManager, unlike DisplayUtils.width,
        // which reads the context's resources.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }


    /**
     * 获得PopupWindow的显示位置
     *
     * @param anchorView  触发PopupWindow的View
     * @param contentView PopupWindow的视图
     * @return
     */
    private static int[] calculatePopWindowPos(final View anchorView, final View contentView) {
        final int windowPos[] = new int[2];
        final int anchorLoc[] = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        // 获取屏幕的高宽
        final int screenHeight = getScreenHeight(anchorView.getContext());
        final int screenWidth = getScreenWidth(anchorView.getContext());
        // Measured with an unspecified spec so the content reports its natural size even before it
        // is shown in a window.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // 计算contentView的高宽
        final int windowHeight = contentView.getMeasuredHeight();
        final int windowWidth = contentView.getMeasuredWidth();
        // 判断需要向上弹出还是向下弹出显示
        final boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < windowHeight);
        if (isNeedShowUp) {
            windowPos[0] = screenWidth - windowWidth;
            windowPos[1] = anchorLoc[1] - windowHeight;
        } else {
            windowPos[0] = screenWidth - windowWidth;
            windowPos[1] = anchorLoc[1] + anchorHeight;
        }
        return windowPos;
    }

    /**
     * 显示PopupWindow窗口
     *
     * @param popupWindow
     * @param anchorView
     * @param windowPos
     */
    private static void show(PopupWindow popupWindow, final View anchorView, final int[] windowPos) {
        // START | TOP makes the x and y values offsets from the top-left corner.
        popupWindow.showAtLocation(anchorView, Gravity.START | Gravity.TOP, windowPos[0], windowPos[1]);
    }

    //设置窗口的透明度
    public static void backgroundAlpha(float bgAlpha, Activity activity) {
        // The alpha applies to the activity's entire window, so 0.5 makes it half transparent. The
        // dim-behind flag is added on every call, including one that restores alpha 1.0, and this
        // method never clears it.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        activity.getWindow().setAttributes(lp);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

}
