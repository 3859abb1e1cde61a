// Stand-in for AAChartCore's AAMarker (com.github.AAChartModel.AAChartCore.AAOptionsModel): the point
// marker of a series; AAChartView draws it as a filled circle of this radius.
package com.github.AAChartModel.AAChartCore.AAOptionsModel;

public class AAMarker {
    public Number radius;

    /** Only circles are drawn. */
    public AAMarker symbol(String symbol) {
        return this;
    }

    public AAMarker radius(Number radius) {
        this.radius = radius;
        return this;
    }

    /** The circle has no outline. */
    public AAMarker lineWidth(Number lineWidth) {
        return this;
    }
}
