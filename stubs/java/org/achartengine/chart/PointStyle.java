/*
 * Stand-in for achartengine's PointStyle: the point mark of a line series.
 */
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE
}
