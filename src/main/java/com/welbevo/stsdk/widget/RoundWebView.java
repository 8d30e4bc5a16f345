/*
 * WebView subclass that clips its own drawing to a rounded rectangle the size of the view.
 * onSizeChanged records the size, and onDraw rebuilds the clip path on every frame before the
 * bridge web view draws. needAllRound selects a uniform 16dp radius; otherwise onDraw uses the
 * per-corner radii set in the constructor, with a square top and a rounded bottom.
 */
package com.welbevo.stsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.welbevo.stsdk.jsbridge.WJBridgeWebView;
import com.welbevo.stsdk.widget.popwindow.DisplayUtils;

/**
 * 圆角webview
 */
public class RoundWebView extends WJBridgeWebView {
    private Path mPath = new Path();

    public RoundWebView(Context context) {
        this(context, null);
    }

    public RoundWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        allRadius = DisplayUtils.dp2px(context, 16);
        leftTopRadius = 0;
        rightTopRadius = 0;
        leftBottomRadius = allRadius;
        rightBottomRadius = leftBottomRadius;
    }


    private int allRadius;
    private int leftTopRadius;

    private int rightTopRadius;
    private int leftBottomRadius;
    private int rightBottomRadius;

    /**
     * This defaults to true, so the per-corner radii only take effect if the field is switched
     * off.
     */
    boolean needAllRound = true;

    private int mWidth, mHeight;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The canvas passed to onDraw is already shifted by the scroll offset. The clip therefore
        // starts at scrollX, scrollY so it stays on the visible area instead of scrolling away
        // with the page.
        int scrollX = getScrollX();
        int scrollY = getScrollY();
        mPath.reset();
        if (needAllRound) {
            float[] radius = new float[]{allRadius, allRadius, allRadius, allRadius, allRadius, allRadius, allRadius, allRadius};
            mPath.addRoundRect(scrollX, scrollY, scrollX + mWidth, scrollY + mHeight, radius, Path.Direction.CW);
        } else {
            float[] radius = new float[]{leftTopRadius, leftTopRadius, rightTopRadius, rightTopRadius, leftBottomRadius, leftBottomRadius, rightBottomRadius, rightBottomRadius};
            mPath.addRoundRect(scrollX, scrollY, scrollX + mWidth, scrollY + mHeight, radius, Path.Direction.CW);
        }
        canvas.clipPath(mPath);
        super.onDraw(canvas);
    }
}
