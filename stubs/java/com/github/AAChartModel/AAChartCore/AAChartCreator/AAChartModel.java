// Stand-in for AAChartCore's AAChartModel (com.github.AAChartModel.AAChartCore.AAChartCreator): the
// chart settings AAChartView reads. Settings it does not draw are accepted and say so.
package com.github.AAChartModel.AAChartCore.AAChartCreator;

import com.github.AAChartModel.AAChartCore.AAOptionsModel.AAScrollablePlotArea;

public class AAChartModel {
    public boolean legendEnabled, xAxisLabelsEnabled = true, yAxisLabelsEnabled = true;
    public String axesTextColor = "#999999";
    public Number markerRadius;
    public String[] categories;
    public AASeriesElement[] series;

    /** Every chart is drawn as lines. */
    public AAChartModel chartType(String chartType) {
        return this;
    }

    public AAChartModel legendEnabled(Boolean enabled) {
        legendEnabled = enabled;
        return this;
    }

    /** No axis title is drawn. */
    public AAChartModel yAxisTitle(String title) {
        return this;
    }

    public AAChartModel xAxisLabelsEnabled(Boolean enabled) {
        xAxisLabelsEnabled = enabled;
        return this;
    }

    public AAChartModel yAxisLabelsEnabled(Boolean enabled) {
        yAxisLabelsEnabled = enabled;
        return this;
    }

    public AAChartModel axesTextColor(String color) {
        axesTextColor = color;
        return this;
    }

    /** No value labels are drawn. */
    public AAChartModel dataLabelsEnabled(Boolean enabled) {
        return this;
    }

    /** Drawing is never animated. */
    public AAChartModel animationDuration(Integer duration) {
        return this;
    }

    public AAChartModel markerRadius(Number radius) {
        markerRadius = radius;
        return this;
    }

    /** The plot fits the view's width; it does not scroll. */
    public AAChartModel scrollablePlotArea(AAScrollablePlotArea area) {
        return this;
    }

    /** Corners are drawn square. */
    public AAChartModel borderRadius(Number radius) {
        return this;
    }

    public AAChartModel categories(String[] categories) {
        this.categories = categories;
        return this;
    }

    public AAChartModel series(AASeriesElement[] series) {
        this.series = series;
        return this;
    }
}
