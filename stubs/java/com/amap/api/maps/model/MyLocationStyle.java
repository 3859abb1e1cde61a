// Stand-in for AMap's MyLocationStyle: how the map shows the device's own position.
package com.amap.api.maps.model;

public class MyLocationStyle {
    /** Follow the position with the dot but leave the camera where it is. */
    public static final int LOCATION_TYPE_FOLLOW_NO_CENTER = 6;

    private long interval = 1000;
    /**
     * Defaults to FOLLOW_NO_CENTER here; AMap's default type keeps the camera centred on the
     * position.
     */
    private int myLocationType = LOCATION_TYPE_FOLLOW_NO_CENTER;
    private int strokeColor = 0x8000A0FF;
    private int radiusFillColor = 0x2000A0FF;

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        this.myLocationType = type;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        this.radiusFillColor = color;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public int getMyLocationType() {
        return myLocationType;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getRadiusFillColor() {
        return radiusFillColor;
    }
}
