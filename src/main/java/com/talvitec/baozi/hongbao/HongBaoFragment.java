/*
 * Shows a paged list of hongbao items for the app's selected city, sorted by an orderid that a
 * radio group chooses, plus title and category views that open other screens. Pull-to-refresh
 * resets the inherited mPageIndex to 1 and clears the adapter, and load-more increments it. Both
 * then call callGetResultList, whose callback stops the matching indicator and appends the rows. A
 * change in the radio group sets orderid and calls autoRefresh, and onHiddenChanged goes the same
 * way when the selected city differs from mCity. onResume separately fetches the unread message
 * count for the badge.
 */
package com.talvitec.baozi.hongbao;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talvitec.baozi.activity.NearMapActivity;
import com.talvitec.baozi.activity.SearchHotActivity;
import com.talvitec.baozi.adapter.HongbaoListViewAdapter;
import com.talvitec.baozi.android.KsApplication;
import com.talvitec.baozi.android.R;
import com.talvitec.baozi.base.BaseFragment;
import com.talvitec.baozi.bean.HongBao;
import com.talvitec.baozi.bean.HongBaoList;
import com.talvitec.baozi.bean.StatisticsInfoBean;
import com.talvitec.baozi.detail.HongBaoDetailActivity;
import com.talvitec.baozi.mine.MineMessageActivity;
import com.talvitec.baozi.net.HttpRequestControl;
import com.talvitec.baozi.net.JsonParse;
import com.talvitec.baozi.util.Constants;
import com.talvitec.baozi.widget.listview.XListView;
import com.loopj.android.http.RequestParams;

/**
 * 抢红包历史Fragment
 */
