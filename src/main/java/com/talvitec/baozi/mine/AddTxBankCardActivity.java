/*
 * Shows the layout for adding a withdrawal savings card and sets its title, but wires no widgets
 * and sends no requests.
 */
package com.talvitec.baozi.mine;

import com.talvitec.baozi.android.R;
import com.talvitec.baozi.base.BaseActivity;

public class AddTxBankCardActivity extends BaseActivity {

	@Override
	public void setView() {
		setContentView(R.layout.add_tx_bank_card_activity);
	}

	@Override
	public void initWidget() {

	}

	@Override
	public void startInvoke() {
		setTitleText("添加提现储蓄卡");
	}

}
