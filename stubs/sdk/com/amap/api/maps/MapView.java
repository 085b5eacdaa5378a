// Stand-in for the AMap map view: no map is rendered; the view keeps the markers and the camera
// target it is given and draws them as lines of text.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

public class MapView extends View {

    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }

    /** The text the view shows: a line per marker (title, latitude, longitude), then the camera target. */
    public String getText() {
        StringBuilder text = new StringBuilder();
        for (MarkerOptions marker : map.getMarkers()) {
            text.append(marker.getTitle()).append(place(marker.getPosition())).append('\n');
        }
        CameraPosition camera = map.getCameraPosition();
        if (camera != null) {
            text.append("镜头").append(place(camera.target));
        }
        return text.toString().trim();
    }

    private static String place(LatLng at) {
        return "  纬度 " + at.latitude + ", 经度 " + at.longitude;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = paint.getTextSize();
        float y = size * 1.5f;
        for (String line : getText().split("\n")) {
            canvas.drawText(line, size, y, paint);
            y += size * 1.5f;
        }
    }
}
