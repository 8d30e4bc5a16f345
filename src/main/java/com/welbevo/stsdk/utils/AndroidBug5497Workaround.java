/*
 * Keeps a full-screen activity's content above the soft keyboard. It listens to every global
 * layout pass and sizes the first child of android.R.id.content to the visible window height.
 * assistActivity must run after setContentView, because the constructor reads that child and its
 * layout params once. The registered listener holds the only reference to the instance.
 */
package com.welbevo.stsdk.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏 Activity 里软键盘弹出时 adjustResize 不生效（Android issue 5497）：按可见区域高度调整内容高度
 */
public class AndroidBug5497Workaround {

    private final View mChildOfContent;
    private final ViewGroup.LayoutParams mLayoutParams;
    /**
     * Visible height seen at the last change. It starts at 0, so the first layout pass with a
     * nonzero visible height runs the resize.
     */
    private int mUsableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mLayoutParams = mChildOfContent.getLayoutParams();
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom - r.top;
        // requestLayout below starts another layout pass. This check stops the listener from
        // resizing again when nothing changed.
        if (usableHeightNow != mUsableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            // For example, a root of 2000 px with 1200 px visible gives a difference of 800. That
            // is more than 2000 / 4 = 500, so the child is set to 1200 px. A 100 px gap from
            // system bars stays under 500 and restores MATCH_PARENT.
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // 高度差超过四分之一屏视为键盘弹出
            if (heightDifference > usableHeightSansKeyboard / 4) {
                mLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                mLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            mChildOfContent.requestLayout();
            mUsableHeightPrevious = usableHeightNow;
        }
    }
}
