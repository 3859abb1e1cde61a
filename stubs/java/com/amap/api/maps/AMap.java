// Stand-in for AMap's AMap: the map controller of a TextureMapView. Keeps the camera, draws each marker as a
// clickable child view (a tap reaches OnMarkerClickListener) and, with my-location on, a dot fed by LocationManager.
package com.amap.api.maps;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    private final TextureMapView view;
    private final UiSettings uiSettings;
    private final List<Marker> markers = new ArrayList<>();
    private final List<View> markerViews = new ArrayList<>();
    private LatLng target = new LatLng(39.909, 116.397);
    private float zoom = 10;
    private OnMarkerClickListener markerClickListener;
    private OnMapTouchListener mapTouchListener;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean myLocationEnabled;
    private boolean tracking = true;
    private View myLocationDot;
    private LatLng myLocation;
    private final LocationListener myLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            showMyLocation(location);
        }
    };

    AMap(TextureMapView view) {
        this.view = view;
        this.uiSettings = new UiSettings(view);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
        if (myLocationEnabled) {
            setTracking(tracking);
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        setTracking(tracking);
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options);
        ImageView v = new ImageView(view.getContext());
        if (options.getIcon() != null && options.getIcon().getBitmap() != null) {
            v.setImageBitmap(options.getIcon().getBitmap());
        } else {
            v.setImageDrawable(dot(0xFFE53935, 24));
        }
        // The title is only the view's content description, and the snippet, draggable and flat
        // are never read here; AMap shows title and snippet in an info window and honours the
        // flags.
        v.setContentDescription(options.getTitle());
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                if (markerClickListener != null) {
                    // The listener's boolean answer is ignored here; in AMap, false lets the
                    // default action follow, which centres the marker and shows its info window.
                    markerClickListener.onMarkerClick(marker);
                }
            }
        });
        markers.add(marker);
        markerViews.add(v);
        view.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        placeViews();
        return marker;
    }

    /** Removes every marker; the my-location dot stays when asked to. */
    public void clear(boolean isKeepMyLocationOverlay) {
        for (View v : markerViews) {
            view.removeView(v);
        }
        markers.clear();
        markerViews.clear();
        if (!isKeepMyLocationOverlay && myLocationDot != null) {
            view.removeView(myLocationDot);
            myLocationDot = null;
        }
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = Math.max(3, Math.min(20, update.zoom));
        }
        placeViews();
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom);
    }

    void zoomBy(float amount) {
        moveCamera(CameraUpdateFactory.newLatLngZoom(target, zoom + amount));
    }

    void touched(MotionEvent ev) {
        if (mapTouchListener != null) {
            mapTouchListener.onTouch(ev);
        }
    }

    /** Places each marker's bottom centre (and the dot's centre) at its projected point. */
    void placeViews() {
        for (int i = 0; i < markers.size(); i++) {
            LatLng p = markers.get(i).getOptions().getPosition();
            View v = markerViews.get(i);
            if (p != null) {
                float[] xy = toScreen(p);
                v.setTranslationX(xy[0] - v.getWidth() / 2f);
                v.setTranslationY(xy[1] - v.getHeight());
            }
        }
        if (myLocationDot != null && myLocation != null) {
            float[] xy = toScreen(myLocation);
            myLocationDot.setTranslationX(xy[0] - myLocationDot.getWidth() / 2f);
            myLocationDot.setTranslationY(xy[1] - myLocationDot.getHeight() / 2f);
        }
    }

    private float[] toScreen(LatLng p) {
        double[] w = world(p);
        double[] c = world(target);
        return new float[]{(float) (view.getWidth() / 2.0 + w[0] - c[0]), (float) (view.getHeight() / 2.0 + w[1] - c[1])};
    }

    /** Web Mercator pixel position at the current zoom. */
    private double[] world(LatLng p) {
        double size = 256 * Math.pow(2, zoom) * view.getResources().getDisplayMetrics().density;
        double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, p.latitude))));
        return new double[]{(p.longitude + 180) / 360 * size, (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * size};
    }

    private GradientDrawable dot(int color, int dp) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(color);
        d.setStroke(2, 0xFFFFFFFF);
        int px = (int) (dp * view.getResources().getDisplayMetrics().density);
        d.setSize(px, px);
        return d;
    }

    /** Starts or stops following the device's position for the my-location dot. */
    void setTracking(boolean on) {
        tracking = on;
        Context ctx = view.getContext();
        LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return;
        }
        lm.removeUpdates(myLocationListener);
        boolean granted = ctx.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ctx.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!on || !myLocationEnabled || !granted) {
            return;
        }
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (lm.isProviderEnabled(provider)) {
                Location last = lm.getLastKnownLocation(provider);
                if (last != null) {
                    showMyLocation(last);
                }
                lm.requestLocationUpdates(provider, myLocationStyle.getInterval(), 0, myLocationListener, Looper.getMainLooper());
            }
        }
    }

    private void showMyLocation(Location location) {
        // The fix is used in the platform's WGS-84 coordinates, with no conversion to the GCJ-02
        // coordinates that AMap places its own-position dot by.
        myLocation = new LatLng(location.getLatitude(), location.getLongitude());
        if (myLocationDot == null) {
            myLocationDot = new ImageView(view.getContext());
            ((ImageView) myLocationDot).setImageDrawable(dot(0xFF1E88E5, 14));
            view.addView(myLocationDot, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        if (myLocationStyle.getMyLocationType() != MyLocationStyle.LOCATION_TYPE_FOLLOW_NO_CENTER) {
            target = myLocation;
        }
        placeViews();
    }
}
