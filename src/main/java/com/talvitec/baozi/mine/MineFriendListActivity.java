/*
 * Lists the user's subordinate members in a paged list with two tabs: type 1 loads only those
 * registered that day, type 2 all of them. Checking a radio button sets mType, swaps the red and
 * gray badge backgrounds and reloads through autoRefresh. startInvoke checks the first button,
 * which is what triggers the first load. Refresh sets the page to 1 and load-more advances it
 * before callGetSubMemberList runs. The callback fills mFriendList, which the inner adapter reads
 * directly, updates the active tab's count badge and rolls the page back on failure.
 */
package com.talvitec.baozi.mine;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talvitec.baozi.android.KsApplication;
import com.talvitec.baozi.android.R;
import com.talvitec.baozi.base.BaseActivity;
import com.talvitec.baozi.bean.MineFriendBean;
import com.talvitec.baozi.net.HttpRequestControl;
import com.talvitec.baozi.net.ImageLoad;
import com.talvitec.baozi.net.JsonParse;
import com.talvitec.baozi.widget.RoundedImageView;
import com.talvitec.baozi.widget.listview.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class MineFriendListActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	private RadioGroup mRadioGroup;

	private TextView mAllCountTv, mNowCountTv;

	/** 1：只加载当天注册的 2：全部加载 */
	private int mType;

	private XListView mListView;
	private MineFriendListAdapter mineFriendListAdapter;
	/**
	 * Backing data owned by the activity; the adapter only reads it, and it is cleared only when a
	 * first page arrives successfully.
	 */
	private List<MineFriendBean.MineFriendInfo> mFriendList = new ArrayList<MineFriendBean.MineFriendInfo>();

	@Override
	public void setView() {
		setContentView(R.layout.mine_friend_list_activity);
	}

	@Override
	public void initWidget() {
		this.mAllCountTv = (TextView) findViewById(R.id.mine_friend_list_all_count_tv);
		this.mNowCountTv = (TextView) findViewById(R.id.mine_friend_list_now_count_tv);

		this.mRadioGroup = (RadioGroup) findViewById(R.id.mine_friend_list_radiogroup);
		this.mListView = (XListView) findViewById(R.id.mine_friend_list_listview);

		// Must be set before startInvoke checks the first button, or that check would not start
		// the first load.
		mRadioGroup.setOnCheckedChangeListener(this);

		mListView.setPullRefreshListener(new XListView.IXListViewRefreshListener() {
			@Override
			public void onRefresh() {
				// Rows are not cleared here; the old list stays on screen until page 1 arrives,
				// and stays if that request fails.
				mPageIndex = 1;
				callGetSubMemberList();
			}
		});

		mListView.setPullLoadListener(new XListView.IXListViewLoadMoreListener() {
			@Override
			public void onLoadMore() {
				mPageIndex++;
				callGetSubMemberList();
			}
		});

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.mine_friend_list_now_radiobtn:
			
			mType = 1;
			mNowCountTv.setBackgroundResource(R.drawable.msg_red_bg);
			mAllCountTv.setBackgroundResource(R.drawable.msg_gray_bg);
			
			break;
		case R.id.mine_friend_list_all_radiobtn:

			mType = 2;
			mAllCountTv.setBackgroundResource(R.drawable.msg_red_bg);
			mNowCountTv.setBackgroundResource(R.drawable.msg_gray_bg);

			break;
		}
		
		// Every tab change reloads, so the new mType goes out with the next request.
		mListView.autoRefresh();
	}

	@Override
	public void startInvoke() {
		setTitleText(getString(R.string.shangjin_my_friend_title));
		mineFriendListAdapter = new MineFriendListAdapter();
		// The adapter has to be in place before the check below, because the check starts a load
		// that notifies it.
		mListView.setAdapter(mineFriendListAdapter);

		// 首次进来不调用网络，会在onCheckedChanged自动调用
		((RadioButton) mRadioGroup.getChildAt(0)).setChecked(true);
	}

	/**
	 * 获得下级会员列表
	 */
	private void callGetSubMemberList() {

		RequestParams requestParams = new RequestParams();
		requestParams.put("token", KsApplication.getInstance().token);
		requestParams.put("id", KsApplication.getInstance().id);
		requestParams.put("pageindex", mPageIndex);
		requestParams.put("type", mType);

		HttpRequestControl.getSubMemberList(requestParams, new HttpRequestControl.HttpRequestListener() {

			@Override
			public void onRequestFinish(int statusCode, String responseValue) {

				if (mPageIndex == 1) {
					mListView.stopRefresh();
				} else {
					mListView.stopLoadMore();
				}

				if (statusCode == 200) {
					MineFriendBean mineFriendBean = JsonParse.fromJson(responseValue, MineFriendBean.class);
					if (mineFriendBean.isSuccess()) {

						// Page 1 replaces the list and later pages append, e.g. switching tabs
						// after loading 40 rows leaves only the new tab's first page.
						if (mPageIndex == 1) {
							mFriendList.clear();
						}
						mFriendList.addAll(mineFriendBean.getList());

						mineFriendListAdapter.notifyDataSetChanged();

						if (mType == 2) {
							// A total below 1 leaves the badge's visibility and text as they were.
							if (mineFriendBean.getTotal() >= 1) {
								mAllCountTv.setVisibility(View.VISIBLE);
								mAllCountTv.setText(mineFriendBean.getTotal() + "");
							}
						}

						if (mType == 1) {
							if (mineFriendBean.getTotal() >= 1) {
								mNowCountTv.setVisibility(View.VISIBLE);
								mNowCountTv.setText(mineFriendBean.getTotal() + "");
							}
						}

						// Load-more stops when every row is shown, e.g. 20 rows of a total of 20;
						// an empty result with total 0 also matches.
						if (mineFriendListAdapter.getCount() == mineFriendBean.getTotal()) {
							mListView.disablePullLoad();
						}

					} else {
						// Steps back so the next load-more retries the failed page; page 1 is
						// never lowered.
						if (mPageIndex > 1) mPageIndex--;
						apiError(mineFriendBean.getCode(), mineFriendBean.getMsg());
					}
				} else {
					if (mPageIndex > 1) mPageIndex--;
					httpError(statusCode);
				}
			}
		});

	}

	private class MineFriendListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mFriendList.size();
		}

		@Override
		public MineFriendBean.MineFriendInfo getItem(int position) {
			return mFriendList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions; no stable ids come from the data.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			// Row views are recycled: the two child views are looked up once per new row and kept
			// in its tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.mine_friend_list_item_layout, null);
				viewHolder.img = (RoundedImageView) convertView.findViewById(R.id.friend_head_iv);
				viewHolder.name = (TextView) convertView.findViewById(R.id.friend_name_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			MineFriendBean.MineFriendInfo info = getItem(position);

			viewHolder.name.setText(info.getNickname());
			String url = info.getPhoto();
			// An empty photo URL falls back to the no_pic drawable.
			url = TextUtils.isEmpty(url) ? "drawable://" + R.drawable.no_pic : url;
			ImageLoad.loadImage(url, viewHolder.img);

			return convertView;
		}

	}

	private class ViewHolder {
		RoundedImageView img;
		TextView name;
	}

}
