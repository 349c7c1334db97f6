/*
 * Stand-in for achartengine's SeriesSelection: the point of a series that a tap hit.
 */
package org.achartengine.model;

public class SeriesSelection {
    private final double xValue;
    private final double value;

    public SeriesSelection(double xValue, double value) {
        this.xValue = xValue;
        this.value = value;
    }

    public double getXValue() {
        return xValue;
    }

    public double getValue() {
        return value;
    }
}
