/*
 * Shows a search screen titled by the SEARCH_TITLE_CODE extra, with three header labels that each
 * open a drop-down PopupWindow for type, area or sort order. Each window is built on its first tap
 * and reused for every later tap. The type and area windows take the full screen width and half
 * its height, and the sort window takes the full width and wraps its content. Taps on list rows
 * open HongBaoDetailActivity with no extras. Back closes the type window if it is showing and
 * otherwise finishes the activity.
 */
package com.talvitec.baozi.hongbao;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvitec.baozi.adapter.HongbaoListViewAdapter;
import com.talvitec.baozi.android.R;
import com.talvitec.baozi.base.BaseActivity;
import com.talvitec.baozi.detail.HongBaoDetailActivity;

/**
 * 红包搜索
 */
public class SearchHongBaoActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private final String TAG = "SearchHongBaoActivity";
	private TextView searchTypeTv;// 类型
	private TextView searchAddressTv;// 地址
	private TextView searchOrderByTv;// 排序
	private ListView listView;
	private HongbaoListViewAdapter adapter;

	private DisplayMetrics dm;
	private WindowManager windowManager;
	private LayoutInflater inflater;
	private int displayWidth;
	/**
	 * Half the screen height in pixels, used as the height of the type and area windows; a
	 * 1920-pixel-high screen gives 960.
	 */
	private int displayHeight;

	private PopupWindow typeWindow; // 类型选择
	private PopupWindow mAllCityPopupWindow;// 全城窗口
	private PopupWindow mSortPopupWindow;// 智能排序 popupWindow
	private String searchTitle;
	private String searchType;
	/**
	 * 得到传过来的值
	 */
	public final static String SEARCH_TITLE_CODE = "search_title_code";
	/**
	 * Read with getStringExtra in startInvoke, so only a String value stored under this key is
	 * returned.
	 */
	public final static String SEARCH_TYPE_CODE = "search_type_code";

	@Override
	public void setView() {
		setContentView(R.layout.activity_search_hongbao);
	}

	@Override
	public void initWidget() {
		searchTypeTv = (TextView) findViewById(R.id.search_hongbao_type);
		searchAddressTv = (TextView) findViewById(R.id.search_hongbao_address);
		searchOrderByTv = (TextView) findViewById(R.id.search_hongbao_order_by);
		inflater = LayoutInflater.from(this);
		windowManager = getWindowManager();
		dm = new DisplayMetrics();
		listView = (ListView) findViewById(R.id.listView);
		adapter = new HongbaoListViewAdapter(this);
	}

	@Override
	public void startInvoke() {
		searchTitle = getIntent().getStringExtra(SEARCH_TITLE_CODE);
		searchType = getIntent().getStringExtra(SEARCH_TYPE_CODE);
		setTitleText(searchTitle);
		// Metrics must be read here before any popup exists, because each window is sized once
		// when it is created and keeps that size.
		windowManager.getDefaultDisplay().getMetrics(dm);
		searchTypeTv.setOnClickListener(this);
		searchAddressTv.setOnClickListener(this);
		searchOrderByTv.setOnClickListener(this);
		displayWidth = dm.widthPixels;
		// 定义几个控件的高度的一半
		displayHeight = dm.heightPixels / 2;
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, HongBaoDetailActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// The base class gets the click first, and then the three header labels are handled here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.search_hongbao_type:
			initPopWindowType(v);
			break;
		case R.id.search_hongbao_address:
			// 初始化全城弹窗
			initAllCityWindow(v);
			break;
		case R.id.search_hongbao_order_by:
			initSortWindow(v);
			break;
		default:
			break;
		}
	}

	private void initPopWindowType(View v) {
		// The window is created only once. A background drawable is set together with
		// setOutsideTouchable so that touches outside the window can close it.
		if (typeWindow == null) {
			View typeView = inflater.inflate(
					R.layout.dialog_search_hongbao_type, null, false);
			typeWindow = new PopupWindow(typeView, displayWidth, displayHeight);
			typeWindow.setOutsideTouchable(true);
			typeWindow.setBackgroundDrawable(new ColorDrawable(
					getResources().getColor(android.R.color.transparent)));
		}
		typeWindow.showAsDropDown(v, 0, 0);
	}

	/**
	 * 初始化全城弹窗
	 */
	private void initAllCityWindow(View v) {
		if (mAllCityPopupWindow == null) {
			View typeView = inflater.inflate(
					R.layout.dialog_search_quancheng_window_layout, null, false);
			mAllCityPopupWindow = new PopupWindow(typeView, displayWidth,
					displayHeight);
			mAllCityPopupWindow.setOutsideTouchable(true);
			// Unlike the other two windows, this one has a semi-transparent dark background.
			mAllCityPopupWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
			String[] areas = new String[] {"浦东新区", "黄浦区", "徐汇区", "卢湾区", "杨浦区",
					"金山区", "静安区", "闵行区", "普陀区", "虹口区", "宝山区", "闸北区" };
			ListView mAreaListView = (ListView) typeView
					.findViewById(R.id.dialog_search_city_area_listview);
			ListView mSquareListView = (ListView) typeView
					.findViewById(R.id.dialog_search_buss_square_listview);
			// One adapter backs both lists, so the area list and the business-circle list show the
			// same twelve names.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.dialog_search_quancheng_item_layout,
					R.id.dialog_search_quancheng_item_tv, areas);
			mAreaListView.setAdapter(adapter);
			mSquareListView.setAdapter(adapter);
		}
		mAllCityPopupWindow.showAsDropDown(v);
	}
	
	/**
	 * 初始化智能排序
	 */
	private void initSortWindow(View v) {
		if (mSortPopupWindow == null) {
			View typeView = inflater.inflate(
					R.layout.dialog_search_sort_window_layout, null, false);
			// Wrapping the content lets the four sort labels set the window height.
			mSortPopupWindow = new PopupWindow(typeView, displayWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mSortPopupWindow.setOutsideTouchable(true);
			mSortPopupWindow.setBackgroundDrawable(new ColorDrawable(
					getResources().getColor(android.R.color.transparent)));
			ListView mListView = (ListView) typeView
					.findViewById(R.id.dialog_search_sort_listview);
			String[] sortItems = new String[] { "智能排序", "离我最近", "最新发布", "人气最高" };
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.dialog_search_sort_item_layout,
					R.id.dialog_search_sort_item_tv, sortItems);
			mListView.setAdapter(adapter);
		}
		mSortPopupWindow.showAsDropDown(v);
	}

	@Override
	public void onBackPressed() {
		// If the type window is showing, back only dismisses it. The area and sort windows are not
		// checked, and in every other case the activity finishes without calling super.
		if (typeWindow != null && typeWindow.isShowing()) {
			typeWindow.dismiss();
		} else {
			finish();
		}
	}
}
