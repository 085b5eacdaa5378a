/*
 * Shows a paged list of the member's consumption records under a header that displays a saved
 * amount, driven by the XListView pull-to-refresh and load-more gestures. A refresh empties the
 * list and sets mPageIndex to 1, and a load-more increments it. Both gestures use the same request
 * method, which checks whether mPageIndex is 1 to choose which indicator to stop and whether to
 * update the header. Each successful page is appended. Once the adapter holds as many rows as the
 * server's total, load-more is switched off. A failed request for a page above 1 rolls the page
 * number back, so the next load-more asks for the same page again.
 */
package com.talvitec.baozi.mine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvitec.baozi.android.KsApplication;
import com.talvitec.baozi.android.R;
import com.talvitec.baozi.base.BaseActivity;
import com.talvitec.baozi.bean.MineExpendBean;
import com.talvitec.baozi.net.HttpRequestControl;
import com.talvitec.baozi.net.JsonParse;
import com.talvitec.baozi.widget.listview.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class MineExpendActivity extends BaseActivity {
    private XListView mListView;

    private MineExpendListAdapter mMineExpendListAdapter;

    /**
     * Text view inside the list header; it is written only from first-page responses.
     */
    private TextView mTopNumTv;

    /**
     * Rows from every page loaded since the last refresh, in arrival order, shared by the loader
     * and the adapter.
     */
    private List<MineExpendBean.MineExpendInfo> mMineExpendList = new ArrayList<MineExpendBean.MineExpendInfo>();

    @Override
    public void setView() {
        setContentView(R.layout.mine_expend_activity);
    }

    @Override
    public void initWidget() {
        mListView = (XListView) findViewById(R.id.mine_expend_listview);
        View topView = getLayoutInflater().inflate(R.layout.mine_expend_top_view, null);
        mTopNumTv = (TextView) topView.findViewById(R.id.mine_expend_top_num_tv);
        // The header is a list header, not an adapter row, so it is not part of the adapter's
        // count used to detect the last page.
        mListView.addHeaderView(topView);
        mListView.setPullRefreshListener(new XListView.IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts over from page 1 with an empty list, which the list is told at
                // once. mPageIndex is inherited from the base class.
                mMineExpendList.clear();
                mMineExpendListAdapter.notifyDataSetChanged();
                mPageIndex = 1;
                callMineConsumptionList();
            }
        });
        mListView.setPullLoadListener(new XListView.IXListViewLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page number is advanced before the request and rolled back if the request
                // fails.
                mPageIndex++;
                callMineConsumptionList();
            }
        });
    }

    @Override
    public void startInvoke() {
        setTitleText(R.string.mine_expend_title);
        // The adapter must exist before autoRefresh, because the refresh listener notifies it
        // before issuing the request.
        mMineExpendListAdapter = new MineExpendListAdapter();
        mListView.setAdapter(mMineExpendListAdapter);
        // autoRefresh is the only start-up trigger for the first load; nothing else here calls
        // callMineConsumptionList at this point.
        mListView.autoRefresh();
    }

    private void callMineConsumptionList() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("mid", KsApplication.getInstance().id);
        requestParams.put("token", KsApplication.getInstance().token);
        // The 1-based page number at the time of the call; the response handler reads mPageIndex
        // again to tell which gesture it answers.
        requestParams.put("pageindex", mPageIndex);
        HttpRequestControl.getMineConsumptionList(requestParams, new HttpRequestControl.HttpRequestListener() {
            @Override
            public void onRequestFinish(int statusCode, String responseValue) {
                // Page 1 means the request came from a refresh, so the pull-to-refresh indicator
                // is stopped; any later page stops the load-more footer.
                if (mPageIndex == 1) {
                    mListView.stopRefresh();
                } else {
                    mListView.stopLoadMore();
                }
                if (statusCode == 200) {
                    MineExpendBean mBean = JsonParse.fromJson(responseValue, MineExpendBean.class);
                    if (mPageIndex == 1) {
                        // Set from any page-1 response that arrives with status 200, before its
                        // success flag is checked.
                        mTopNumTv.setText(mBean.getSavemoney());
                    }
                    if (mBean.isSuccess()) {
                        mMineExpendList.addAll(mBean.getList());
                        mMineExpendListAdapter.notifyDataSetChanged();

                        // Compares the adapter's row count, not counting the header, with the
                        // server total; e.g. with a total of 25, load-more is disabled once 25
                        // records are held.
                        if (mMineExpendListAdapter.getCount() == mBean.getTotal()) {
                            mListView.disablePullLoad();
                        }
                    } else {
                        // Example: a load-more moves from page 2 to 3; if that fails, the page
                        // goes back to 2, and the next load-more requests page 3 again. Page 1 is
                        // never decremented.
                        if (mPageIndex > 1) mPageIndex--;
                        apiError(mBean.getCode(), mBean.getMsg());
                    }
                } else {
                    // The same rollback applies when the HTTP status itself is not 200.
                    if (mPageIndex > 1) mPageIndex--;
                    httpError(statusCode);
                }
            }
        });
    }

    private class MineExpendListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mMineExpendList.size();
        }

        @Override
        public MineExpendBean.MineExpendInfo getItem(int position) {
            return mMineExpendList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // View-holder pattern: the six text views are looked up once, when a row is inflated,
            // and then found again through the row's tag.
            MineExpendViewHolder viewHolder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.mine_expend_item_layout, null);
                viewHolder = new MineExpendViewHolder();
                viewHolder.nameTv = (TextView) convertView.findViewById(R.id.mine_expend_item_business_name_tv);
                viewHolder.timeTv = (TextView) convertView.findViewById(R.id.mine_expend_item_time_tv);
                viewHolder.xiaoFeiTv =
                        (TextView) convertView.findViewById(R.id.mine_expend_item_xiaofei_number_tv);
                viewHolder.fuKuanTv = (TextView) convertView.findViewById(R.id.mine_expend_item_fukuan_number_tv);
                viewHolder.bzJieShengTv =
                        (TextView) convertView.findViewById(R.id.mine_expend_item_jiesheng_bz_number_tv);
                viewHolder.otherJieShengTv =
                        (TextView) convertView.findViewById(R.id.mine_expend_item_jiesheng_other_number_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MineExpendViewHolder) convertView.getTag();
            }
            MineExpendBean.MineExpendInfo m = getItem(position);
            viewHolder.nameTv.setText(m.getName());
            viewHolder.timeTv.setText(m.getTime());
            // The purchase and payment amounts use the yuan string resource, while the two savings
            // amounts below use the rmb-value resource.
            viewHolder.xiaoFeiTv.setText(getString(R.string.mine_expend_yuan_text, m.getPosmoney()));
            viewHolder.fuKuanTv.setText(getString(R.string.mine_expend_yuan_text, m.getPaymoney()));
            viewHolder.bzJieShengTv.setText(getString(R.string.mine_expend_rmb_value_text, m.getBaozisavemoney()));
            viewHolder.otherJieShengTv.setText(getString(R.string.mine_expend_rmb_value_text, m.getOthersavemoney()));
            return convertView;
        }

        /**
         * Caches one row's text views so that rebinding a recycled row skips the findViewById
         * calls.
         */
        private final class MineExpendViewHolder {
            TextView nameTv;

            TextView timeTv;

            TextView xiaoFeiTv;

            TextView fuKuanTv;

            TextView bzJieShengTv;

            TextView otherJieShengTv;

        }
    }
}
