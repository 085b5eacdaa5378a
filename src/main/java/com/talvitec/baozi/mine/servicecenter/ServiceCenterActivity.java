/*
 * The service-center menu opens the notice settings, the two guides, common questions, feedback,
 * the agreement and the about-us screen. It also holds one stored on/off setting in a checkbox and
 * clears the image cache. The checkbox mirrors the IS_LOAD_IMV_NONE_WIFI preference: startInvoke
 * reads the preference into the box, and the listener set in initWidget writes every change back.
 * Clicks arrive in onClick after the base class's own handling.
 */
package com.talvitec.baozi.mine.servicecenter;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.talvitec.baozi.android.R;
import com.talvitec.baozi.base.BaseActivity;
import com.talvitec.baozi.guide.HongbaoGuideActivity;
import com.talvitec.baozi.guide.ShangJinGuideActivity;
import com.talvitec.baozi.util.SpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ServiceCenterActivity extends BaseActivity {
	
	private CheckBox mLoadImvCheckbox;

	@Override
	public void setView() {
		setContentView(R.layout.activity_service_center);
	}

	@Override
	public void initWidget() {
		mLoadImvCheckbox = (CheckBox)findViewById(R.id.service_center_load_imv_checkbox);
		// This listener is attached before startInvoke restores the saved value. Restoring a true
		// value therefore fires it and writes IS_LOAD_IMV_NONE_WIFI back unchanged.
		mLoadImvCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SpUtil.saveBooleanSP(SpUtil.IS_LOAD_IMV_NONE_WIFI, isChecked);
			}
		});
	}

	@Override
	public void startInvoke() {
		setTitleText(R.string.mine_frag_items_my_service_center);

		// The stored value is read on every startInvoke, so the box shows whatever was saved last.
		boolean isLoadImage = SpUtil.getBooleanSp(SpUtil.IS_LOAD_IMV_NONE_WIFI);
		System.out.println("startInvoke  "+isLoadImage);
		mLoadImvCheckbox.setChecked(isLoadImage);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// One Intent is reused, and each case sets its target class. An id not listed starts
		// nothing.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.new_message_tv:
			
			intent.setClass(ServiceCenterActivity.this, NewMessageNotificationActivity.class);
			startActivity(intent);
			break;
		case R.id.mine_frag_hongbao_guide_tv:
			
			intent.setClass(ServiceCenterActivity.this, HongbaoGuideActivity.class);
			startActivity(intent);
			break;
		case R.id.mine_frag_shangjin_guide_tv:
			
			intent.setClass(ServiceCenterActivity.this, ShangJinGuideActivity.class);
			startActivity(intent);
			break;
		case R.id.common_problem_tv:
			
			intent.setClass(ServiceCenterActivity.this, CommonProblemActivity.class);
			startActivity(intent);
			break;
		case R.id.feedback_tv:
			
			intent.setClass(ServiceCenterActivity.this, FeedBackActivity.class);
			startActivity(intent);
			break;
		case R.id.xieyi_tv:			
			
			intent.setClass(ServiceCenterActivity.this, XieYiActivity.class);
			startActivity(intent);
			break;
		case R.id.aboutus_tv:
			
			intent.setClass(ServiceCenterActivity.this, AboutUsActivity.class);
			startActivity(intent);
			break;
		case R.id.service_center_clearcache_button:
			// Only the image loader's disk cache is cleared, and the success toast is shown right
			// after the call.
			ImageLoader.getInstance().clearDiskCache();
			toastPrintShort(ServiceCenterActivity.this, R.string.service_center_clear_cache_success_text);
			break;
		}
	}

}
