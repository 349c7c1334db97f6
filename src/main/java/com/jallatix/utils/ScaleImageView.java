/*
 * Takes the width the parent offers and derives the height from the drawable's aspect ratio,
 * ignoring the height spec.
 */
package com.jallatix.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView as wide as its place and as tall as its picture's proportions ask (waterfall
 * lists).
 */
public class ScaleImageView extends ImageView {

    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && width > 0) {
            // Uses integer arithmetic: width 300 with a 200x100 picture gives 300*100/200 = 150,
            // with fractions truncated.
            int height = width * d.getIntrinsicHeight() / d.getIntrinsicWidth();
            setMeasuredDimension(width, height);
        } else {
            // With no drawable, no positive intrinsic size or a zero width, measuring falls back
            // to the ordinary ImageView rules.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
