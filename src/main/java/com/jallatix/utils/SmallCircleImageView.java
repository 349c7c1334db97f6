/*
 * Builds a small mask bitmap holding a filled black oval on a transparent background and hands it
 * to the base view through the overridden getBitmap(). The static getBitmap(int, int) makes a
 * blank bitmap at the view's size and shrinks it to about 100x100 with zoomBitmap. It then draws
 * the oval across the whole result.
 */
package com.jallatix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class SmallCircleImageView extends BaseImageView {

    public SmallCircleImageView(Context context) {
        super(context);
    }

    public SmallCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmallCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The width and height only size the blank source, so the mask comes out near 100x100 whatever
     * the view size, and the inscribed oval is then close to a circle.
     */
    public static Bitmap getBitmap(int width, int height) {

        // Width and height must both be positive, because Bitmap.createBitmap throws on zero, as
        // with a view that has not been laid out yet; the new bitmap starts fully transparent.
        Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Bitmap scalebitmap = zoomBitmap(bm, 100, 100);// 缩小bitmap

        Canvas canvas = new Canvas(scalebitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        RectF rectf = new RectF(0, 0, scalebitmap.getWidth(), scalebitmap.getHeight());
        canvas.drawOval(rectf, paint);
        return scalebitmap;
    }

    /**
     * 缩放图像至指定尺寸
     *
     * @param origin
     * @param newWidth
     * @param newHeight
     * @return
     */
    public static Bitmap zoomBitmap(Bitmap origin, int newWidth, int newHeight) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        float scaleWidth = 0;
        float scaleHeight = 0;
        float dx = 0;
        float dy = 0;
        Matrix matrix = new Matrix();
        // The bitmap is center-cropped to the target aspect ratio, then scaled. For a 200x100
        // origin and a 100x100 target, the scale is 100/100 = 1 and dx = (200 - 100*100/100)/2 =
        // 50, so the square starting at x=50 is kept.
        if (width > height) {
            // 横向裁剪(注：宽度减高度、除高度、乘新高度，需要加括号)
            scaleWidth = (float) newHeight / height;
            scaleHeight = (float) newHeight / height;
            // dx is computed in int arithmetic before widening, so odd differences truncate: a
            // 201x100 origin gives dx = 50 and a 101-pixel-wide crop.
            dx = (width - (newWidth * height / newHeight)) / 2;
        } else if (width < height) {
            // 竖向裁剪（注：高度减宽度、除宽度、乘新宽度，需要加括号）
            scaleWidth = (float) newWidth / width;
            scaleHeight = (float) newWidth / width;
            dy = (height - (newHeight * width / newWidth)) / 2;
        } else {
            // 正方形定宽显示
            scaleWidth = (float) newWidth / width;
            scaleHeight = (float) newWidth / width;
        }
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBM = null;
        try {
            // If createBitmap throws, the exception is printed and null is returned instead.
            newBM = Bitmap.createBitmap(origin, (int) dx, (int) dy, (int) (width - 2 * dx), (int) (height - 2 * dy), matrix,
                    true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newBM;
    }

    @Override
    public Bitmap getBitmap() {
        Bitmap backBitmap = SmallCircleImageView.getBitmap(this.getWidth(), this.getHeight());
        return backBitmap;
    }
}
