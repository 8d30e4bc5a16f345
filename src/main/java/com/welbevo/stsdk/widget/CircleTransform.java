/*
 * Picasso transformation that centre-crops a bitmap to its largest square, then paints that square
 * as an anti-aliased disc with a stroked ring over its edge. key() builds the cache key from the
 * border width and colour, so instances with different borders do not share cached results.
 */
package com.welbevo.stsdk.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * 圆形裁剪，带边框
 */

public class CircleTransform implements Transformation {

    private int mBorderColor;
    /**
     * Stroke width in pixels, 6 unless the two-argument constructor supplies one; it also shrinks
     * the disc radius.
     */
    private int mBorderWidth = 6;

    public CircleTransform() {
        mBorderColor = Color.parseColor("#FFFFFF");
    }

    public CircleTransform(int borderWidth, int borderColor) {
        mBorderColor = Color.parseColor("#FFFFFF");
        mBorderColor = borderColor;
        mBorderWidth = borderWidth;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        //得到最短的边
        int size = Math.min(source.getWidth(), source.getHeight());
        // The offsets centre the square on the longer side: a 200x100 source gives size 100, x 50
        // and y 0.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        //获得截图
        Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
        // createBitmap can return the source itself when the crop covers all of it, so the source
        // is recycled only when a separate copy was made.
        if (squaredBitmap != source) {
            source.recycle();
        }

        Bitmap bitmap =
                Bitmap.createBitmap(
                        size, size, source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        Paint border = new Paint();
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(mBorderWidth);
        border.setColor(mBorderColor);
        border.setStrokeCap(Paint.Cap.ROUND);
        border.setAntiAlias(true);
        float r = size / 2f;
        // The disc and the ring share the radius r minus the border width, and the stroke is
        // centred on that line. With size 100 and width 6, the disc ends at 44 and the ring spans
        // 41 to 47, covering the picture's outer edge.
        canvas.drawCircle(r, r, r - mBorderWidth, paint);
        canvas.drawCircle(r, r, r - mBorderWidth, border);
        squaredBitmap.recycle();
        return bitmap;
    }

    /**
     * Picasso caches by this key, so it holds the border width and colour; instances that differ in
     * either get their own cache entry.
     */
    @Override
    public String key() {
        //该处的key一定要唯一，否则会出现缓存冲突。
        return "Circle" + mBorderWidth + "_" + mBorderColor;
    }
}
