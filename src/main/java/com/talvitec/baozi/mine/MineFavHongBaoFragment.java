/*
 * Shows the signed-in user's favourited hongbao in a paged pull-to-refresh list, where a tap opens
 * the detail screen and a long press asks to remove the entry. startInvoke attaches the adapter
 * and calls autoRefresh. Refresh resets the page counter mPageIndex to 1 and load-more advances
 * it, and both then call callMineFavHongBao. Its callback stops the matching spinner and appends
 * the page to the adapter. It turns off load-more once every row is present, and steps the counter
 * back on failure so the same page is asked for again. A successful delete reloads the list.
 */
package com.talvitec.baozi.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.talvitec.baozi.adapter.HongbaoListViewAdapter;
import com.talvitec.baozi.android.KsApplication;
import com.talvitec.baozi.android.R;
import com.talvitec.baozi.base.BaseFragment;
import com.talvitec.baozi.bean.BaseBean;
import com.talvitec.baozi.bean.HongBao;
import com.talvitec.baozi.bean.HongBaoList;
import com.talvitec.baozi.detail.HongBaoDetailActivity;
import com.talvitec.baozi.net.HttpRequestControl;
import com.talvitec.baozi.net.JsonParse;
import com.talvitec.baozi.widget.DeleteDialog;
import com.talvitec.baozi.widget.listview.XListView;
import com.loopj.android.http.RequestParams;

/**
 * 我收藏的红包
 */
public class MineFavHongBaoFragment extends BaseFragment {

	private XListView mListView;

	private HongbaoListViewAdapter mineFavHongBaoAdapter;

	@Override
	public View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mine_fav_hongbao_frag_layout, null);
	}

	@Override
	public void initWidget(View view) {
		this.mListView = (XListView) view.findViewById(R.id.mine_fav_hongbao_frag_listview);

		mListView.setPullRefreshListener(new XListView.IXListViewRefreshListener() {
			@Override
			public void onRefresh() {
				// The adapter is cleared here because callMineFavHongBao only appends; without
				// this a refresh would show page 1 twice.
				mineFavHongBaoAdapter.clearAllData();
				mPageIndex = 1;
				callMineFavHongBao();
			}
		});

		mListView.setPullLoadListener(new XListView.IXListViewLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// The counter moves before the request; the callback undoes the step if that page
				// fails.
				mPageIndex++;
				callMineFavHongBao();
			}
		});

		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				HongBao hongBao = (HongBao) parent.getAdapter().getItem(position);
				showDeleteDialog(hongBao.getId());
				// Returning true consumes the long press, so the item click that opens the detail
				// screen does not also fire.
				return true;
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mActivity, HongBaoDetailActivity.class);
				HongBao hongBao = (HongBao) parent.getAdapter().getItem(position);
				intent.putExtra(HongBaoDetailActivity.HONGBAO_ID_CODE, hongBao.getId());
				startActivity(intent);
			}
		});
	}

	@Override
	public void startInvoke(View view) {
		mineFavHongBaoAdapter = new HongbaoListViewAdapter(mActivity);
		// The adapter must be attached before autoRefresh, because the refresh listener calls
		// clearAllData on it.
		mListView.setAdapter(mineFavHongBaoAdapter);
		mListView.autoRefresh();
	}

	/**
	 * 删除提醒框
	 * 
	 * @param hongBaoId
	 *            红包ID
	 */
	private void showDeleteDialog(final String hongBaoId) {
		DeleteDialog deleteDialog = new DeleteDialog(mActivity, R.string.mine_fav_hongbao_delete_title_text);
		deleteDialog.setDeleteDialogListener(new DeleteDialog.DeleteDialogListener() {

			@Override
			public void onDelete() {
				callDeleteFavHongBao(hongBaoId);
			}
		});
		deleteDialog.show();
	}

	/**
	 * 删除收藏的红包
	 * 
	 * @param hongBaoId
	 *            红包Id
	 */
	private void callDeleteFavHongBao(final String hongBaoId) {
		RequestParams requestParams = new RequestParams();
		// The delete endpoint takes the member id as mid and the hongbao as actid, while the list
		// endpoint sends the member id as id.
		requestParams.put("mid", KsApplication.getInstance().id);
		requestParams.put("token", KsApplication.getInstance().token);
		requestParams.put("actid", hongBaoId);
		HttpRequestControl.deleteFAvHongBao(requestParams, new HttpRequestControl.HttpRequestListener() {

			@Override
			public void onRequestFinish(int statusCode, String responseValue) {
				if (statusCode == 200) {
					BaseBean bean = JsonParse.fromJson(responseValue, BaseBean.class);
					if (bean.isSuccess()) {
						// The deleted row is not removed locally; the whole list is reloaded
						// instead.
						mListView.autoRefresh();
					} else {
						apiError(bean.getCode(), bean.getMsg());
					}
				} else {
					httpError(mActivity, statusCode);
				}
			}
		});
	}

	/**
	 * 获得我收藏的红包
	 */
	private void callMineFavHongBao() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("id", KsApplication.getInstance().id);
		requestParams.put("token", KsApplication.getInstance().token);
		requestParams.put("pageindex", mPageIndex);
		HttpRequestControl.getMineFavHongBao(requestParams, new HttpRequestControl.HttpRequestListener() {

			@Override
			public void onRequestFinish(int statusCode, String responseValue) {

				// The page counter tells which gesture started the request: page 1 is a refresh,
				// anything higher a load-more, e.g. a third-page request stops the load-more
				// spinner.
				if (mPageIndex == 1) {
					mListView.stopRefresh();
				} else {
					mListView.stopLoadMore();
				}

				if (statusCode == 200) {
					HongBaoList bean = JsonParse.fromJson(responseValue, HongBaoList.class);
					if (bean.isSuccess()) {
						mineFavHongBaoAdapter.addHongBaoList(bean.getList());
						mineFavHongBaoAdapter.notifyDataSetChanged();

						// Load-more is turned off only when the row count equals the server total
						// exactly, e.g. 20 rows shown of a total of 20.
						if (mineFavHongBaoAdapter.getCount() == bean.getTotal()) {
							mListView.disablePullLoad();
						}
					} else {
						// Steps back so the next load-more asks for the failed page again, e.g. a
						// failed page 3 leaves the counter at 2; page 1 is never lowered.
						if (mPageIndex > 1) mPageIndex--;
						toastPrintShort(mActivity, bean.getMsg());
					}
				} else {
					if (mPageIndex > 1) mPageIndex--;
					httpError(mActivity, statusCode);
				}

			}
		});
	}

}
