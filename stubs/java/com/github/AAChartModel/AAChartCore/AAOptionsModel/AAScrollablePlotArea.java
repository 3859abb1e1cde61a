// Stand-in for AAChartCore's AAScrollablePlotArea (com.github.AAChartModel.AAChartCore.AAOptionsModel):
// accepted only; AAChartView fits the whole plot into its own width.
package com.github.AAChartModel.AAChartCore.AAOptionsModel;

public class AAScrollablePlotArea {

    public AAScrollablePlotArea minWidth(Number minWidth) {
        return this;
    }

    public AAScrollablePlotArea scrollPositionY(Number scrollPositionY) {
        return this;
    }
}
