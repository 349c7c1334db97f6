/*
 * Draws a grey vertical line with one dot per count and sizes itself to fit them. Each setter
 * stores one geometry value and redraws. The setters that change the overall height (count,
 * marginTop, distance) also request a new layout. onMeasure and onDraw use the same spacing, so
 * the line's end and the last dot both land at marginTop plus (count minus one) distances.
 */
package com.jallatix.kuaidi100.kdSearchView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.yunzhonggou.yiwukan.R;

/**
 * The vertical timeline beside the tracking rows: a line with one dot per row, the first (newest)
 * dot in green with a ring of headRadius around it. Dots start marginTop below the top and stand
 * radiusDistance apart (the height of a row).
 */
public class TimeLineView extends View {
    /**
     * Number of dots; zero or less draws nothing and measures zero height.
     */
    private int timelineCount;
    private int timelineHeadRadius;
    private int timelineRadius;
    private int timelineWidth;
    private int marginTop;
    private int timelineRadiusDistance;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TimeLineView(Context context) {
        super(context);
    }

    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTimelineCount(int timelineCount) {
        this.timelineCount = timelineCount;
        requestLayout();
        invalidate();
    }

    public void setTimelineHeadRadius(int timelineHeadRadius) {
        this.timelineHeadRadius = timelineHeadRadius;
        invalidate();
    }

    public void setTimelineRadius(int timelineRadius) {
        this.timelineRadius = timelineRadius;
        invalidate();
    }

    public void setTimelineWidth(int timelineWidth) {
        this.timelineWidth = timelineWidth;
        invalidate();
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
        requestLayout();
        invalidate();
    }

    public void setTimelineRadiusDistance(int timelineRadiusDistance) {
        this.timelineRadiusDistance = timelineRadiusDistance;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: count 3, marginTop 20, distance 60, radius 5 and headRadius 4 give 20 + 2×60 +
        // 5 + 4 = 149 px. That covers the last dot's lower edge at 145 plus 4.
        int height = timelineCount > 0 ? marginTop + (timelineCount - 1) * timelineRadiusDistance + timelineRadius + timelineHeadRadius : 0;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (timelineCount <= 0) {
            return;
        }
        // The dots and the line are centred horizontally in whatever width the parent gives.
        float cx = getWidth() / 2f;
        int grey = ContextCompat.getColor(getContext(), R.color.deffont);
        int green = ContextCompat.getColor(getContext(), R.color.kuadigreen);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(grey);
        paint.setStrokeWidth(timelineWidth);
        canvas.drawLine(cx, marginTop, cx, marginTop + (timelineCount - 1) * timelineRadiusDistance, paint);
        for (int i = 0; i < timelineCount; i++) {
            float cy = marginTop + i * timelineRadiusDistance;
            if (i == 0) {
                // setColor also resets alpha to opaque, so alpha 80 is set after it to make the
                // ring under the head dot translucent.
                paint.setColor(green);
                paint.setAlpha(80);
                canvas.drawCircle(cx, cy, timelineRadius + timelineHeadRadius, paint);
                // Restored so that the solid head dot drawn next is opaque green.
                paint.setAlpha(255);
            } else {
                paint.setColor(grey);
            }
            // Drawn after the ring, so it sits on top of it.
            canvas.drawCircle(cx, cy, timelineRadius, paint);
        }
    }
}
