/*
 * An ImageView whose drawing is clipped to a rounded rectangle the size of the view, so chat
 * pictures show with rounded corners.
 */
package com.jallatix.chat.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A chat picture drawn inside a bubble (rounded corners).
 */
public class BubbleImageView extends ImageView {

    /**
     * Reused on every draw instead of being allocated per frame; reset clears the previous frame's
     * shape.
     */
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public BubbleImageView(Context context) {
        super(context);
    }

    public BubbleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 8dp converted to pixels; at density 2.0 the corners get a 16px radius.
        float radius = 8 * getResources().getDisplayMetrics().density;
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.save();
        // Clipping before super.onDraw makes the picture itself take the rounded shape. restore
        // then removes the clip so later drawing is not cut.
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
