// Stand-in for the AMap map object: keeps the markers added and the camera position asked for,
// and has its MapView redraw them; nothing is animated.
package com.amap.api.maps;

import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    public interface CancelableCallback {
    }

    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    private CameraPosition cameraPosition;

    AMap(View view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        view.invalidate();
    }

    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        cameraPosition = update.position;
        view.invalidate();
    }

    public List<MarkerOptions> getMarkers() {
        return markers;
    }

    /** The last camera position asked for; null until the camera is moved. */
    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }
}
