/*
 * Shows the signed-in user's coupons (红包) in a paged pull-to-refresh list, filtered by status
 * tabs. Checking a tab sets mCouponFlag, resets mPageIndex to 1 and calls the list's autoRefresh.
 * The refresh and load-more listeners both end in filterCall, which picks one of two server
 * endpoints. Both endpoints reply to filterHongBaoList, which appends to mHongBaoList, the list
 * the adapter reads. getView styles each row from its status text (texttip) and opens the detail
 * screen on click.
 */
package com.talvitec.baozi.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talvitec.baozi.android.KsApplication;
import com.talvitec.baozi.android.R;
import com.talvitec.baozi.base.BaseActivity;
import com.talvitec.baozi.bean.HongBao;
import com.talvitec.baozi.bean.HongBaoList;
import com.talvitec.baozi.detail.MyHongbaoDetailActivity;
import com.talvitec.baozi.net.HttpRequestControl;
import com.talvitec.baozi.net.ImageLoad;
import com.talvitec.baozi.net.JsonParse;
import com.talvitec.baozi.util.BitmapUtil;
import com.talvitec.baozi.util.CLog;
import com.talvitec.baozi.util.Constants;
import com.talvitec.baozi.widget.RoundedImageView;
import com.talvitec.baozi.widget.listview.XListView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的红包
 */

public class MineHongbaoActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{
	private final String TAG = getClass().getName();
	private RadioGroup titleGroup;
	private RadioButton titleAll;
	private XListView myHongbaoLv;
	private MyHongbaoListAdapter mHongBaoListadapter;
	private List<HongBao> mHongBaoList = new ArrayList<HongBao>();
	/**
	 * Sent as "flag" to the all-coupon endpoint; the value 4 instead routes to the sharing
	 * endpoint, which is sent no flag.
	 */
	private int mCouponFlag = 0;	/**	优惠券标识，0: 所有优惠券; 1: 未使用; 2: 已使用; 3：已过期4:已赠送  */
	/**
	 * One-based page number: 1 means a fresh load that empties the list first, and larger values
	 * append. A failed load-more sets it back, so the next pull asks for the same page again.
	 */
	private int mPageIndex = 1;
	@Override
	public void setView() {
		setContentView(R.layout.activity_my_hongbao);
	}

	@Override
	public void initWidget() {
		titleGroup = (RadioGroup) findViewById(R.id.my_hongbao_group);
		titleAll = (RadioButton) findViewById(R.id.my_hongbao_all);
		myHongbaoLv = (XListView) findViewById(R.id.my_hongbao_list_view);
	}

