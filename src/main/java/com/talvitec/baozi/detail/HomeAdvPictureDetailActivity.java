/*
 * Shows one advertising picture from the pic extra, falling back to the no_pic drawable when the
 * extra is missing or empty, and ends the activity when a close button click reaches onClick.
 */
package com.talvitec.baozi.detail;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.talvitec.baozi.android.R;
import com.talvitec.baozi.base.BaseActivity;
import com.talvitec.baozi.net.ImageLoad;

/**
 * 广告图片放大显示
 */
public class HomeAdvPictureDetailActivity extends BaseActivity {

	
	private ImageView homeAdvPictureIv;
	private String pic;
	public void setView() {
		setContentView(R.layout.home_adv_picture_detail_activity);
	}
	public void initWidget() {
		homeAdvPictureIv=(ImageView) findViewById(R.id.home_adv_picture_detail_iv);
	}
	
	public void startInvoke() {
		pic=getIntent().getStringExtra("pic");
		if (TextUtils.isEmpty(pic)) {
			pic= "drawable://" + R.drawable.no_pic;
		}
		ImageLoad.loadImage(pic,homeAdvPictureIv);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Other view ids only reach the base handler.
		case R.id.adv_picture_guid_close_btn:
			finish();
			break;

		default:
			break;
		}
	}
}
