// Stand-in for AAChartCore's AASeriesElement (com.github.AAChartModel.AAChartCore.AAChartCreator): one
// series, drawn by AAChartView as a polyline of its colour and width.
package com.github.AAChartModel.AAChartCore.AAChartCreator;

import com.github.AAChartModel.AAChartCore.AAOptionsModel.AAMarker;

public class AASeriesElement {
    public String name, color;
    public Number lineWidth;
    public AAMarker marker;
    public Object[] data;

    /** Every series is drawn as a line. */
    public AASeriesElement type(String type) {
        return this;
    }

    public AASeriesElement color(String color) {
        this.color = color;
        return this;
    }

    public AASeriesElement name(String name) {
        this.name = name;
        return this;
    }

    public AASeriesElement lineWidth(Number lineWidth) {
        this.lineWidth = lineWidth;
        return this;
    }

    /** Areas are never filled. */
    public AASeriesElement fillOpacity(Number fillOpacity) {
        return this;
    }

    public AASeriesElement marker(AAMarker marker) {
        this.marker = marker;
        return this;
    }

    public AASeriesElement data(Object[] data) {
        this.data = data;
        return this;
    }
}