	@Override
	public void startInvoke() {
		setTitleText(R.string.mine_frag_items_my_hongbao);
		// The listener is registered before titleAll is checked, so that check already reaches
		// onCheckedChanged with flag 0 and calls autoRefresh.
		titleGroup.setOnCheckedChangeListener(this);
		titleAll.setChecked(true);
		mHongBaoListadapter=new MyHongbaoListAdapter();
		myHongbaoLv.setAdapter(mHongBaoListadapter);
		myHongbaoLv.setPullLoadListener(new XListView.IXListViewLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				// Advance to the next page; filterHongBaoList rolls this back if the request
				// fails.
				mPageIndex+=1;
				filterCall();
			}
		});
		myHongbaoLv.setPullRefreshListener(new XListView.IXListViewRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Back to the first page, so filterCall empties the rows before the new reply
				// arrives.
				mPageIndex=1;
				filterCall();
			}
		});
	}
	private void filterCall() {	
		// On a fresh load, rows are cleared and the adapter notified at once, so rows from the
		// previous tab are not shown while the request runs.
		if(mPageIndex==1){
			mHongBaoList.clear();
			mHongBaoListadapter.notifyDataSetChanged();
		}
		CLog.d(TAG, "mCouponFlag   "+mCouponFlag);
		// Only tab value 4 ("已赠送") uses the sharing endpoint; values 0 to 3 go to
		// callGetAllCouponList along with the flag.
		if(mCouponFlag==4){  //4:已赠送
			callGetSharingCouponList();
		}else{
			callGetAllCouponList();
		}
		
	}
	private void callGetSharingCouponList() {
		RequestParams requestParams=new RequestParams();
		// Member id and token come from the KsApplication singleton.
		requestParams.put("mid", KsApplication.getInstance().id);
		requestParams.put("token", KsApplication.getInstance().token);
		requestParams.put("pageindex", mPageIndex);
		HttpRequestControl.getSharingCouponList(requestParams, new HttpRequestControl.HttpRequestListener() {
			
			@Override
			public void onRequestFinish(int stausCode, String responseValue) {
				filterHongBaoList(stausCode, responseValue);
			}
		});
	}
	private void callGetAllCouponList() {
		RequestParams requestParams=new RequestParams();
		requestParams.put("mid", KsApplication.getInstance().id);
		requestParams.put("token", KsApplication.getInstance().token);
		// For example, the "未使用" tab on a fresh load sends flag=1 and pageindex=1.
		requestParams.put("flag", mCouponFlag);
		requestParams.put("pageindex", mPageIndex);
		HttpRequestControl.getAllCouponList(requestParams, new HttpRequestControl.HttpRequestListener() {
			
			@Override
			public void onRequestFinish(int stausCode, String responseValue) {
				filterHongBaoList(stausCode, responseValue);
			}
		});
	}
	/**
	 * Both list endpoints share this handler. It first stops the indicator that matches the page
	 * just requested. On HTTP 200 with a success flag it appends the returned page to the rows
	 * (filterCall cleared them for page 1) and turns off pull-to-load once the row count equals the
	 * server total. Other outcomes go to apiError or httpError.
	 */
	private void filterHongBaoList(int statusCode,String value) {
		// mPageIndex still holds the page just requested, so 1 means a refresh indicator is
		// showing and anything larger means load-more is showing.
		if(mPageIndex==1){
			myHongbaoLv.stopRefresh();
		}else{
			myHongbaoLv.stopLoadMore();
		}
		if(statusCode==200){
			HongBaoList bean=JsonParse.fromJson(value, HongBaoList.class);
			if(bean.isSuccess()){
				mHongBaoList.addAll(bean.getList());
				mHongBaoListadapter.notifyDataSetChanged();
				// For example, if the server reports a total of 25 and the appended pages now hold
				// 25 rows, pull-to-load is turned off.
				if(mHongBaoList.size()==bean.getTotal()){
					myHongbaoLv.disablePullLoad();
				}else{
					toastPrintShort(this, bean.getMsg());
				}				
			}else{
				// Undo the increment from onLoadMore; page 1 is never lowered, so a failed refresh
				// stays at 1.
				if(mPageIndex>1) mPageIndex--;
				apiError(bean.getCode(), bean.getMsg());
			}
		}else{
			if(mPageIndex>1) mPageIndex--;
			httpError(statusCode);		
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each case sets the status flag and restarts at page 1. The flag numbers follow the
		// mCouponFlag comment, not the order of the tabs (已赠送 is 4, 已过期 is 3).
		switch (checkedId) {
		case R.id.my_hongbao_all:  //所有优惠券
			mCouponFlag = 0;
			mPageIndex = 1;
			myHongbaoLv.autoRefresh();
			break;
		case R.id.my_hongbao_not_use:    //未使用
			mCouponFlag = 1;
			mPageIndex = 1;
			myHongbaoLv.autoRefresh();
			break;
		case R.id.my_hongbao_used:    //已使用
			mCouponFlag = 2;
			mPageIndex = 1;
			myHongbaoLv.autoRefresh();
			break;
		case R.id.my_hongbao_sent:    //已赠送
			mCouponFlag = 4;
			mPageIndex = 1;
			myHongbaoLv.autoRefresh();
			break;
		case R.id.my_hongbao_out_date:    //已过期
			mCouponFlag = 3;
			mPageIndex = 1;
			myHongbaoLv.autoRefresh();
			break;
		default:
			break;
		}
	}
	private void goToHongBaoDetail(int position) {
		Intent intent=new Intent(this,MyHongbaoDetailActivity.class);
		// The position indexes mHongBaoList through the adapter; the coupon's id and status text
		// are passed as extras.
		intent.putExtra("id", mHongBaoListadapter.getItem(position).getId());
		intent.putExtra("texttip", mHongBaoListadapter.getItem(position).getTexttip());
		startActivity(intent);
	}
	private class MyHongbaoListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mHongBaoList.size();
		}

		@Override
		public HongBao getItem(int position) {
			
			return mHongBaoList.get(position);
		}

		@Override
		public long getItemId(int position) {			
			// The row id is simply the position.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Child views are inflated and looked up only when no recycled row is given; a
			// recycled row carries its ViewHolder in its tag.
			if(convertView==null){
				holder=new ViewHolder();
				convertView=LayoutInflater.from(MineHongbaoActivity.this).inflate(R.layout.list_view_item_my_page_hongbao, parent, false);
				holder.img=(RoundedImageView) convertView.findViewById(R.id.mine_hongbao_item_image);
				holder.texttip=(TextView) convertView.findViewById(R.id.mine_hongbao_item_have_count);
				holder.name=(TextView) convertView.findViewById(R.id.mine_hongbao_item_title);
				holder.themedesc=(TextView) convertView.findViewById(R.id.mine_hongbao_item_desc);
				holder.price=(TextView) convertView.findViewById(R.id.mine_hongbao_item_cost);
				holder.countTv=(TextView) convertView.findViewById(R.id.mine_hongbao_item_count_tv);
				holder.timeTv=(TextView) convertView.findViewById(R.id.mine_hongbao_item_time_tv);
				holder.zhuanzengTv=(TextView) convertView.findViewById(R.id.mine_hongbao_zhuan_zeng_tv);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			final HongBao current=getItem(position);
			holder.texttip.setText(current.getTexttip());
			holder.name.setText(current.getName());
			holder.themedesc.setText(current.getThemedesc());
			holder.price.setText(Constants.formatPrice(current.getMoney()));
			holder.countTv.setText(current.getQuantity()+"");
			// The quantity text is always set but is shown only from 2 up. INVISIBLE keeps its
			// space in the layout, so a count of 1 leaves a blank where the number would be.
			if(current.getQuantity()>=2){
				holder.countTv.setVisibility(View.VISIBLE);
			}else{
				holder.countTv.setVisibility(View.INVISIBLE);
			}
			String u=current.getPicurl();
			if(TextUtils.isEmpty(u)){
				u="drawable://" + R.drawable.no_pic;
			}
			ImageLoad.loadImage(u, holder.img, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
				
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) { //已使用和已过期的红包，图片置灰
					// Greyscale is applied only after the image has loaded. It uses `current`,
					// which is captured for this position.
					if(current.getTexttip().contains("已使用")||current.getTexttip().contains("已过期")){
						Bitmap bitmap=BitmapUtil.convertToBlackWhite(loadedImage);
						holder.img.setImageBitmap(bitmap);
					}
					
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {}
			});
			// The status text decides the styling: a gifted coupon shows the recipient's nickname,
			// a used or expired one shows white status text and its validity dates, and an unused
			// one shows the 转赠 label. Each branch sets zhuanzengTv's visibility because rows are
			// recycled.
			if(current.getTexttip().contains("已赠送")){
				holder.texttip.setTextColor(Color.parseColor("#FFA844"));
				holder.zhuanzengTv.setVisibility(View.GONE);
				holder.timeTv.setText("获赠人:"+current.getNickname());  //获赠人:XXX
				
			}else if(current.getTexttip().contains("已使用")||current.getTexttip().contains("已过期")){  //如果已使用或者已过期，白色字体
				holder.texttip.setTextColor(Color.WHITE);
				holder.zhuanzengTv.setVisibility(View.GONE);
				holder.timeTv.setText("使用期限："+current.getStartdate()+" 至 "+current.getEnddate());
				
			}else if(current.getTexttip().contains("未使用")){  //如果未使用，显示转赠
				holder.texttip.setTextColor(Color.parseColor("#F75856"));
				holder.zhuanzengTv.setVisibility(View.VISIBLE);
				holder.zhuanzengTv.setText("转赠");  
				holder.timeTv.setText("使用期限："+current.getStartdate()+" 至 "+current.getEnddate());
			}
			
			// The listener is replaced on every bind, so a recycled row opens the item at its
			// current position.
			convertView.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					goToHongBaoDetail(position);
				}
			});
			return convertView;
		}
		 
	}
	/**
	 * Caches one row's child views; it is stored as that row's tag in getView.
	 */
	private class ViewHolder{
		RoundedImageView img;
		TextView texttip;  //未使用，已使用，已过期，已赠送
		TextView name;	//主题名称
		TextView themedesc;	//主题简介
		TextView price;	//销售价格
		TextView countTv;	//数量，大于等于2时显示，
		TextView timeTv;	//使用期限或获赠人
		TextView zhuanzengTv;	//转赠
	}
}
