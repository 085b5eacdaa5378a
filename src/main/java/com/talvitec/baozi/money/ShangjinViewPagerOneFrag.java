/*
 * Shows the reward pool amount on the first pager page and links to withdrawal and to withdrawal
 * history. When the page starts, it reads the earnings from ShangJinFragment's static
 * mineEarningsInfo, so that field has to be set before the page is created. The withdraw link is
 * turned off for amounts under 100.
 */
package com.talvitec.baozi.money;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvitec.baozi.android.R;
import com.talvitec.baozi.base.BaseFragment;
import com.talvitec.baozi.bean.MineEarningsBean;

/**
 * 赏金池-提现
 */
public class ShangjinViewPagerOneFrag extends BaseFragment implements
		View.OnClickListener {

	private MineEarningsBean.MineEarningsInfo mInfo;

	private TextView mNumberTv;
	private TextView mWithDrawTv;
	private TextView mWithDrawHistoryTv;

	@Override
	public View onCreate(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_shangjin_view_pager_one,
				container, false);
	}

	@Override
	public void initWidget(View view) {
		mNumberTv = (TextView) view
				.findViewById(R.id.frag_shangjin_view_pager_one_num_tv);
		mWithDrawTv = (TextView) view
				.findViewById(R.id.frag_shangjinchi_withdraw_tv);
		mWithDrawHistoryTv = (TextView) view
				.findViewById(R.id.frag_shangjinchi_withdraw_history_tv);

		mWithDrawTv.setOnClickListener(this);
		mWithDrawHistoryTv.setOnClickListener(this);
	}

	@Override
	public void startInvoke(View view) {
		mInfo = ShangJinFragment.mineEarningsInfo;
		// If the earnings are not loaded yet, the amount keeps its layout default and the withdraw
		// link stays active.
		if (mInfo != null) {
			mNumberTv.setText(mInfo.getSummoney());
			// 如果赏金金额小于100元，则不能提现
			if (Double.parseDouble(mInfo.getSummoney()) < 100) {
				mWithDrawTv.setBackgroundResource(R.drawable.shangjin_tixian_button_press);
				// setOnClickListener marks a view clickable again, so this holds only if no
				// listener is set on mWithDrawTv after this point.
				mWithDrawTv.setClickable(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.frag_shangjinchi_withdraw_tv:
			intent = new Intent(getActivity(), WithDrawActivity.class);
			startActivity(intent);
			break;
		case R.id.frag_shangjinchi_withdraw_history_tv:
			intent = new Intent(getActivity(), WithDrawHistoryActivity.class);
			startActivity(intent);
			break;
		}
	}

}
