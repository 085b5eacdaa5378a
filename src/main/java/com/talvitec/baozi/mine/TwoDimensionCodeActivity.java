/*
 * Shows one image whose address arrives in the launching intent under the extra
 * "two_dimension_code_imv", loaded into the only ImageView by ImageLoad.
 */
package com.talvitec.baozi.mine;

import android.widget.ImageView;

import com.talvitec.baozi.android.R;
import com.talvitec.baozi.base.BaseActivity;
import com.talvitec.baozi.net.ImageLoad;

/**
 * 我的二维码：显示MineFragment传入的二维码图片地址
 */
public class TwoDimensionCodeActivity extends BaseActivity {

	private ImageView mCodeImv;

	@Override
	public void setView() {
		setContentView(R.layout.two_dimension_code_activity);
	}

	@Override
	public void initWidget() {
		mCodeImv = (ImageView) findViewById(R.id.two_dimension_code_imv);
	}

	@Override
	public void startInvoke() {
		setTitleText("我的二维码");
		// Without that extra, getStringExtra returns null and ImageLoad receives null.
		ImageLoad.loadImage(getIntent().getStringExtra("two_dimension_code_imv"), mCodeImv);
	}

}