public class HongBaoFragment extends BaseFragment implements View.OnClickListener {
	private XListView mListView;
	private HongbaoListViewAdapter mHongBaoAdapter;
	private View mMsgView;
	private EditText common_layout_hongbao_title_search;
	// 美食、小吃、电影、KTV、休闲、生活服务、酒店、全部类别
	private TextView mTypeMeishi, mTypeXiaoChi;
	private TextView mTypeDianYing, mTypeKtv, mTypeXiuXian;
	private TextView mTypeShengHuoFuWu, mTypeJiudian, mTypeAll;
	private TextView nearMapTv;
	// 消息数量
	private TextView messagecountTv;
	// 最新、附近
	private RadioGroup qianghongbaoRg;
	/**
	 * Sort key sent as the "orderid" request parameter; it stays null until the radio group
	 * listener or onHiddenChanged assigns "1" or "2".
	 */
	private String orderid;
	// 记录城市
	private String mCity = "";
	@Override
	public View onCreate(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_hongbao_page, container, false);
	}

	@Override
	public void initWidget(View view) {
		mListView = (XListView) view.findViewById(R.id.fag_hongbao_page_listview);
		mMsgView = view.findViewById(R.id.common_layout_hongbao_title_msg_layout);
		common_layout_hongbao_title_search = (EditText) view.findViewById(R.id.common_layout_hongbao_title_search);

		mTypeMeishi = (TextView) view.findViewById(R.id.hongbao_type_meishi);
		mTypeXiaoChi = (TextView) view.findViewById(R.id.hongbao_type_xiaochi);
		mTypeDianYing = (TextView) view.findViewById(R.id.hongbao_type_dianying);
		mTypeKtv = (TextView) view.findViewById(R.id.hongbao_type_ktv);
		mTypeXiuXian = (TextView) view.findViewById(R.id.hongbao_type_xiuxian);
		mTypeShengHuoFuWu = (TextView) view.findViewById(R.id.hongbao_type_shenghuofuwu);
		mTypeJiudian = (TextView) view.findViewById(R.id.hongbao_type_jiudian);
		mTypeAll = (TextView) view.findViewById(R.id.hongbao_type_all_type);
		
		qianghongbaoRg = (RadioGroup) view.findViewById(R.id.qiang_hongbao_radiogroup);
		nearMapTv = (TextView) view.findViewById(R.id.common_layout_hongbao_title_city);
		nearMapTv.setBackgroundResource(R.drawable.hongbao_title_map_n);
		messagecountTv = (TextView) view.findViewById(R.id.hongbao_message_tv);
		
		mTypeMeishi.setOnClickListener(this);
		mTypeXiaoChi.setOnClickListener(this);
		mTypeDianYing.setOnClickListener(this);
		mTypeKtv.setOnClickListener(this);
		mTypeXiuXian.setOnClickListener(this);
		mTypeShengHuoFuWu.setOnClickListener(this);
		mTypeJiudian.setOnClickListener(this);
		mTypeAll.setOnClickListener(this);

		mMsgView.setOnClickListener(this);
		nearMapTv.setOnClickListener(this);
		common_layout_hongbao_title_search.setOnClickListener(this);
		
        nearMapTv.setVisibility(View.GONE);
		
		// Clearing the adapter before the page-1 request makes the response replace the old rows
		// rather than append to them.
		mListView.setPullRefreshListener(new XListView.IXListViewRefreshListener() {
			@Override
			public void onRefresh() {
				mPageIndex = 1;
				mHongBaoAdapter.clearAllData();
				callGetResultList();
			}
		});
		// The page is incremented before the request; the callback steps it back on an API or HTTP
		// failure so the next load-more retries that page.
		mListView.setPullLoadListener(new XListView.IXListViewLoadMoreListener() {
			@Override
			public void onLoadMore() {
				mPageIndex++;
				callGetResultList();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getActivity(),
						HongBaoDetailActivity.class);
				// Rows are HongBao items; the detail screen receives the item's id under
				// HONGBAO_ID_CODE.
				intent.putExtra(HongBaoDetailActivity.HONGBAO_ID_CODE, ((HongBao) parent.getAdapter()
						.getItem(position)).getId());
				startActivity(intent);
			}
		});
		
		// Each check change stores the matching orderid and then refreshes; an unrecognised id
		// keeps the previous orderid but still refreshes.
		qianghongbaoRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.my_hongbao_near:
					 orderid = "1";
					break;
				case R.id.my_hongbao_new:
					orderid = "2";
					break;
				default:
					break;
				}
				mListView.autoRefresh();
			}
		});
		
	}

	@Override
	public void startInvoke(View view) {
		// The adapter has to exist before any refresh, since both pull listeners and the request
		// callback call into it. Checking the first button afterwards only fires the
		// checked-change listener if it changes that button's state.
		mHongBaoAdapter = new HongbaoListViewAdapter(mActivity);
		mListView.setAdapter(mHongBaoAdapter);
		((RadioButton)qianghongbaoRg.getChildAt(0)).setChecked(true);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		// The message badge is fetched on every resume for logged-in users, and hidden otherwise.
		if( Constants.hasUserLogin() ){
			callStatisticsInfo();
		}else{
			messagecountTv.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// 判断切换城市
			if (!mCity.equals(KsApplication.getInstance().mSelectCity)) {
				if (qianghongbaoRg != null && mListView != null) {
					if(((RadioButton)qianghongbaoRg.getChildAt(0)).isChecked()){
					    orderid = "1";
						mListView.autoRefresh();
					}else{
						((RadioButton)qianghongbaoRg.getChildAt(0)).setChecked(true);
					}
				}
				mCity = KsApplication.getInstance().mSelectCity;
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.common_layout_hongbao_title_city:
			intent = new Intent(mActivity, NearMapActivity.class);
			startActivity(intent);
			break;
		case R.id.common_layout_hongbao_title_search:
			intent = new Intent(mActivity, SearchHotActivity.class);
			startActivity(intent);
			mActivity.overridePendingTransition(R.anim.slide_in_right_enter_acitivity, 
					R.anim.slide_out_left_exit_acitivity);
			break;
		case R.id.common_layout_hongbao_title_msg_layout:
			intent = new Intent(mActivity, MineMessageActivity.class);
			startActivity(intent);
			break;
		// All eight category labels share one path: the tapped label's trimmed text becomes the
		// search title, and SEARCH_TYPE_CODE is always sent as the int 0.
		case R.id.hongbao_type_meishi:
		case R.id.hongbao_type_xiaochi:
		case R.id.hongbao_type_dianying:
		case R.id.hongbao_type_ktv:
		case R.id.hongbao_type_xiuxian:
		case R.id.hongbao_type_shenghuofuwu:
		case R.id.hongbao_type_jiudian:
		case R.id.hongbao_type_all_type:
			intent = new Intent(getActivity(), SearchHongBaoActivity.class);
			intent.putExtra(SearchHongBaoActivity.SEARCH_TITLE_CODE, ((TextView) v).getText().toString().trim());
			intent.putExtra(SearchHongBaoActivity.SEARCH_TYPE_CODE, 0);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * 请求抢红包历史
	 */
	private void callGetResultList() {
		RequestParams requestParams = new RequestParams();
		// Only city, page and orderid vary between requests; the coordinates, keywords and area
		// and business-circle filters are fixed values.
		requestParams.put("cityname", KsApplication.getInstance().mSelectCity);
		requestParams.put("pageindex", mPageIndex);
		requestParams.put("x", -1);
		requestParams.put("y", -1);
		requestParams.put("keywords", "");//搜索关键字
		requestParams.put("countyid", 0);//行政区域(区县编号)
		requestParams.put("countytagid", 0);//区县标签
		requestParams.put("cid", 0);//商圈编码
		requestParams.put("ctagid", 0);//商圈标签
		requestParams.put("orderid", orderid);
		// Snapshot of the page this request asks for, because the listeners can change mPageIndex
		// before the response arrives.
		final int pageIndex = mPageIndex;

		HttpRequestControl.getResultList(requestParams,
				new HttpRequestControl.HttpRequestListener() {
					@Override
					public void onRequestFinish(int statusCode,
							String responseValue) {
						// A load-more answered after a refresh started again from page 1 is
						// dropped.
						if (pageIndex != mPageIndex) {
							return;
						}
						
						// Page 1 means the request came from a refresh, so that indicator is
						// stopped; any later page came from load-more.
						if( mPageIndex == 1 ){
							mListView.stopRefresh();
						} else {
							mListView.stopLoadMore();
						}
						if (statusCode == 200) {
							HongBaoList lists = JsonParse.fromJson(
									responseValue, HongBaoList.class);
							if (lists.isSuccess()) {
								mHongBaoAdapter.addHongBaoList(lists.getList());
								mHongBaoAdapter.notifyDataSetChanged();
								
								// Load-more is turned off only when the row count exactly equals
								// the server total: with a total of 25 and pages adding 10, 10 and
								// 5 rows, the third response disables it.
								if (mHongBaoAdapter.getCount() == lists.getTotal() ){
									mListView.disablePullLoad();
								}
							}else{
								// The guard keeps the page at 1 or above, so a failed first page
								// is not stepped down to 0.
								if (mPageIndex > 1) mPageIndex--;
								apiError( lists.getCode(), lists.getMsg() );
							}
						} else{
							if (mPageIndex > 1) mPageIndex--;
							httpError( mActivity, statusCode );
						}
					}
				});
	}

	/**
	 * 获取统计数据
	 */
	public void callStatisticsInfo(){
		
		// The message count request is authenticated with the app's stored member id and token.
		RequestParams requestParams=new RequestParams();
		requestParams.put("mid", KsApplication.getInstance().id);
		requestParams.put("token", KsApplication.getInstance().token);
		
		HttpRequestControl.statisticsInfo(requestParams, new HttpRequestControl.HttpRequestListener() {
			
			@Override
			public void onRequestFinish(int statusCode, String responseValue) {
				if( statusCode == 200 ){
					StatisticsInfoBean sbean=JsonParse.fromJson(responseValue, StatisticsInfoBean.class);
					if( sbean.isSuccess() ){
						// A count of 0 hides the badge; any other count is shown as its decimal
						// text.
						if( sbean.getData().getMessagecount() == 0 ){
							messagecountTv.setVisibility(View.GONE);
						}else{
							messagecountTv.setVisibility(View.VISIBLE);
							messagecountTv.setText(sbean.getData().getMessagecount() +"");
						}
					}else{
						apiError(sbean.getCode(), sbean.getMsg());
					}
					
				}
				else{// 网络错误了
					httpError(mActivity, statusCode);
				}
			}
		});
	}

}
