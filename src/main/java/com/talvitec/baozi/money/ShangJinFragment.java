/*
 * Shows the reward screen, with one layout for signed-out users and another for signed-in users,
 * chosen again on every resume. Signed out, it fetches a public commission list and draws a total
 * plus one row per entry. Signed in, it fetches counts for red packets, friends and unread
 * messages, and separately fetches earnings. It stores the earnings in the static mineEarningsInfo
 * before building a two-page ViewPager whose pages read that field when they start. Clicks on
 * icons and arrows open other screens or flip the pager.
 */
package com.talvitec.baozi.money;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvitec.baozi.android.KsApplication;
import com.talvitec.baozi.android.R;
import com.talvitec.baozi.base.BaseFragment;
import com.talvitec.baozi.bean.CommissionBean;
import com.talvitec.baozi.bean.MineEarningsBean;
import com.talvitec.baozi.bean.StatisticsInfoBean;
import com.talvitec.baozi.guide.ShangJinGuideActivity;
import com.talvitec.baozi.login.LoginActivity;
import com.talvitec.baozi.mine.MineFriendListActivity;
import com.talvitec.baozi.mine.MineHongbaoActivity;
import com.talvitec.baozi.mine.MineMessageActivity;
import com.talvitec.baozi.net.HttpRequestControl;
import com.talvitec.baozi.net.JsonParse;
import com.talvitec.baozi.util.Constants;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 赏金
 */
public class ShangJinFragment extends BaseFragment implements View.OnClickListener{
	private final String TAG=getClass().getName();
	
	private View mLoginedView;
	private View unLoginView;
	
	
	private Button zhuanShangjinBt;
	private ViewPager shangjinViewPager;
	private ImageView pagerPreview;
	private ImageView pagerNext;
	
	private ShangjinViewPagerAdapter pagerAdapter;
	private BaseFragment[] frags;
	private ShangjinViewPagerOneFrag shangjinchiFrag;//赏金池
	private ShangjinViewPagerTwoFrag recordFrag;//记录
	
	private View mHongbaoLayout;
	private View mFriendLayout;
	/**
	 * The two pager fragments read this field instead of receiving arguments, so it must be set
	 * before initViewPagerFrament creates them. In this class it is only assigned on a successful
	 * earnings response and never cleared, so it keeps the last value across fragment instances.
	 */
	public static MineEarningsBean.MineEarningsInfo mineEarningsInfo;
	private TextView mHongbaoTv;
	private TextView mCaishenTv;
	private TextView mUnLoginSumTv;
	/**
	 * Kept as a field because displayUnLoginWidget reads it after callGetCommissionList's callback
	 * has stored the parsed response.
	 */
	private CommissionBean mCommissionBean;
	private LinearLayout mParentLayout;
	private TextView hongbaoGuideTv;
	private FrameLayout titleMsgLayout;
	private TextView messagecountTv;
	
	@Override
	public View onCreate(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.shangjin_fragment_all_layout, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from login or another screen checks login state
		// again and requests fresh data each time.
		switchLoginedView();
	}
	
	/**
	 * The signed-out branch sends no mid or token. The signed-in branch starts two requests that
	 * finish independently and in either order.
	 */
	private void switchLoginedView(){
		if(!Constants.hasUserLogin()){
			unLoginView.setVisibility(View.VISIBLE);
			mLoginedView.setVisibility(View.GONE);
			callGetCommissionList();
		}else{
			unLoginView.setVisibility(View.GONE);
			mLoginedView.setVisibility(View.VISIBLE);
			callStatisticsInfo();
			callMineStatisticsCommission();
		}
	}

