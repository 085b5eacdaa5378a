package com.talvitec.baozi.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvitec.baozi.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ListView with a pull-to-refresh header and a "load more" footer.
 * The header is the list's first header view (position 0) and the footer its last footer view;
 * neither is selectable, so item clicks and the wrapping adapter's getItem only see rows (the
 * header and footer items are null). A refresh (pulled or autoRefresh) turns load-more back on;
 * disablePullLoad hides the footer until the next refresh.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /** 下拉刷新监听 */
    public interface IXListViewRefreshListener {
        void onRefresh();
    }

    /** 加载更多监听 */
    public interface IXListViewLoadMoreListener {
        void onLoadMore();
    }

    private IXListViewRefreshListener mRefreshListener;
    private IXListViewLoadMoreListener mLoadMoreListener;

    private View mHeaderContent;
    private View mHeaderArrow;
    private View mHeaderProgress;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    /** header height when fully shown, from the layout */
    private int mHeaderHeight;

    private View mFooterContent;
    private View mFooterLoading;
    private View mFooterHint;

    private float mLastY = -1;
    private boolean mPullRefreshing;
    private boolean mPullLoading;
    private boolean mEnablePullLoad = true;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);

        View header = inflater.inflate(R.layout.xlistview_header, this, false);
        mHeaderContent = header.findViewById(R.id.xlistview_header_content);
        mHeaderArrow = header.findViewById(R.id.xlistview_header_arrow);
        mHeaderProgress = header.findViewById(R.id.xlistview_header_progressbar);
        mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
        mHeaderHeight = mHeaderContent.getLayoutParams().height;
        setHeaderHeight(0);
        addHeaderView(header, null, false);

        View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
        mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
        mFooterLoading = footer.findViewById(R.id.xlistview_footer_loading_layout);
        mFooterHint = footer.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);

        setOnScrollListener(this);
    }

    public void setPullRefreshListener(IXListViewRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setPullLoadListener(IXListViewLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /**
     * Shows the refreshing header and calls onRefresh, even while a refresh is running. It starts
     * from the message queue, so a screen may set its listeners and adapter after calling it.
     */
    public void autoRefresh() {
        post(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        });
    }

    /** 停止刷新，隐藏列表头 */
    public void stopRefresh() {
        mPullRefreshing = false;
        setHeaderHeight(0);
        mHeaderTime.setText(new SimpleDateFormat("HH:mm").format(new Date()));
    }

    /** 停止加载更多 */
    public void stopLoadMore() {
        mPullLoading = false;
        mFooterLoading.setVisibility(View.GONE);
        mFooterHint.setVisibility(View.VISIBLE);
    }

    /** 没有更多数据：隐藏列表尾，直到下次刷新 */
    public void disablePullLoad() {
        mEnablePullLoad = false;
        mFooterContent.setVisibility(View.GONE);
    }

    private void startRefresh() {
        mPullRefreshing = true;
        setHeaderHeight(mHeaderHeight);
        mHeaderArrow.setVisibility(View.GONE);
        mHeaderProgress.setVisibility(View.VISIBLE);
        mHeaderHint.setText(R.string.xlistview_header_hint_loading);
        // a refresh loads page 1 again, so paging starts over
        stopLoadMore();
        mEnablePullLoad = true;
        mFooterContent.setVisibility(View.VISIBLE);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
            return;
        }
        mPullLoading = true;
        mFooterHint.setVisibility(View.GONE);
        mFooterLoading.setVisibility(View.VISIBLE);
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
        lp.height = Math.max(height, 0);
        mHeaderContent.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // a row may have taken the down event, so the first move starts the pull
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                int shown = mHeaderContent.getLayoutParams().height;
                if (!mPullRefreshing && !mPullLoading && getFirstVisiblePosition() == 0
                        && (shown > 0 || deltaY > 0)) {
                    // the header follows half of the finger's travel
                    setHeaderHeight(shown + (int) (deltaY / 2));
                    mHeaderArrow.setVisibility(View.VISIBLE);
                    mHeaderProgress.setVisibility(View.GONE);
                    mHeaderHint.setText(shown > mHeaderHeight ? R.string.xlistview_header_hint_ready
                            : R.string.xlistview_header_hint_normal);
                    setSelection(0);
                    return true;
                }
                break;
            default:
                mLastY = -1;
                if (!mPullRefreshing && mHeaderContent.getLayoutParams().height > 0) {
                    // released beyond the full header height: refresh; otherwise hide it again
                    if (mHeaderContent.getLayoutParams().height > mHeaderHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // the user scrolled to the end with the footer in view
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
