// Stand-in for the AMap map controls settings: there are no controls to show or hide.
package com.amap.api.maps;

public class UiSettings {

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
