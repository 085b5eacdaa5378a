/*
 * Lists the stores that a given id applies to, in pages fetched with callGetBusinessListById, with
 * the count passed in "bustotal" shown at the top. The id and count come from the launching Intent
 * in setView; refresh resets to page 1 and empties lists, load-more asks for the next page, and
 * each successful answer appends to lists, which the adapter reads directly. Paging stops when the
 * adapter's count reaches the server's total, and a failed later page rolls mPageIndex back. Each
 * row shows name, address, optional distance and an optional call button, and opens the store's
 * detail page when tapped.
 */
package com.talvitec.baozi.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvitec.baozi.android.R;
import com.talvitec.baozi.base.BaseActivity;
import com.talvitec.baozi.bean.Business;
import com.talvitec.baozi.bean.BusinessList;
import com.talvitec.baozi.detail.BusinessDetailActivity;
import com.talvitec.baozi.net.HttpRequestControl;
import com.talvitec.baozi.net.JsonParse;
import com.talvitec.baozi.widget.AutoImageButton;
import com.talvitec.baozi.widget.listview.XListView;
import com.loopj.android.http.RequestParams;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class StoreListActivity extends BaseActivity {
    private XListView storeListView;
    private StoreListViewAdapter adapter;
    /**
     * Id sent with every request to select which stores are listed; read from the "id" extra.
     */
    private String id;
    /**
     * Store rows for all pages loaded so far; StoreListViewAdapter reads this list directly.
     */
    private List<Business> lists;
    /**
     * Page being requested; 1 after refresh, raised by load-more and lowered again when a later
     * page fails.
     */
    protected int mPageIndex = 1;
    private String bustotal;
    private TextView bustotalTv;

    @Override
    public void setView() {
        setContentView(R.layout.activity_store_list);
        id = getIntent().getStringExtra("id");
        bustotal = getIntent().getStringExtra("bustotal");
    }

    @Override
    public void initWidget() {
        storeListView = (XListView) findViewById(R.id.store_list_list_view);
        lists = new ArrayList<Business>();
        bustotalTv = (TextView) findViewById(R.id.bustotal_tv);
        // The count is shown as passed in; a missing extra would show as "null".
        bustotalTv.setText(bustotal+"家门店通用");
        storeListView.setPullRefreshListener(new XListView.IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                mPageIndex = 1;
                // Clearing lists before the request matters because the adapter reads it directly
                // and new pages are appended to it; the list is told at once, as it may lay out or
                // scroll before the answer.
                lists.clear();
                adapter.notifyDataSetChanged();
                callGetBusinessListById();
            }
        });
        storeListView.setPullLoadListener(new XListView.IXListViewLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Raised before the request so the callback sees a page above 1 and stops the
                // load-more spinner.
                mPageIndex++;
                callGetBusinessListById();
            }
        });
    }

    @Override
    public void startInvoke() {
        setTitleText(R.string.store_list_title);
        // The adapter is created here, so refresh and load callbacks, which call
        // adapter.notifyDataSetChanged, must not fire before startInvoke.
        adapter = new StoreListViewAdapter();
        storeListView.setAdapter(adapter);
        storeListView.autoRefresh();
    }

    private void callGetBusinessListById() {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("pageindex", mPageIndex);
        // The same fixed coordinate values are sent on every request; only id and page change.
        params.put("x", -1);
        params.put("y", -1);
        HttpRequestControl.getBusinessListById(params, new HttpRequestControl.HttpRequestListener() {
            @Override
            public void onRequestFinish(int statusCode, String responseValue) {
                // Which spinner stops depends on mPageIndex when the answer arrives: page 1 ends a
                // refresh, other pages end a load-more.
                if (mPageIndex == 1) {
                    storeListView.stopRefresh();
                } else {
                    storeListView.stopLoadMore();
                }
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    BusinessList business = JsonParse.fromJson(responseValue, BusinessList.class);
                    if (business.isSuccess()) {
                        // New stores are appended after earlier pages, which is why refresh clears
                        // lists first.
                        lists.addAll(business.getList());
                        adapter.notifyDataSetChanged();
                        // Load-more is disabled once the shown count equals the total; e.g. a
                        // total of 12 stops it when lists reaches exactly 12 entries.
                        if (adapter.getCount() == business.getTotal()) {
                            storeListView.disablePullLoad();
                        }
                    } else {
                        // A failed later page sets mPageIndex back to the last loaded page so the
                        // next load-more asks for it again.
                        if (mPageIndex > 1) mPageIndex--;
                        apiError(business.getCode(), business.getMsg());
                    }
                } else {
                    if (mPageIndex > 1) mPageIndex--;
                    httpError(statusCode);
                }
            }
        });
    }

    private class StoreListViewAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Business getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(StoreListActivity.this).inflate(R.layout.list_view_item_store_list, parent, false);
                holder.nameTv = (TextView) convertView.findViewById(R.id.store_list_store_name);
                holder.addressTv = (TextView) convertView.findViewById(R.id.store_list_store_address);
                holder.distanceTv = (TextView) convertView.findViewById(R.id.store_list_store_distance);
                holder.phoneTv = (AutoImageButton) convertView.findViewById(R.id.store_list_store_phone);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Business business = getItem(position);
            holder.nameTv.setText(business.getName());
            holder.addressTv.setText(business.getAddress());
            // A negative distance hides the label; visibility is set in both branches because a
            // recycled row may carry the other state.
            if (business.getDistance()<0){
                holder.distanceTv.setVisibility(View.GONE);
            }else{
                holder.distanceTv.setVisibility(View.VISIBLE);
                holder.distanceTv.setText(business.getDistance()+"km");
            }
            final String phone = business.getPhone();
            // The call button is hidden when the store has no phone, and its listener is bound
            // again on each call so a recycled row dials the current store's number.
            holder.phoneTv.setVisibility(TextUtils.isEmpty(phone)?View.GONE:View.VISIBLE);
            holder.phoneTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startCallTelphone(phone);
                }
            });
            // The whole row opens the store's detail page with its id; the listener is rebound per
            // position for the same recycling reason.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(StoreListActivity.this,BusinessDetailActivity.class);
                    intent.putExtra(BusinessDetailActivity.BUSINESS_ID_CODE, business.getId());
                    startActivity(intent);
                }
            });

            return  convertView;
        }
    }
    private static class ViewHolder{
        TextView nameTv;
        TextView addressTv;
        TextView distanceTv;
        AutoImageButton phoneTv;
    }
}
