// Stand-in for AMap's AMapLocationClient: takes fixes from LocationManager (GPS and network providers) and the
// place names from Geocoder, and hands them to the listener on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
    static final int ERROR_NO_FIX = 4;
    static final int ERROR_PERMISSION = 12;
    static final int ERROR_LOCATION_OFF = 13;

    private final Context context;
    private final LocationManager locationManager;
    private final Geocoder geocoder;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;
    private final Runnable timeout = this::onTimeout;
    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }
    };

    public AMapLocationClient(Context context) throws Exception {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        geocoder = new Geocoder(this.context, Locale.getDefault());
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /** One fix (or repeated fixes every interval); without a fresh fix in time, the newest known one or an error. */
    public void startLocation() {
        stopLocation();
        if (context.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            fail(ERROR_PERMISSION, "缺少定位权限");
            return;
        }
        List<String> providers = new ArrayList<>();
        for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager != null && locationManager.isProviderEnabled(p)) {
                providers.add(p);
            }
        }
        if (providers.isEmpty()) {
            fail(ERROR_LOCATION_OFF, "定位服务未开启");
            return;
        }
        started = true;
        if (option.isOnceLocation() && !option.isOnceLocationLatest()) {
            final Location last = lastKnown();
            if (last != null) {
                main.post(() -> deliver(last));
                return;
            }
        }
        for (String p : providers) {
            // Fixes come straight from the platform LocationManager, in its WGS-84 coordinates,
            // unlike AMap, which reports GCJ-02 coordinates in mainland China.
            locationManager.requestLocationUpdates(p, option.getInterval(), 0, updates, Looper.getMainLooper());
        }
        if (option.isOnceLocation()) {
            // Here getHttpTimeOut bounds the whole wait for a fresh fix; in AMap it is only the
            // timeout of the network request.
            main.postDelayed(timeout, option.getHttpTimeOut());
        }
    }

    public void stopLocation() {
        started = false;
        main.removeCallbacks(timeout);
        if (locationManager != null) {
            locationManager.removeUpdates(updates);
        }
    }

    /** Stops and lets go of the listener; the client is not used again. */
    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void onTimeout() {
        Location last = lastKnown();
        if (last != null) {
            deliver(last);
        } else {
            stopLocation();
            fail(ERROR_NO_FIX, "定位超时，未取得位置");
        }
    }

    private Location lastKnown() {
        Location best = null;
        for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location l = locationManager.isProviderEnabled(p) ? locationManager.getLastKnownLocation(p) : null;
            if (l != null && (best == null || l.getTime() > best.getTime())) {
                best = l;
            }
        }
        return best;
    }

    private void deliver(Location fix) {
        if (!started) {
            return;
        }
        if (option.isOnceLocation()) {
            stopLocation();
        }
        AMapLocation location = new AMapLocation(fix);
        if (option.isNeedAddress() && Geocoder.isPresent()) {
            try {
                List<Address> found = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    location.setPlace(a.getAdminArea(), a.getLocality() != null ? a.getLocality() : a.getSubAdminArea(),
                            a.getSubLocality(), a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : a.getThoroughfare());
                }
            } catch (IOException | IllegalArgumentException e) {
                // the fix stands without place names
            }
        }
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }

    private void fail(final int code, final String info) {
        main.post(() -> {
            if (listener != null) {
                listener.onLocationChanged(new AMapLocation(code, info));
            }
        });
    }
}
