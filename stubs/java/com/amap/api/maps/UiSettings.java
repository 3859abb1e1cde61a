// Stand-in for AMap's UiSettings: whether the map shows its zoom buttons.
package com.amap.api.maps;

public class UiSettings {
    private final TextureMapView view;

    UiSettings(TextureMapView view) {
        this.view = view;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        view.showZoomControls(enabled);
    }
}
