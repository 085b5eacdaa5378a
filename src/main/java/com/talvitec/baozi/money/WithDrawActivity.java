/*
 * Shows the withdrawal screen with a fixed title. Tapping the confirm button opens a dialog whose
 * title and message are fixed text.
 */
package com.talvitec.baozi.money;

import android.view.View;

import com.talvitec.baozi.android.R;
import com.talvitec.baozi.base.BaseActivity;
import com.talvitec.baozi.widget.DialogFactory;

/**
 * 提现
 */
public class WithDrawActivity extends BaseActivity {

	@Override
	public void setView() {
		setContentView(R.layout.with_draw_activity);
	}

	@Override
	public void initWidget() {
	}

	@Override
	public void startInvoke() {
		setTitleText("我要提现");
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first, so the base class still handles the click.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.with_draw_confirm_btn:
			DialogFactory.createConfirmDialogByTitleAndMsg(this, "您已提现成功！", "您的银行账户将在3~5个工作日内收到提现金额");
			break;
		}
	}

}
