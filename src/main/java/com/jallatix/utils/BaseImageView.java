/*
 * Draws the ImageView's picture into an offscreen layer and then keeps only the parts under the
 * opaque pixels of the mask, so a subclass only has to supply getBitmap. With no picture, or
 * before the view has a size, nothing is drawn. With no mask, the picture is drawn as usual.
 */
package com.jallatix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is cut to the shape of the mask that a subclass draws in
 * getBitmap().
 */
public abstract class BaseImageView extends ImageView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public BaseImageView(Context context) {
        super(context);
    }

    public BaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The mask: opaque where the picture shows. */
    public abstract Bitmap getBitmap();

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int w = getWidth();
        int h = getHeight();
        if (drawable == null || w == 0 || h == 0) {
            return;
        }
        Bitmap mask = getBitmap();
        if (mask == null) {
            super.onDraw(canvas);
            return;
        }
        // The offscreen layer makes DST_IN act only on the picture, not on whatever the canvas
        // already holds below it.
        int layer = canvas.saveLayer(0, 0, w, h, null);
        super.onDraw(canvas);
        // DST_IN keeps the picture's pixels weighted by the mask's alpha.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // The mask is stretched to the view's size on every draw.
        canvas.drawBitmap(Bitmap.createScaledBitmap(mask, w, h, true), 0, 0, mPaint);
        mPaint.setXfermode(null);
        canvas.restoreToCount(layer);
    }
}
