/*
 * Keeps a header view pinned over the top of a ListView for the group of the first visible row.
 * The adapter must implement IPinnedHeader, which says per position whether the header is gone,
 * shown, or being pushed up, and fills the header's content. configureHeaderView places the header
 * after every layout and scroll and records in mHeaderVisible whether dispatchDraw should paint
 * it. dispatchDraw paints it after the rows, so it lies on top.
 */
package com.talvitec.baozi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 列表头固定的ListView：适配器需实现IPinnedHeader，顶部画出当前分组的列表头
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

	private View mHeaderView;
	private boolean mHeaderVisible;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The list listens to its own scrolling; another call to setOnScrollListener would replace
		// this and stop the header following the scroll.
		setOnScrollListener(this);
	}

	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// The header is not a child of the list, so it is measured here by hand; without this
			// its measured size stays 0 and it would be laid out empty.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		configureHeaderView(getFirstVisiblePosition());
	}

	private void configureHeaderView(int position) {
		// The header is hidden when there is no header view, the adapter does not implement
		// IPinnedHeader, or the adapter is empty.
		if (mHeaderView == null || !(getAdapter() instanceof IPinnedHeader) || getAdapter().isEmpty()) {
			mHeaderVisible = false;
			return;
		}
		IPinnedHeader adapter = (IPinnedHeader) getAdapter();
		int state = adapter.getPinnedHeaderState(position);
		mHeaderVisible = state != IPinnedHeader.PINNED_HEADER_GONE;
		if (!mHeaderVisible) {
			return;
		}
		adapter.configurePinnedHeader(mHeaderView, position);
		int height = mHeaderView.getMeasuredHeight();
		int y = 0;
		View first = getChildAt(0);
		// 下一个分组顶上来时，把当前列表头往上推
		if (state == IPinnedHeader.PINNED_HEADER_PUSHED_UP && first != null && first.getBottom() < height) {
			// For example, with a header 40 px tall and the first row's bottom at 25, y is -15.
			// The header spans -15 to 25, so its bottom meets the top of the next group.
			y = first.getBottom() - height;
		}
		mHeaderView.layout(0, y, mHeaderView.getMeasuredWidth(), y + height);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderVisible) {
			// The header is drawn with the list's drawing time, after the rows, so it covers them.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		configureHeaderView(firstVisibleItem);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
