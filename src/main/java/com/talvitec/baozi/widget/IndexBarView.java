/*
 * Draws a vertical strip of section labels, one per equal-height slot, and on a press or drag
 * hands the touched section to the filter given in setData. The sections and positions lists are
 * paired by index: the label at index i jumps to the list position at index i. Until setData
 * supplies a non-empty section list, nothing is drawn and touches are not consumed.
 */
package com.talvitec.baozi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talvitec.baozi.android.R;

import java.util.List;

/**
 * 字母索引条：竖排显示分组名，触摸时把所在分组交给IIndexBarFilter
 */
public class IndexBarView extends View {

	private List<String> mSections;
	private List<Integer> mPositions;
	private IIndexBarFilter mFilter;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public IndexBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextSize(getResources().getDimension(R.dimen.index_bar_view_text_size));
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(Color.parseColor("#E84C3D"));
	}

	/**
	 * @param sections 分组名
	 * @param positions 每个分组在列表中的位置
	 */
	public void setData(IIndexBarFilter filter, List<String> sections, List<Integer> positions) {
		mFilter = filter;
		mSections = sections;
		mPositions = positions;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mSections == null || mSections.isEmpty()) {
			return;
		}
		// Each label gets an equal slot: a height of 600 with 6 sections gives 100 px slots. Label
		// i is then centred at x = width / 2 and y = 100 * i + 50, plus a third of the text size
		// to lower the baseline.
		float h = getHeight() / (float) mSections.size();
		for (int i = 0; i < mSections.size(); i++) {
			canvas.drawText(mSections.get(i), getWidth() / 2f, h * i + h / 2 + mPaint.getTextSize() / 3, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mSections == null || mSections.isEmpty()) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
			// The touch y maps to a slot index. For example, y 150 on a 600 px bar with 6 sections
			// gives 150 / 600 * 6 = 1.5, which truncates to 1.
			int i = (int) (event.getY() / getHeight() * mSections.size());
			// A drag that leaves the bar gives a negative index or one past the end, so the index
			// is clamped to the first or last section.
			i = Math.max(0, Math.min(mSections.size() - 1, i));
			// The same index is read from mPositions, so that list needs at least as many entries
			// as mSections, and mFilter must be set.
			mFilter.filterList(event.getY(), mPositions.get(i), mSections.get(i));
		}
		// Consuming the down event keeps the following move events coming to this view.
		return true;
	}
}
