/*
 * Shows the businesses of the selected city as markers on an AMap map. startInvoke posts the city
 * name to getMapBusList, and each Business in a successful reply goes through addMarker; the
 * MapView gets the activity's lifecycle callbacks forwarded to it.
 */
package com.talvitec.baozi.activity;

import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.talvitec.baozi.android.KsApplication;
import com.talvitec.baozi.android.R;
import com.talvitec.baozi.base.BaseActivity;
import com.talvitec.baozi.bean.Business;
import com.talvitec.baozi.bean.BusinessList;
import com.talvitec.baozi.net.HttpRequestControl;
import com.talvitec.baozi.net.JsonParse;
import com.loopj.android.http.RequestParams;

/**
 * 附近商家地图：所选城市的商家以标记显示在地图上
 */
public class NearMapActivity extends BaseActivity {

	private MapView mMapView;
	private AMap mAmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mMapView is used right after super.onCreate, so initWidget must have assigned it by
		// then.
		mMapView.onCreate(savedInstanceState);
	}

	@Override
	public void setView() {
		setContentView(R.layout.activity_near_map_layout);
	}

	@Override
	public void initWidget() {
		mMapView = (MapView) findViewById(R.id.near_map_mapview);
		mAmap = mMapView.getMap();
	}

	@Override
	public void startInvoke() {
		setTitleText(R.string.near_map_title_text);
		RequestParams params = new RequestParams();
		params.put("cityname", KsApplication.getInstance().mSelectCity);
		params.put("x", -1);
		params.put("y", -1);
		HttpRequestControl.getMapBusList(params, new HttpRequestControl.HttpRequestListener() {
			@Override
			public void onRequestFinish(int statusCode, String responseValue) {
				if (statusCode == 200) {
					BusinessList list = JsonParse.fromJson(responseValue, BusinessList.class);
					// A 200 reply can still report an API failure, which goes to apiError instead
					// of drawing markers.
					if (list.isSuccess()) {
						for (Business bus : list.getList()) {
							addMarker(bus);
						}
					} else {
						apiError(list.getCode(), list.getMsg());
					}
				} else {
					httpError(statusCode);
				}
			}
		});
	}

	/** x是经度，y是纬度 */
	private void addMarker(Business bus) {
		// LatLng takes latitude first, so y comes before x: x "121.47" and y "31.23" give
		// LatLng(31.23, 121.47). A null or non-numeric value makes parseDouble throw.
		LatLng latLng = new LatLng(Double.parseDouble(bus.getY()), Double.parseDouble(bus.getX()));
		mAmap.addMarker(new MarkerOptions().position(latLng).title(bus.getName())
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker)));
		// Every marker starts its own 1000 ms animation to zoom 14 with no tilt or bearing, so the
		// camera is sent last to the final business in the list.
		mAmap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 14f, 0, 0)), 1000, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
}
