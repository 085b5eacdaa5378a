/*
 * Collects feedback text, with an optional phone and email, and posts it to the server for the
 * current member. The phone field is prefilled with the app's stored mobile number. The submit
 * button reaches callSetFeedback through onClick, which first passes every click to the base
 * class. Empty feedback is refused with a hint and nothing is sent; on success the screen closes
 * and shows the server's message.
 */
package com.talvitec.baozi.mine.servicecenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talvitec.baozi.android.KsApplication;
import com.talvitec.baozi.android.R;
import com.talvitec.baozi.base.BaseActivity;
import com.talvitec.baozi.bean.BaseBean;
import com.talvitec.baozi.net.HttpRequestControl;
import com.talvitec.baozi.net.JsonParse;
import com.loopj.android.http.RequestParams;

public class FeedBackActivity extends BaseActivity{	
	
	private EditText contentEt;
	private EditText phoneEt;
	private EditText emailEt;

	@Override
	public void setView() {
		setContentView(R.layout.servicecenter_feedback_activity);

	}

	@Override
	public void initWidget() {
		setTitleText(R.string.mine_frag_service_center_items_feed_back);
		contentEt = (EditText) findViewById(R.id.feedback_content_et);		
		phoneEt = (EditText) findViewById(R.id.feedback_phone_et);
		emailEt = (EditText) findViewById(R.id.feedback_email_et);
		
	}

	@Override
	public void startInvoke() {
		// Only prefilled, so the user can still edit or clear the number before sending.
		phoneEt.setText(KsApplication.getInstance().mobile);		
	}


	@Override
	public void onClick(View v) {
		// The base class handles the click first; only the submit button is handled here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.feedback_commit_bt:
			callSetFeedback();
			break;
		}
	}
	
	private void callSetFeedback() {
		// Trimming makes feedback of only whitespace count as empty, so it gets the hint instead
		// of a request.
		String content = contentEt.getText().toString().trim();
		String mobile = phoneEt.getText().toString().trim();
		String email = emailEt.getText().toString().trim();
		
		if (TextUtils.isEmpty(content)) {
			toastPrintShort(this,R.string.feedback_hint);
		} else {
			RequestParams requestParams = new RequestParams();
			// The request carries the member id and the three trimmed fields. Phone and email are
			// sent even when empty.
			requestParams.put("id", KsApplication.getInstance().id);
			requestParams.put("content", content);
			requestParams.put("mobile", mobile);
			requestParams.put("email", email);
			
			HttpRequestControl.setFeedback(requestParams,new HttpRequestControl.HttpRequestListener() {
				@Override
				public void onRequestFinish(int responseCode,
						String responseValue) {
					if (responseCode == 200) {
						BaseBean addBean = JsonParse.fromJson(
								responseValue, BaseBean.class);
						if(addBean.isSuccess()){
							// The screen closes only on success, and the toast then shows the
							// server's msg text. On any failure the screen stays open with the
							// typed text kept.
							finish();
							toastPrintShort(FeedBackActivity.this,addBean.getMsg());
						}else{
							apiError(addBean.getCode(), addBean.getMsg());
						}
					}
					else {
						// A non-200 status goes to httpError and nothing is parsed.
						httpError(responseCode);
					}
				}
			});
		}
	}

}
