/*
 * Lets the member switch five kinds of message notice on or off, and sends each change to the
 * server as soon as a checkbox is toggled. initWidget finds the boxes, and startInvoke attaches
 * this activity as their listener. onCheckedChanged maps the toggled box to a type id from 1 to 5
 * and a value of 1 for checked or 0 for unchecked, and callSetMsgTip posts that pair.
 */
package com.talvitec.baozi.mine.servicecenter;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.talvitec.baozi.android.KsApplication;
import com.talvitec.baozi.android.R;
import com.talvitec.baozi.base.BaseActivity;
import com.talvitec.baozi.bean.BaseBean;
import com.talvitec.baozi.net.HttpRequestControl;
import com.talvitec.baozi.net.JsonParse;
import com.loopj.android.http.RequestParams;

public class NewMessageNotificationActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{	
	
	private CheckBox jiaoyiCb,haoyouCb,hongbaoCb,yongjinCb,xitongCb;

	@Override
	public void setView() {
		setContentView(R.layout.servicecenter_newmessage_activity);

	}

	@Override
	public void initWidget() {
		setTitleText(R.string.mine_frag_service_center_items_new_message_setting);
		jiaoyiCb = (CheckBox)findViewById(R.id.jiaoyi_cb);
		haoyouCb = (CheckBox)findViewById(R.id.haoyou_cb);
		hongbaoCb = (CheckBox)findViewById(R.id.hongbao_cb);
		yongjinCb = (CheckBox)findViewById(R.id.yongjin_cb);
		xitongCb = (CheckBox)findViewById(R.id.xitong_cb);
	}

	@Override
	public void startInvoke() {
		// The listeners are attached only in startInvoke, after initWidget has assigned the
		// fields.
		jiaoyiCb.setOnCheckedChangeListener(this);
		haoyouCb.setOnCheckedChangeListener(this);
		hongbaoCb.setOnCheckedChangeListener(this);
		yongjinCb.setOnCheckedChangeListener(this);
		xitongCb.setOnCheckedChangeListener(this);
	}
	
	// 设置开关提示
	private void callSetMsgTip(int type, int val) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("id", KsApplication.getInstance().id);
		requestParams.put("typeid", type);
		requestParams.put("val", val);
		requestParams.put("token", KsApplication.getInstance().token);
		
		HttpRequestControl.setMsgTip(requestParams, new HttpRequestControl.HttpRequestListener() {
			
			@Override
			public void onRequestFinish(int responseCode, String responseValue) {
				if(responseCode == 200){
					BaseBean bean = JsonParse.fromJson(responseValue, BaseBean.class);
					if(bean.isSuccess()){
						toastPrintShort(NewMessageNotificationActivity.this, bean.getMsg());
					}else{
						apiError(bean.getCode(), bean.getMsg());
					}
				}else{
					httpError(responseCode);
				}
			}
		});
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// For example, unchecking hongbao_cb sends typeid 3 with val 0, and checking xitong_cb
		// sends typeid 5 with val 1. Ids not listed send nothing.
		switch (buttonView.getId()) {
		case R.id.jiaoyi_cb:
			if (isChecked) {
				callSetMsgTip(1,1);
			}else{
				callSetMsgTip(1,0);
			}
			break;
		case R.id.haoyou_cb:
			if (isChecked) {
				callSetMsgTip(2,1);
			}else{
				callSetMsgTip(2,0);
			}
			break;
		case R.id.hongbao_cb:
			if (isChecked) {
				callSetMsgTip(3,1);
			}else{
				callSetMsgTip(3,0);
			}
			break;
		case R.id.yongjin_cb:
			if (isChecked) {
				callSetMsgTip(4,1);
			}else{
				callSetMsgTip(4,0);
			}
			break;
		case R.id.xitong_cb:
			if (isChecked) {
				callSetMsgTip(5,1);
			}else{
				callSetMsgTip(5,0);
			}
			break;
		}
	} 

}
