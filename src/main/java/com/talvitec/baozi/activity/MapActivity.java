/*
 * Shows one location on an AMap map. startInvoke reads the longitude, latitude and title from the
 * Intent extras, then adds a marker and animates the camera to it. The MapView needs the Activity
 * lifecycle forwarded to it, so onCreate, onResume, onPause, onSaveInstanceState and onDestroy
 * each pass their call through.
 */
package com.talvitec.baozi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.talvitec.baozi.android.R;
import com.talvitec.baozi.base.BaseActivity;

public class MapActivity extends BaseActivity {

	private MapView mMapView;
	private AMap mAmap;
	private double mLat;
	private double mLng;
	private String mTitle;
	public final static String MAP_LNG_CODE = "map_lng";
	public final static String MAP_LAT_CODE = "map_lat";
	public final static String MAP_TITLE_CODE = "map_title";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mMapView is assigned in initWidget, which must already have run inside super.onCreate
		// for this call to reach the view.
		mMapView.onCreate(savedInstanceState);
	}

	@Override
	public void setView() {
		setContentView(R.layout.map_activity);

	}

	@Override
	public void initWidget() {
		mMapView = (MapView) findViewById(R.id.map_detail_mapview);
	}

	@Override
	public void startInvoke() {
		Intent in = getIntent();
		// Coordinates arrive as strings and are parsed with Double.parseDouble, so a missing or
		// non-numeric extra throws before the map is set up.
		mLng = Double.parseDouble(in.getStringExtra(MAP_LNG_CODE));
		mLat = Double.parseDouble(in.getStringExtra(MAP_LAT_CODE));
		mTitle = in.getStringExtra(MAP_TITLE_CODE);
		// A null or empty title falls back to the label 地图.
		setTitleText(TextUtils.isEmpty(mTitle) ? "地图" : mTitle);
		mAmap = mMapView.getMap();
		mAmap.getUiSettings().setZoomControlsEnabled(false);
		addMaker(mLat, mLng, mTitle);
	}

	/**
	 * 根据坐标添加位置点，并将镜头移到该点。
	 * 
	 * @param lat
	 *            纬度
	 * @param lng
	 *            经度
	 * @param title
	 *            标题
	 */
	private void addMaker(double lat, double lng, String title) {
		LatLng latLng = new LatLng(lat, lng);
		// An anchor of 0.5, 0.5 centres the icon on the coordinate instead of hanging it from its
		// bottom edge.
		MarkerOptions marker = new MarkerOptions().anchor(0.5f, 0.5f).position(latLng).title(title)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location_site)).perspective(true)
				.draggable(true).period(50);
		mAmap.addMarker(marker);

		// Animates over 1000 ms to zoom 18, with tilt 0 and bearing 30 in AMap's CameraPosition
		// argument order, and passes no completion callback.
		mAmap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 18f, 0, 30)), 1000, null);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The map view is resumed only after the Activity itself, matching the order AMap expects
		// for lifecycle forwarding.
		mMapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

}
