/*
 * Stand-in for achartengine's XYSeriesRenderer: how one line series is drawn (colour, line
 * width, point mark, values above the points).
 */
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {
    public int color = 0xff0000ff;
    public float lineWidth = 1f;
    public PointStyle pointStyle;
    public boolean fillPoints;
    public boolean displayChartValues;
    public float chartValuesSpacing = 5f;
    public float chartValuesTextSize = 10f;

    public void setColor(int color) {
        this.color = color;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setPointStyle(PointStyle pointStyle) {
        this.pointStyle = pointStyle;
    }

    public void setFillPoints(boolean fillPoints) {
        this.fillPoints = fillPoints;
    }

    /** The stand-in draws no legend. */
    public void setShowLegendItem(boolean showLegendItem) {
    }

    public void setDisplayChartValues(boolean displayChartValues) {
        this.displayChartValues = displayChartValues;
    }

    public void setChartValuesSpacing(float spacing) {
        this.chartValuesSpacing = spacing;
    }

    public void setChartValuesTextSize(float textSize) {
        this.chartValuesTextSize = textSize;
    }
}
