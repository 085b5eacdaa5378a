/*
 * Shows the member's favourite businesses as a paged XListView. A refresh clears the rows and
 * restarts at page 1, a load-more fetches the next page, and a failure on a later page rolls the
 * page number back. Each row shows the name and address, shows the distance only when it is not
 * negative, dials the business from its phone button, opens the detail screen on tap and offers
 * removal on long-press. A confirmed removal sends the business id, and on success the list
 * auto-refreshes, so it reloads from page 1. Load-more is turned off once the number of rows held
 * equals the server total.
 */
package com.talvitec.baozi.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvitec.baozi.android.KsApplication;
import com.talvitec.baozi.android.R;
import com.talvitec.baozi.base.BaseFragment;
import com.talvitec.baozi.bean.BaseBean;
import com.talvitec.baozi.bean.Business;
import com.talvitec.baozi.bean.BusinessList;
import com.talvitec.baozi.detail.BusinessDetailActivity;
import com.talvitec.baozi.net.HttpRequestControl;
import com.talvitec.baozi.net.JsonParse;
import com.talvitec.baozi.widget.AutoImageButton;
import com.talvitec.baozi.widget.DeleteDialog;
import com.talvitec.baozi.widget.listview.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class MineFavBusinessFragment extends BaseFragment {

    private XListView mListView;

    private MineFavBusinessAdapter mFavBusinessAdapter;

    /**
     * Businesses from every page fetched since the last refresh; the adapter reads it directly.
     */
    private List<Business> mBusinessList = new ArrayList<Business>();

    @Override
    public View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mine_fav_business_frag_layout, null);
    }

    @Override
    public void initWidget(View view) {
        mListView = (XListView) view.findViewById(R.id.mine_fav_business_listview);
        mListView.setPullRefreshListener(new XListView.IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh clears the rows, tells the list at once, and restarts at page 1.
                // mPageIndex is inherited from the base fragment.
                mBusinessList.clear();
                mFavBusinessAdapter.notifyDataSetChanged();
                mPageIndex = 1;
                callMineFavBusiness();
            }
        });
        mListView.setPullLoadListener(new XListView.IXListViewLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request and rolled back if the request fails.
                mPageIndex++;
                callMineFavBusiness();
            }
        });
    }

    @Override
    public void startInvoke(View view) {
        // The adapter is set before autoRefresh, because the refresh listener notifies it before
        // the first request.
        mFavBusinessAdapter = new MineFavBusinessAdapter();
        mListView.setAdapter(mFavBusinessAdapter);
        mListView.autoRefresh();
    }

    private void callMineFavBusiness() {
        RequestParams requestParams = new RequestParams();
        // The list request sends the member id under the key "id", whereas the delete request
        // sends it under "mid".
        requestParams.put("id", KsApplication.getInstance().id);
        requestParams.put("token", KsApplication.getInstance().token);
        requestParams.put("pageindex", mPageIndex);
        requestParams.put("x", "-1");
        requestParams.put("y", "-1");
        HttpRequestControl.getMineFavBusiness(requestParams, new HttpRequestControl.HttpRequestListener() {
            @Override
            public void onRequestFinish(int statusCode, String responseValue) {
                // Page 1 means this answers a refresh, so the refresh indicator is stopped; later
                // pages stop the load-more footer.
                if (mPageIndex == 1) {
                    mListView.stopRefresh();
                } else {
                    mListView.stopLoadMore();
                }
                if (statusCode == 200) {
                    BusinessList bean = JsonParse.fromJson(responseValue, BusinessList.class);
                    if (bean.isSuccess()) {
                        mBusinessList.addAll(bean.getList());
                        mFavBusinessAdapter.notifyDataSetChanged();
                        // Example: with a total of 12, load-more is disabled once the adapter
                        // holds 12 businesses.
                        if (mFavBusinessAdapter.getCount() == bean.getTotal()) {
                            mListView.disablePullLoad();
                        }
                    } else {
                        // The page rollback keeps the next load-more on the page that failed; page
                        // 1 is left unchanged.
                        if (mPageIndex > 1) mPageIndex--;
                        apiError(bean.getCode(), bean.getMsg());
                    }
                } else {
                    if (mPageIndex > 1) mPageIndex--;
                    // Unlike apiError, httpError here is passed the host activity as well as the
                    // status code.
                    httpError(mActivity, statusCode);
                }
            }
        });
    }

    private final class MineFavBusinessAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mBusinessList.size();
        }

        @Override
        public Business getItem(int position) {
            return mBusinessList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MineFavBusinessViewHolder viewHolder;
            // The holder is built only when a row is inflated; recycled rows get their views back
            // through the tag.
            if (convertView == null) {
                convertView =
                        getActivity().getLayoutInflater().inflate(R.layout.mine_fav_business_frag_item_layout, null);
                viewHolder = new MineFavBusinessViewHolder();
                viewHolder.nameTv = (TextView) convertView.findViewById(R.id.mine_fav_business_item_name_tv);
                viewHolder.addressTv = (TextView) convertView.findViewById(R.id.mine_fav_business_item_address_tv);
                viewHolder.distanceTv = (TextView) convertView.findViewById(R.id.mine_fav_business_item_distance_tv);
                viewHolder.telphoneBtn =
                        (AutoImageButton) convertView.findViewById(R.id.mine_fav_business_item_telphone_imv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MineFavBusinessViewHolder) convertView.getTag();
            }
            final Business business = getItem(position);
            viewHolder.nameTv.setText(business.getName());
            viewHolder.addressTv.setText(business.getAddress());
            // A negative distance hides the label; otherwise the raw value gets "km" appended,
            // e.g. 3 shows "3km".
            if (business.getDistance() < 0) {
                viewHolder.distanceTv.setVisibility(View.GONE);
            } else {
                viewHolder.distanceTv.setVisibility(View.VISIBLE);
                viewHolder.distanceTv.setText(business.getDistance() + "km");
            }
            // Listeners are attached again on every bind, so a recycled row's callbacks use the
            // business now at its position.
            viewHolder.telphoneBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in; it does not place
                    // the call.
                    Intent intent =
                            new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + business.getPhone()));
                    startActivity(intent);
                }
            });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showDeleteDialog(business.getId());
                    // Returning true consumes the long-press, so the row's click listener does not
                    // also open the detail screen.
                    return true;
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen reads the business id from the BUSINESS_ID_CODE extra.
                    Intent intent = new Intent(mActivity, BusinessDetailActivity.class);
                    intent.putExtra(BusinessDetailActivity.BUSINESS_ID_CODE, business.getId());
                    startActivity(intent);
                }
            });
            return convertView;
        }

        private final class MineFavBusinessViewHolder {
            TextView nameTv;

            TextView addressTv;

            TextView distanceTv;

            AutoImageButton telphoneBtn;

        }
    }

    /**
     * The business id is captured when the row is bound, so the dialog deletes the business that
     * was long-pressed.
     */
    private void showDeleteDialog(final String businessId) {
        DeleteDialog deleteDialog = new DeleteDialog(mActivity, R.string.mine_fav_business_delete_title_text);
        deleteDialog.setDeleteDialogListener(new DeleteDialog.DeleteDialogListener() {
            @Override
            public void onDelete() {
                callDeleteFavBusiness(businessId);
            }
        });
        deleteDialog.show();
    }

    /**
     * Sends the member id, token and business id; no progress dialog is shown while this request
     * runs.
     */
    private void callDeleteFavBusiness(String businessId) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("mid", KsApplication.getInstance().id);
        requestParams.put("token", KsApplication.getInstance().token);
        requestParams.put("bid", businessId);
        HttpRequestControl.deleteFavBusiness(requestParams, new HttpRequestControl.HttpRequestListener() {
            @Override
            public void onRequestFinish(int statusCode, String responseValue) {
                if (statusCode == 200) {
                    BaseBean bean = JsonParse.fromJson(responseValue, BaseBean.class);
                    if (bean.isSuccess()) {
                        // On success the whole list is reloaded from page 1 through the refresh
                        // listener, which first clears the rows already held.
                        mListView.autoRefresh();
                    } else {
                        // A failure leaves the list untouched and reports the server's code and
                        // message.
                        apiError(bean.getCode(), bean.getMsg());
                    }
                } else {
                    httpError(mActivity, statusCode);
                }
            }
        });
    }
}
