/*
 * Links a card number to the signed-in account. The submit button sends the trimmed number with
 * the application's stored id and token, and the activity finishes with RESULT_OK only when the
 * server reports success. Leaving by back finishes with RESULT_CANCELED, so a caller that started
 * this screen for a result can tell the two outcomes apart.
 */
package com.talvitec.baozi.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talvitec.baozi.android.KsApplication;
import com.talvitec.baozi.android.R;
import com.talvitec.baozi.base.BaseActivity;
import com.talvitec.baozi.bean.BusinessList;
import com.talvitec.baozi.net.HttpRequestControl;
import com.talvitec.baozi.net.JsonParse;
import com.loopj.android.http.RequestParams;

import java.net.HttpURLConnection;

public class AddExpendCardActivity extends BaseActivity {

	// 绑定卡数输入框
	private EditText mEdit;

	@Override
	public void setView() {
		setContentView(R.layout.add_expend_card_activity);

	}

	@Override
	public void initWidget() {
		mEdit = (EditText) findViewById(R.id.add_expand_card_edit);
	}

	@Override
	public void startInvoke() {
		setTitleText(R.string.guan_lian_card_text);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.add_expand_card_submit_btn:
			callAddHongBaoBankCard();
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * 添加红包银行卡
	 * 
	 */
	private void callAddHongBaoBankCard() {
		String cardNum = mEdit.getText().toString().trim();
		// An empty field only shows a toast, and neither a request nor a progress dialog is
		// started.
		if (TextUtils.isEmpty(cardNum)) {
			toastPrintShort(this, "请输入银行卡号");
		} else {
			showProgressDialog();
			RequestParams requestParams = new RequestParams();
			requestParams.put("mid", KsApplication.getInstance().id);
			requestParams.put("token", KsApplication.getInstance().token);
			requestParams.put("code", cardNum);
			HttpRequestControl.addHongBaoBankCard(requestParams, new HttpRequestControl.HttpRequestListener() {
				@Override
				public void onRequestFinish(int statusCode, String responseValue) {
					// The dialog is dismissed before any status check, so it closes on success,
					// API error and HTTP error alike.
					dismissProgressDialog();
					if (statusCode == HttpURLConnection.HTTP_OK) {
						BusinessList bean = JsonParse.fromJson(responseValue, BusinessList.class);
						if (bean.isSuccess()) {
							setResult(RESULT_OK);
							finish();
						} else {
							apiError(bean.getCode(), bean.getMsg());
						}
					} else {
						httpError(statusCode);
					}
				}
			});
		}
	}

	/**
	 * Back sets RESULT_CANCELED and then finishes, the counterpart of the RESULT_OK path above.
	 */
	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}
}
