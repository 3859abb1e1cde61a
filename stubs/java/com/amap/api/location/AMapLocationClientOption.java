// Stand-in for AMap's AMapLocationClientOption: one fix or repeated fixes, wait for a fresh fix or not, and
// whether to look up the address.
package com.amap.api.location;

public class AMapLocationClientOption {
    /** Hight_Accuracy: satellite and network positions both. */
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    /** SignIn: a single, fresh fix. */
    public enum AMapLocationPurpose {
        SignIn
    }

    private boolean onceLocation;
    private boolean onceLocationLatest;
    private boolean needAddress = true;
    /**
     * Both values are fixed here; AMap's option lets setInterval and setHttpTimeOut change them.
     */
    private final long interval = 2000;
    private final long httpTimeOut = 30000;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        // only Hight_Accuracy is asked for: GPS and network providers both
        return this;
    }

    public AMapLocationClientOption setLocationPurpose(AMapLocationPurpose purpose) {
        if (purpose == AMapLocationPurpose.SignIn) {
            onceLocation = true;
            onceLocationLatest = true;
        }
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        onceLocation = once;
        return this;
    }

    public AMapLocationClientOption setOnceLocationLatest(boolean latest) {
        onceLocationLatest = latest;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean need) {
        needAddress = need;
        return this;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }

    public boolean isOnceLocationLatest() {
        return onceLocationLatest;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    public long getInterval() {
        return interval;
    }

    public long getHttpTimeOut() {
        return httpTimeOut;
    }
}
