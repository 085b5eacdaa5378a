// Stand-in for the AMap camera position: keeps the target; zoom, tilt and bearing have no effect here.
package com.amap.api.maps.model;

public class CameraPosition {

    public final LatLng target;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
    }
}