	@Override
	public void initWidget(View view) {
		mLoginedView=view.findViewById(R.id.frag_shangjin_logined_layout);
		unLoginView=view.findViewById(R.id.frag_shangjin_before_login_layout);
		zhuanShangjinBt=(Button)view.findViewById(R.id.zhuan_shangjin_button);
		shangjinViewPager=(ViewPager)view.findViewById(R.id.shangjin_reward_and_record_view_pager);
		pagerPreview=(ImageView)view.findViewById(R.id.pager_switch_left);
		pagerNext=(ImageView)view.findViewById(R.id.pager_switch_right);
		
		mFriendLayout=view.findViewById(R.id.frag_shangjin_page_friend_layout);
		mHongbaoLayout=view.findViewById(R.id.frag_shangjin_page_hongbao_layout);
		mHongbaoTv=(TextView)view.findViewById(R.id.frag_shangjin_page_hongbao_number_tv);
		mCaishenTv=(TextView)view.findViewById(R.id.frag_shangjin_page_friend_tv);
		mUnLoginSumTv=(TextView)view.findViewById(R.id.frag_shangjin_before_login_page_all_tv);
		mParentLayout=(LinearLayout)view.findViewById(R.id.frag_shangjin_before_login_parent_layout);
		hongbaoGuideTv=(TextView)view.findViewById(R.id.common_layout_shangjin_hongbao_guide_tv);
		titleMsgLayout=(FrameLayout) view.findViewById(R.id.common_layout_shangjin_title_msg_layout);
		messagecountTv=(TextView)view.findViewById(R.id.shangjin_message_tv);
		
		// Every click goes to this fragment's onClick, which tells the views apart by id.
		hongbaoGuideTv.setOnClickListener(this);
		titleMsgLayout.setOnClickListener(this);
		mFriendLayout.setOnClickListener(this);
		mHongbaoLayout.setOnClickListener(this);
		pagerPreview.setOnClickListener(this);
		pagerNext.setOnClickListener(this);
		zhuanShangjinBt.setOnClickListener(this);
	}

	@Override
	public void startInvoke(View view) {
	}

	
	/**
	 * Creates new page fragments and a new adapter on each successful earnings response. frags is
	 * filled before the adapter is created because getItem and getCount read it.
	 */
	private void initViewPagerFrament(){
            shangjinchiFrag = new ShangjinViewPagerOneFrag();
        recordFrag = new ShangjinViewPagerTwoFrag();
        frags=new BaseFragment[]{shangjinchiFrag,recordFrag};
        pagerAdapter=new ShangjinViewPagerAdapter(getFragmentManager());
        shangjinViewPager.setAdapter(pagerAdapter);
	}
	
	/**
	 * 统计信息（只有登录以后才能获取到信息）
	 */
	public void callStatisticsInfo(){
		RequestParams requestParams=new RequestParams();
		requestParams.put("mid", KsApplication.getInstance().id);
		requestParams.put("token", KsApplication.getInstance().token);
		//获取统计信息
		HttpRequestControl.statisticsInfo(requestParams, new HttpRequestControl.HttpRequestListener() {

			@Override
			public void onRequestFinish(int statusCode, String responseValue) {
				if(statusCode==200){
					StatisticsInfoBean sbean=JsonParse.fromJson(responseValue, StatisticsInfoBean.class);
					if(sbean.isSuccess()){
						// Counts are shown with a 个 suffix, so a redcount of 3 shows "3个".
						mHongbaoTv.setText(sbean.getData().getRedcount()+"个");
						mCaishenTv.setText(sbean.getData().getSubcount()+"个");
						// The unread badge is hidden at zero and otherwise shows the number, so a
						// count of 5 shows "5".
						if(sbean.getData().getMessagecount()==0){
							messagecountTv.setVisibility(View.GONE);
						}else{
							messagecountTv.setVisibility(View.VISIBLE);
							messagecountTv.setText(sbean.getData().getMessagecount()+"");
						}
					}else{
						// A body that reports failure goes to apiError with its code and msg. A
						// non-200 status goes to httpError instead.
						apiError(sbean.getCode(), sbean.getMsg());
					}
				}else{
					httpError(mActivity, statusCode);
				}
			}
		});
	}
	
	
	/**
	 * 获取佣金列表(未登陆的情况下才需要)
	 */
	private void callGetCommissionList(){
		HttpRequestControl.getCommissionList(new HttpRequestControl.HttpRequestListener() {

			@Override
			public void onRequestFinish(int statusCode, String responseValue) {
				if(statusCode==200){
					mCommissionBean=JsonParse.fromJson(responseValue, CommissionBean.class);
					if(mCommissionBean.isSuccess()){
						displayUnLoginWidget();
					}else{
						apiError(mCommissionBean.getCode(), mCommissionBean.getMsg());
					}
				}else{
					httpError(mActivity, statusCode);
				}
			}
		});
	}

	
	/**
	 * 该接口是获取此会员统计佣金（金额累计、月、年、星期）
	 */
	private void callMineStatisticsCommission(){
		RequestParams requestParams=new RequestParams();
		requestParams.put("mid", KsApplication.getInstance().id);
		requestParams.put("token", KsApplication.getInstance().token);
		//该接口是获取此会员统计佣金（金额累计、月、年、星期）
		HttpRequestControl.getMineStatisticsCommission(requestParams, new HttpRequestControl.HttpRequestListener() {
			@Override
			public void onRequestFinish(int statusCode, String responseValue) {
				if(statusCode==200){
					MineEarningsBean mineEarningsBean=JsonParse.fromJson(responseValue, MineEarningsBean.class);
					if(mineEarningsBean.isSuccess()){
						mineEarningsInfo = mineEarningsBean.getData();
						// The pager is only built after mineEarningsInfo is set, because its pages
						// read that field when they start. On failure only a toast with the server
						// message appears and no pager is built.
						initViewPagerFrament();
					}else{
						toastPrintShort(mActivity, mineEarningsBean.getMsg());
					}
				}else{
					httpError(mActivity, statusCode);
				}
			}

		});
	}
	
