/*
 * Lists search results for a keyword handed over in the "keywords" extra and lets the user page
 * through them. Results come from callGetResultList in pages: a pull-to-refresh resets mPageIndex
 * to 1 and clears the adapter, a load-more bumps the page first and rolls it back if the request
 * fails, and new items are appended until the adapter holds as many as the server's total. Three
 * filter bars open popups that are built once on first click, sized from the screen metrics read
 * in startInvoke, and reused afterwards. Tapping a result opens its detail page, and tapping the
 * keyword box closes this page.
 */
package com.talvitec.baozi.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvitec.baozi.adapter.HongbaoListViewAdapter;
import com.talvitec.baozi.android.KsApplication;
import com.talvitec.baozi.android.R;
import com.talvitec.baozi.base.BaseActivity;
import com.talvitec.baozi.bean.HongBao;
import com.talvitec.baozi.bean.HongBaoList;
import com.talvitec.baozi.detail.HongBaoDetailActivity;
import com.talvitec.baozi.net.HttpRequestControl;
import com.talvitec.baozi.net.JsonParse;
import com.talvitec.baozi.widget.listview.XListView;
import com.loopj.android.http.RequestParams;

import java.net.HttpURLConnection;

/**
 * 类名称：搜索页面
 */
public class SearchResultActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    /**
     * Filter bar for area; opens the area popup.
     */
    private  TextView searchAddress;//全城
    private  TextView searchOrderBy;// 排序
    private  TextView searchType;//分类
    private LayoutInflater inflater;//实例化器
    //--------------------初始化弹窗
    private  PopupWindow typeWindow;//类型弹出框
    private WindowManager windowManager;
    private DisplayMetrics dm;
    /**
     * Full screen width in pixels, used as the width of every popup.
     */
    private int displayWidth;
    /**
     * Half the screen height, used as the height of the type and area popups; e.g. a
     * 1920-pixel-tall screen gives 960.
     */
    private int displayHeight;
    //---------------------全城弹出框
    private PopupWindow mAllCityPopupWindow;
    //---------------------排序弹出框
    private PopupWindow mSortPopupWindow;
    private EditText keywordsEt;
    private XListView listView;
    private HongbaoListViewAdapter mAdapter;
    /**
     * Page currently requested; starts at 1, reset by refresh, incremented by load-more and
     * decremented again on failure.
     */
    private int mPageIndex = 1;
    /**
     * Keyword from the launching page; it only seeds keywordsEt, and requests read the box's text
     * instead.
     */
    private String content;


    @Override
    public void setView() {
        setContentView(R.layout.activity_search_result);
        content = getIntent().getStringExtra("keywords");
    }

    @Override
    public void initWidget() {
        searchType = (TextView)findViewById(R.id.search_hongbao_type);
        searchAddress = (TextView)findViewById(R.id.search_hongbao_address);
        searchOrderBy = (TextView)findViewById(R.id.search_hongbao_order_by);
        inflater = LayoutInflater.from(this);
        windowManager = getWindowManager();
        dm = new DisplayMetrics();
        keywordsEt = (EditText)findViewById(R.id.search_hot_input);
        keywordsEt.setText(content);
        // The keyword box is not edited here: clicking it finishes this page, through onClick.
        keywordsEt.setOnClickListener(this);
        listView = (XListView) findViewById(R.id.listView);
        listView.setPullRefreshListener(new XListView.IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
              // Refresh starts again from page 1 and drops what is shown, because
              // callGetResultList appends each response to the adapter.
              mPageIndex = 1;
                mAdapter.clearAllData();
                callGetResultList();
            }
        });
        listView.setPullLoadListener(new XListView.IXListViewLoadMoreListener() {
            @Override
            public void onLoadMore() {
            // The page is moved forward before the request so the callback's mPageIndex check
            // treats the answer as a load-more.
            mPageIndex++;
                callGetResultList();
            }
        });
    }

    @Override
    public void startInvoke() {
        // Screen metrics are read here, so the popup sizes are only set once startInvoke has run;
        // a popup built earlier would get zero sizes.
        windowManager.getDefaultDisplay().getMetrics(dm);
        searchType.setOnClickListener(this);
        searchAddress.setOnClickListener(this);
        searchOrderBy.setOnClickListener(this);
        displayWidth = dm.widthPixels;
        displayHeight = dm.heightPixels/2;
        mAdapter = new HongbaoListViewAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        // Loads the first page with mPageIndex still 1.
        callGetResultList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the list's own adapter rather than mAdapter, so the position matches
        // any extra rows the list adds; rows whose item is null open nothing.
        HongBao hb = (HongBao) parent.getAdapter().getItem(position);
        if (hb!=null){
            Intent intent = new Intent(this, HongBaoDetailActivity.class);
            intent.putExtra(HongBaoDetailActivity.HONGBAO_ID_CODE, hb.getId());
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Tapping the keyword box closes this page.
            case R.id.search_hot_input:
                finish();
                break;
            case R.id.search_hongbao_type:
                initPopWindowType(v);
                break;
            case R.id.search_hongbao_address:
                initAllCityWindow(v);
                break;
            case R.id.search_hongbao_order_by:
                initSortWindow(v);
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * [分类Popupwindow]
     * @param v
     */
    private void initPopWindowType(View v){
        // The popup is built on the first click only; later clicks show the same window again.
        if (typeWindow == null){
            View typeView = inflater.inflate(R.layout.dialog_search_hongbao_type, null, false);
            //popupWindow放置view  width height
            typeWindow = new PopupWindow(typeView,displayWidth, displayHeight);
            typeWindow.setOutsideTouchable(true);//设置点击popupWindow外屏幕其它地方消失
            // A background drawable is set so touches outside the window dismiss it, which older
            // platform versions need along with setOutsideTouchable.
            typeWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        }
        typeWindow.showAsDropDown(v,0,0);
    }


    /**
     * [全城Popupwindow]
     * @param v
     */
    private void initAllCityWindow(View v){
        if (mAllCityPopupWindow == null){
            View typeView = inflater.inflate(R.layout.dialog_search_quancheng_window_layout, null, false);
            //popupWindow放置view  width height
            mAllCityPopupWindow = new PopupWindow(typeView,displayWidth, displayHeight);
            mAllCityPopupWindow.setOutsideTouchable(true);//设置点击popupWindow外屏幕其它地方消失
            mAllCityPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            // Both lists in the area popup get the same fixed set of labels through one shared
            // adapter.
            String[] str = new String[]{"浦东新区","黄浦区","徐汇区","卢湾区","杨浦区","金山区","静安区","闵行区","普陀区","虹口区","宝山区","闸北区"};
            ListView mAreaListView = (ListView)typeView.findViewById(R.id.dialog_search_city_area_listview);
            ListView mSquareListView = (ListView)typeView.findViewById(R.id.dialog_search_buss_square_listview);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.dialog_search_quancheng_item_layout,R.id.dialog_search_quancheng_item_tv,str);
            mAreaListView.setAdapter(adapter);
            mSquareListView.setAdapter(adapter);
        }
        mAllCityPopupWindow.showAsDropDown(v);
    }


    /**
     * [排序Popupwindow]
     * @param v
     */
    private void initSortWindow(View v){
        if (mSortPopupWindow == null){
            View typeView = inflater.inflate(R.layout.dialog_search_sort_window_layout, null, false);
            //popupWindow放置view  width height
            mSortPopupWindow = new PopupWindow(typeView,displayWidth, WindowManager.LayoutParams.WRAP_CONTENT);
            mSortPopupWindow.setOutsideTouchable(true);//设置点击popupWindow外屏幕其它地方消失
            mSortPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            ListView mListView = (ListView)typeView.findViewById(R.id.dialog_search_sort_listview);
            String[] str = new String[]{"智能排序","离我最近","最新发布","人气最高"};
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.dialog_search_sort_item_layout,R.id.dialog_search_sort_item_tv,str);
            mListView.setAdapter(adapter);
        }
        mSortPopupWindow.showAsDropDown(v);
    }


    @Override
    public void onBackPressed() {
        // Back only dismisses the type popup when it is showing; in every other case the page
        // finishes.
        if (typeWindow!=null&&typeWindow.isShowing()){
            typeWindow.dismiss();
        }else{
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Applies the slide animations to the transition that is pausing this page.
        overridePendingTransition(R.anim.slide_in_left_enter_acitivity, R.anim.slide_out_right_exit_acitivity);
    }

    private void  callGetList(){
        RequestParams params = new RequestParams();
        HttpRequestControl.getList(params, new HttpRequestControl.HttpRequestListener() {
            @Override
            public void onRequestFinish(int statusCode, String responseValue) {
                if (statusCode != HttpURLConnection.HTTP_OK) {
                    httpError(statusCode);
                }
            }
        });
    }


    private void  callGetResultList(){
        RequestParams params = new RequestParams();
        params.put("cityname", KsApplication.getInstance().mSelectCity);//查询城市
        // Page number for the server; the constant values below are the same on every call, so
        // only the city, page and keyword change.
        params.put("pageindex", mPageIndex);//页码
        params.put("x", -1);//经度
        params.put("y", -1);//纬度
        // The keyword is read from the box when the request is built.
        params.put("keywords", keywordsEt.getText().toString().trim());//关键字
        params.put("countyid", 0);//区域id
        params.put("countytagid", 0);//区域特征id
        params.put("cid", 0);//一级id
        params.put("ctagid", 0);//一级分类特征
        params.put("orderid", 0);//排序方式
        HttpRequestControl.getResultList(params, new HttpRequestControl.HttpRequestListener() {
            @Override
            public void onRequestFinish(int statusCode, String responseValue) {
                // The spinner to stop is chosen from mPageIndex at the time the answer arrives:
                // page 1 ends a refresh, any other page ends a load-more.
                if (mPageIndex == 1) {
                    listView.stopRefresh();
                } else {
                    listView.stopLoadMore();
                }
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    HongBaoList results = JsonParse.fromJson(responseValue,HongBaoList.class);
                    if (results.isSuccess()){
                        // Results are appended, so page 2 follows page 1 in the list instead of
                        // replacing it.
                        mAdapter.addHongBaoList(results.getList());
                        mAdapter.notifyDataSetChanged();
                        // Load-more is turned off once the shown count equals the server's total;
                        // e.g. a total of 25 disables it when the appended pages reach 25 items.
                        // The check is exact equality.
                        if (mAdapter.getCount() == results.getTotal()) {
                            listView.disablePullLoad();
                        }
                        toastPrintShort(SearchResultActivity.this, results.getMsg());
                    }else {
                        // A failed later page returns mPageIndex to the last page that loaded, so
                        // the next load-more asks for the same page again; page 1 is never
                        // lowered.
                        if (mPageIndex > 1) mPageIndex--;
                        apiError(results.getCode(),results.getMsg());
                    }
                } else {
                    if (mPageIndex > 1) mPageIndex--;
                    httpError(statusCode);
                }
            }
        });
    }


}
