// Stand-in for AMap's TextureMapView: a plain view with no tiles; markers and the own-position dot are child
// views placed by a Mercator projection around the camera. Keeps the camera across onSaveInstanceState/onCreate.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.amap.api.maps.model.LatLng;

public class TextureMapView extends FrameLayout {
    private static final String KEY_CAMERA = "amap.camera";
    private AMap map;
    private LinearLayout zoomControls;

    public TextureMapView(Context context) {
        this(context, null);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A flat fill takes the place of the map tiles that AMap draws.
        setBackgroundColor(0xFFE6EBDD);
        setClipChildren(true);
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(this);
            showZoomControls(true);
        }
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        double[] camera = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(KEY_CAMERA);
        if (camera != null) {
            getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(camera[0], camera[1]), (float) camera[2]));
        }
    }

    public void onResume() {
        if (map != null) {
            map.setTracking(true);
        }
    }

    public void onPause() {
        if (map != null) {
            map.setTracking(false);
        }
    }

    public void onDestroy() {
        if (map != null) {
            map.setTracking(false);
        }
        removeAllViews();
        map = null;
    }

    public void onSaveInstanceState(Bundle outState) {
        if (map != null) {
            LatLng t = map.getCameraPosition().target;
            outState.putDoubleArray(KEY_CAMERA, new double[]{t.latitude, t.longitude, map.getCameraPosition().zoom});
        }
    }

    void showZoomControls(boolean show) {
        if (show && zoomControls == null) {
            zoomControls = new LinearLayout(getContext());
            zoomControls.setOrientation(LinearLayout.VERTICAL);
            Button in = new Button(getContext());
            in.setText("+");
            in.setOnClickListener(v -> getMap().zoomBy(1));
            Button out = new Button(getContext());
            out.setText("-");
            out.setOnClickListener(v -> getMap().zoomBy(-1));
            zoomControls.addView(in);
            zoomControls.addView(out);
            addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        } else if (!show && zoomControls != null) {
            removeView(zoomControls);
            zoomControls = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (map != null) {
            map.touched(ev);
        }
        // Touches only reach the listener and the child views; there is no panning or pinch zoom
        // here, unlike AMap.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (map != null) {
            map.placeViews();
        }
    }
}
