/*
 * Shows a paged list of past withdrawals below a header with the total amount. Pull-to-refresh
 * resets mPageIndex to 1 and empties the list, and load-more raises mPageIndex by one. Both then
 * call callGetWithDrawHistory, which sends mid, token and the page index and appends the returned
 * rows. On failure it steps the index back. startInvoke creates the adapter before it triggers the
 * first refresh, and the listeners rely on that adapter.
 */
package com.talvitec.baozi.money;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvitec.baozi.android.KsApplication;
import com.talvitec.baozi.android.R;
import com.talvitec.baozi.base.BaseActivity;
import com.talvitec.baozi.bean.WithDrawBean;
import com.talvitec.baozi.net.HttpRequestControl;
import com.talvitec.baozi.net.JsonParse;
import com.talvitec.baozi.widget.listview.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class WithDrawHistoryActivity extends BaseActivity {

	private XListView mListView;
	private TextView mTopNumTv;

	/**
	 * The adapter reads this list directly, so every change to it must be followed by
	 * notifyDataSetChanged.
	 */
	private List<WithDrawBean.WithDrawInfo> mWithDrawList = new ArrayList<WithDrawBean.WithDrawInfo>();
	private WithDrawHistoryListAdapter mWithDrawHistoryListAdapter;

	@Override
	public void setView() {
		setContentView(R.layout.with_draw_history_activity);
	}

	@Override
	public void initWidget() {
		mListView = (XListView) findViewById(R.id.with_draw_history_listview);
		View mListViewTopView = getLayoutInflater().inflate(R.layout.with_draw_top_layout, null);
		mTopNumTv = (TextView) mListViewTopView.findViewById(R.id.with_draw_top_num_tv);

		// The header is added here, before startInvoke sets the adapter.
		mListView.addHeaderView(mListViewTopView);
		mListView.setPullRefreshListener(new XListView.IXListViewRefreshListener() {

			@Override
			public void onRefresh() {
				// The index is reset and the list cleared before the request, so page 1 replaces
				// the rows instead of adding to them; the list is told at once.
				mPageIndex = 1;
				mWithDrawList.clear();
				mWithDrawHistoryListAdapter.notifyDataSetChanged();
				callGetWithDrawHistory();
			}

		});

		mListView.setPullLoadListener(new XListView.IXListViewLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// The index is raised before the request. If the request fails, the callback
				// lowers it again, so a failed page 2 goes back to 1 and the next load-more asks
				// for page 2 again.
				mPageIndex++;
				callGetWithDrawHistory();
			}

		});
	}

	@Override
	public void startInvoke() {
		setTitleText(getString(R.string.mine_with_draw_history_title));
		mWithDrawHistoryListAdapter = new WithDrawHistoryListAdapter();
		mListView.setAdapter(mWithDrawHistoryListAdapter);
		mListView.autoRefresh();
	}

	private void callGetWithDrawHistory() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("mid", KsApplication.getInstance().id);
		requestParams.put("token", KsApplication.getInstance().token);
		requestParams.put("pageindex", mPageIndex);

		HttpRequestControl.getAdvanceList(requestParams, new HttpRequestControl.HttpRequestListener() {

			@Override
			public void onRequestFinish(int statusCode, String responseValue) {
				// Which spinner stops depends on mPageIndex at callback time: page 1 ends a
				// refresh and any later page ends a load-more.
				if (mPageIndex == 1) {
					mListView.stopRefresh();
				} else {
					mListView.stopLoadMore();
				}
				if (statusCode == 200) {

					WithDrawBean withDrawBean = JsonParse.fromJson(responseValue, WithDrawBean.class);
					// The header total is set only from the first page's response, and before the
					// success check.
					if (mPageIndex == 1) {
						mTopNumTv.setText(withDrawBean.getSummoney());
					}

					if (withDrawBean.isSuccess()) {
						mWithDrawList.addAll(withDrawBean.getList());
						mWithDrawHistoryListAdapter.notifyDataSetChanged();
						// Load-more is turned off once the item count equals the server total, for
						// example 20 loaded out of 20. The counts must match exactly. The list turns
						// load-more back on when it refreshes.
						if (mWithDrawHistoryListAdapter.getCount() == withDrawBean.getTotal()) {
							mListView.disablePullLoad();
						}
					} else {
						// Lowering the index only above 1 keeps it from dropping below the first
						// page.
						if (mPageIndex > 1) mPageIndex--;
						apiError(withDrawBean.getCode(), withDrawBean.getMsg());
					}

				} else {
					if (mPageIndex > 1) mPageIndex--;
					httpError(statusCode);
				}
			}

		});

	}

	/**
	 * Rows map one to one onto mWithDrawList. Each item's id is its position.
	 */
	private class WithDrawHistoryListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mWithDrawList.size();
		}

		@Override
		public WithDrawBean.WithDrawInfo getItem(int position) {
			return mWithDrawList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WithDrawHistoryViewHolder viewHolder;
			// A new row view is inflated only when there is none to reuse. Its four TextViews are
			// stored in a holder kept in the view's tag, so reused rows skip findViewById.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.with_draw_history_item_layout, null);
				viewHolder = new WithDrawHistoryViewHolder();
				viewHolder.moneyTv = (TextView) convertView.findViewById(R.id.with_draw_history_money_tv);
				viewHolder.bankNameTv = (TextView) convertView.findViewById(R.id.with_draw_history_bankname_tv);
				viewHolder.dateTv = (TextView) convertView.findViewById(R.id.with_draw_history_date_tv);
				viewHolder.bankCodeTv = (TextView) convertView.findViewById(R.id.with_draw_history_bankcode_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (WithDrawHistoryViewHolder) convertView.getTag();
			}

			WithDrawBean.WithDrawInfo w = getItem(position);

			viewHolder.moneyTv.setText(w.getMoney());
			viewHolder.bankNameTv.setText(w.getBankname());
			viewHolder.dateTv.setText(w.getCreatetime());
			viewHolder.bankCodeTv.setText(w.getCode());

			return convertView;
		}

		private final class WithDrawHistoryViewHolder {
			TextView moneyTv, bankNameTv, dateTv, bankCodeTv;
		}
	}
}
