/*
 * Fills the second pager page with week, month, year and total earnings from ShangJinFragment's
 * static mineEarningsInfo, read once when the page starts.
 */
package com.talvitec.baozi.money;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvitec.baozi.android.R;
import com.talvitec.baozi.base.BaseFragment;
import com.talvitec.baozi.bean.MineEarningsBean;

/**
 * 赏金记录
 */
public class ShangjinViewPagerTwoFrag extends BaseFragment {

	private TextView mWeekTv;
	private TextView mMonthTv;
	private TextView mYearTv;
	private TextView mSumTv;

	@Override
	public View onCreate(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_shangjin_view_pager_two,
				container, false);
	}

	@Override
	public void initWidget(View view) {
		mWeekTv = (TextView) view.findViewById(R.id.shangjin_viewpager_two_week_tv);
		mMonthTv = (TextView) view.findViewById(R.id.shangjin_viewpager_two_month_tv);
		mYearTv = (TextView) view.findViewById(R.id.shangjin_viewpager_two_year_tv);
		mSumTv = (TextView) view.findViewById(R.id.shangjin_viewpager_two_sum_tv);
	}

	@Override
	public void startInvoke(View view) {
		MineEarningsBean.MineEarningsInfo mInfo = ShangJinFragment.mineEarningsInfo;
		// If the earnings are not loaded, the four fields keep their layout defaults. The values
		// are shown exactly as the server sent them, with no formatting.
		if (mInfo != null) {
			mWeekTv.setText(mInfo.getWeekmoney());
			mMonthTv.setText(mInfo.getMonthmoney());
			mYearTv.setText(mInfo.getYearmoney());
			mSumTv.setText(mInfo.getSummoney());
		}
	}

}