	/**
	 * 主要用于显示未登录的佣金总额和佣金列表
	 */
	private void displayUnLoginWidget(){
		if(mCommissionBean!=null){
			mUnLoginSumTv.setText(mCommissionBean.getSummoney());
		}
		List<CommissionBean.CommissionInfo> commissionInfos = mCommissionBean.getList();
		if (commissionInfos != null && commissionInfos.size() > 0) {
			int count = commissionInfos.size();
			// Existing rows are removed first, so each resume replaces the list instead of adding
			// to it. A null or empty list skips this block and leaves the earlier rows in place.
			// For example, a list of 3 entries gives 3 rows, each with a nickname and an amount.
			mParentLayout.removeAllViews();
			for (int i = 0; i < count; i++) {
				CommissionBean.CommissionInfo c = commissionInfos.get(i);

				// The row is inflated with no parent, so its root layout attributes are dropped
				// and mParentLayout applies its own default layout params when the row is added.
				View view = mActivity.getLayoutInflater().inflate(R.layout.frag_shangjin_before_login_item_layout, null);
				TextView nameTv = (TextView) view.findViewById(R.id.frag_shangjin_before_login_item_name_tv);
				TextView moneyTv = (TextView) view.findViewById(R.id.frag_shangjin_before_login_item_money_tv);

				nameTv.setText(c.getNickname());
				moneyTv.setText(c.getMoney());
				mParentLayout.addView(view);
			}
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//提现广告图标
		case R.id.common_layout_shangjin_hongbao_guide_tv:
			Intent intent=new Intent(getActivity(),ShangJinGuideActivity.class);
			startActivity(intent);
			break;
			
		//消息
		case R.id.common_layout_shangjin_title_msg_layout:
			Intent msgIntent=new Intent(getActivity(),MineMessageActivity.class);
			startActivity(msgIntent);
			break;
			
		//转现金按钮
		case R.id.zhuan_shangjin_button:
			Intent intentWithDraw=new Intent(getActivity(),LoginActivity.class);
			// The extra tells LoginActivity that this login was started from the withdraw button.
			intentWithDraw.putExtra(LoginActivity.LOGIN_REQUEST_TYPE, LoginActivity.LOGIN_TYPE_ZHUANSHANGJIN_CODE);//提现登录
			startActivity(intentWithDraw);
			break;
			
		//获取红包点击事件
		case R.id.frag_shangjin_page_hongbao_layout:
			Intent intentHongbao=new Intent(getActivity(),MineHongbaoActivity.class);
			startActivity(intentHongbao);
			break;
		//收获彩神点击事件
		case R.id.frag_shangjin_page_friend_layout:
			Intent intentFriend=new Intent(getActivity(),MineFriendListActivity.class);
			startActivity(intentFriend);
			break;
		//往前选择第一个赏金池界面和第二个查询记录界面
		case R.id.pager_switch_left:
		//往后选择第一个赏金池界面和第二个查询记录界面
		case R.id.pager_switch_right:
			// Both arrows fall through to the same toggle. Page 0 goes to 1 and any other page
			// goes to 0, so with two pages either arrow flips between the pool and the record
			// page, with a smooth scroll.
			shangjinViewPager.setCurrentItem(shangjinViewPager.getCurrentItem()==0?1:0, true);
			break;
		}
	}
	
	
	
	
	
	
	
	
	
	
	/**
	 * 赏金信息的ViewPager的Adapter
	 */
	private class ShangjinViewPagerAdapter extends FragmentPagerAdapter{

		public ShangjinViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			// i stays within 0 to getCount() minus 1, which is the range frags covers.
			return frags[i];
		}

		@Override
		public int getCount() {
			return frags.length;
		}
	}
	
}
