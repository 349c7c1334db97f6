/*
 * Stand-in for achartengine's XYMultipleSeriesRenderer: how a line chart is drawn (title, axis
 * titles, shown X/Y range, pan limits, margins, colours, text sizes, grid, text labels of X,
 * number of Y labels) and its series renderers. The stand-in draws no legend, no numeric X labels
 * and no zoom buttons.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XYMultipleSeriesRenderer {
    public final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
    public final Map<Double, String> xTextLabels = new LinkedHashMap<Double, String>();
    public String chartTitle = "";
    public String xTitle = "";
    public String yTitle = "";
    public double xMin;
    public double xMax;
    public double yMin;
    public double yMax;
    public double[] panLimits;
    public int[] margins = {20, 30, 10, 20};
    public int marginsColor = Color.WHITE;
    public int backgroundColor = Color.BLACK;
    public boolean applyBackgroundColor;
    public int axesColor = Color.LTGRAY;
    public int labelsColor = Color.LTGRAY;
    public int xLabelsColor = Color.LTGRAY;
    public int yLabelsColor = Color.LTGRAY;
    public int gridColor = Color.argb(75, 200, 200, 200);
    public boolean showGrid;
    public boolean showCustomTextGrid;
    public float labelsTextSize = 10;
    public float axisTitleTextSize = 12;
    public float chartTitleTextSize = 15;
    public float pointSize = 3;
    public int yLabels = 5;
    public Paint.Align xLabelsAlign = Paint.Align.CENTER;
    public Paint.Align yLabelsAlign = Paint.Align.CENTER;
    public int selectableBuffer = 15;

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return renderers.size();
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    public void setChartTitle(String title) {
        chartTitle = title;
    }

    public void setXTitle(String title) {
        xTitle = title;
    }

    public void setYTitle(String title) {
        yTitle = title;
    }

    public void setXAxisMin(double min) {
        xMin = min;
    }

    public void setXAxisMax(double max) {
        xMax = max;
    }

    public void setYAxisMin(double min) {
        yMin = min;
    }

    public void setYAxisMax(double max) {
        yMax = max;
    }

    public void setPanLimits(double[] panLimits) {
        this.panLimits = panLimits;
    }

    /** Top, left, bottom, right in pixels. */
    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public void setMarginsColor(int color) {
        marginsColor = color;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setApplyBackgroundColor(boolean apply) {
        applyBackgroundColor = apply;
    }

    public void setAxesColor(int color) {
        axesColor = color;
    }

    /** The colour of the titles (and of the labels until set apart). */
    public void setLabelsColor(int color) {
        labelsColor = color;
    }

    public void setXLabelsColor(int color) {
        xLabelsColor = color;
    }

    public void setYLabelsColor(int scale, int color) {
        yLabelsColor = color;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
    }

    public void setShowCustomTextGrid(boolean show) {
        showCustomTextGrid = show;
    }

    public void setLabelsTextSize(float size) {
        labelsTextSize = size;
    }

    public void setAxisTitleTextSize(float size) {
        axisTitleTextSize = size;
    }

    public void setChartTitleTextSize(float size) {
        chartTitleTextSize = size;
    }

    /** The stand-in draws no legend. */
    public void setLegendTextSize(float size) {
    }

    public void setPointSize(float size) {
        pointSize = size;
    }

    /** The number of numeric X labels: the stand-in draws only the text labels. */
    public void setXLabels(int xLabels) {
    }

    public void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public void setYLabels(int yLabels) {
        this.yLabels = yLabels;
    }

    public void setXLabelsAlign(Paint.Align align) {
        xLabelsAlign = align;
    }

    public void setYLabelsAlign(Paint.Align align) {
        yLabelsAlign = align;
    }

    /** The stand-in has no zoom buttons. */
    public void setZoomButtonsVisible(boolean visible) {
    }

    /** The stand-in has no zoom. */
    public void setZoomEnabled(boolean x, boolean y) {
    }

    /** Taps are always resolved to points (getCurrentSeriesAndPoint). */
    public void setClickEnabled(boolean enabled) {
    }

    /** How far (pixels) from a point a tap still selects it. */
    public void setSelectableBuffer(int buffer) {
        selectableBuffer = buffer;
    }
}
