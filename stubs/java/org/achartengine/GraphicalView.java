/*
 * Stand-in for achartengine's GraphicalView: draws the line chart on a Canvas (background,
 * margins, title, grid, Y labels, X text labels, lines, points, values), pans along X within the
 * pan limits on a drag, and tells which point the last touch hit (getCurrentSeriesAndPoint).
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Map;

public class GraphicalView extends View {
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX;
    private float downY;
    private float lastX;

    public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    private float left() {
        return renderer.margins[1];
    }

    private float right() {
        return getWidth() - renderer.margins[3];
    }

    private float top() {
        return renderer.margins[0];
    }

    private float bottom() {
        return getHeight() - renderer.margins[2];
    }

    private float toX(double x) {
        double span = renderer.xMax - renderer.xMin;
        return (float) (left() + (x - renderer.xMin) / (span == 0 ? 1 : span) * (right() - left()));
    }

    private float toY(double y) {
        double span = renderer.yMax - renderer.yMin;
        return (float) (bottom() - (y - renderer.yMin) / (span == 0 ? 1 : span) * (bottom() - top()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        XYMultipleSeriesRenderer r = renderer;
        canvas.drawColor(r.marginsColor);
        paint.setStyle(Paint.Style.FILL);
        if (r.applyBackgroundColor) {
            paint.setColor(r.backgroundColor);
            canvas.drawRect(left(), top(), right(), bottom(), paint);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(r.labelsColor);
        paint.setTextSize(r.chartTitleTextSize);
        canvas.drawText(r.chartTitle, getWidth() / 2f, top() / 2f + r.chartTitleTextSize / 2f, paint);
        paint.setTextSize(r.axisTitleTextSize);
        canvas.drawText(r.xTitle, (left() + right()) / 2f, getHeight() - r.axisTitleTextSize / 2f, paint);
        // The Y title is drawn level, centred above the axis; achartengine turns it to run up
        // along the Y axis.
        canvas.drawText(r.yTitle, left() / 2f, top() - r.axisTitleTextSize / 2f, paint);
        paint.setTextSize(r.labelsTextSize);
        // The Y labels split yMin..yMax into yLabels equal steps, landing exactly on both bounds.
        // Achartengine instead picks rounded label values near that count, which need not fall on
        // yMin or yMax.
        for (int i = 0; i <= r.yLabels && r.yLabels > 0; i++) {
            double value = r.yMin + (r.yMax - r.yMin) * i / r.yLabels;
            float y = toY(value);
            if (r.showGrid) {
                paint.setColor(r.gridColor);
                canvas.drawLine(left(), y, right(), y, paint);
            }
            paint.setColor(r.yLabelsColor);
            paint.setTextAlign(r.yLabelsAlign);
            canvas.drawText(format(value), left() - 4, y + r.labelsTextSize / 3f, paint);
        }
        canvas.save();
        canvas.clipRect(left(), 0, right(), getHeight());
        for (Map.Entry<Double, String> label : r.xTextLabels.entrySet()) {
            float x = toX(label.getKey());
            if (r.showCustomTextGrid) {
                paint.setColor(r.gridColor);
                canvas.drawLine(x, top(), x, bottom(), paint);
            }
            paint.setColor(r.xLabelsColor);
            paint.setTextAlign(r.xLabelsAlign);
            canvas.drawText(label.getValue(), x, bottom() + r.labelsTextSize * 1.5f, paint);
        }
        paint.setColor(r.axesColor);
        canvas.drawLine(left(), bottom(), right(), bottom(), paint);
        for (int s = 0; s < dataset.getSeriesCount() && s < r.renderers.size(); s++) {
            drawSeries(canvas, dataset.getSeriesAt(s), r.renderers.get(s));
        }
        canvas.restore();
        paint.setColor(r.axesColor);
        canvas.drawLine(left(), top(), left(), bottom(), paint);
    }

    private void drawSeries(Canvas canvas, XYSeries series, XYSeriesRenderer sr) {
        Path path = new Path();
        for (int i = 0; i < series.getItemCount(); i++) {
            float x = toX(series.getX(i));
            float y = toY(series.getY(i));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        paint.setColor(sr.color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(sr.lineWidth);
        canvas.drawPath(path, paint);
        paint.setStrokeWidth(0);
        for (int i = 0; i < series.getItemCount(); i++) {
            float x = toX(series.getX(i));
            float y = toY(series.getY(i));
            if (sr.pointStyle != null) {
                paint.setStyle(sr.fillPoints ? Paint.Style.FILL : Paint.Style.STROKE);
                canvas.drawCircle(x, y, renderer.pointSize, paint);
            }
            if (sr.displayChartValues) {
                paint.setStyle(Paint.Style.FILL);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(sr.chartValuesTextSize);
                canvas.drawText(format(series.getY(i)), x, y - sr.chartValuesSpacing, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
    }

    private static String format(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.1f", value);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                lastX = downX;
                break;
            case MotionEvent.ACTION_MOVE:
                pan(event.getX() - lastX);
                lastX = event.getX();
                break;
            default:
                break;
        }
        super.onTouchEvent(event);
        return true;
    }

    private void pan(float dx) {
        double span = renderer.xMax - renderer.xMin;
        double shift = -dx / Math.max(1f, right() - left()) * span;
        double[] limits = renderer.panLimits;
        // Only panLimits[0] and [1] are read, and Y never pans. Achartengine reads the array as X
        // min, X max, Y min, Y max, and it also pans Y when Y panning is allowed.
        if (limits != null) {
            shift = Math.max(limits[0] - renderer.xMin, Math.min(limits[1] - renderer.xMax, shift));
        }
        renderer.xMin += shift;
        renderer.xMax += shift;
        invalidate();
    }

    /** The point nearest the last touch, within the renderer's selectable buffer; else null. */
    public SeriesSelection getCurrentSeriesAndPoint() {
        SeriesSelection best = null;
        double bestDistance = renderer.selectableBuffer;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                double d = Math.hypot(toX(series.getX(i)) - downX, toY(series.getY(i)) - downY);
                if (d <= bestDistance) {
                    bestDistance = d;
                    best = new SeriesSelection(series.getX(i), series.getY(i));
                }
            }
        }
        return best;
    }
}
