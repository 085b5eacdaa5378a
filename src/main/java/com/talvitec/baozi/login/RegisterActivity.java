/*
 * Registers a new account from a phone number, an SMS code and a password. onClick routes the code
 * and submit buttons. A successful code request starts a Handler loop that counts down from 60 on
 * the code button before enabling it again. The time field and mhandler are shared by the network
 * callback, the countdown messages and setButtonEnable, and onDestroy clears any pending messages.
 * Registration is sent only when the agreement box is ticked and all three fields are non-empty,
 * and the screen finishes on success.
 */
package com.talvitec.baozi.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.talvitec.baozi.android.R;
import com.talvitec.baozi.base.BaseActivity;
import com.talvitec.baozi.bean.BaseBean;
import com.talvitec.baozi.mine.servicecenter.XieYiActivity;
import com.talvitec.baozi.net.HttpRequestControl;
import com.talvitec.baozi.net.JsonParse;
import com.talvitec.baozi.util.Constants;
import com.loopj.android.http.RequestParams;

import java.net.HttpURLConnection;

public class RegisterActivity extends BaseActivity {

	private EditText mMobilePhoneEdit;
	private EditText mPwdEdit;
	private CheckBox mXieYiCb;
	private EditText mSmsCodeEdit;
	private Button mSendSmsCodeBtn;
	private CheckBox mPwdVisableCb;
	private TextView useXieyiTv;

	@Override
	public void setView() {
		setContentView(R.layout.activity_register);
	}

	@Override
	public void initWidget() {
		mMobilePhoneEdit = (EditText) findViewById(R.id.register_phonenum_edit);
		mPwdEdit = (EditText) findViewById(R.id.register_pwd_edit);
		mXieYiCb = (CheckBox) findViewById(R.id.register_xieyi_checkbox);
		mSmsCodeEdit = (EditText) findViewById(R.id.register_sms_code_edit);
		mSendSmsCodeBtn = (Button) findViewById(R.id.register_get_sms_code_btn);
		mPwdVisableCb = (CheckBox) findViewById(R.id.register_password_visible_tv);
		useXieyiTv = (TextView) findViewById(R.id.register_use_xieyi_tv);
		useXieyiTv.setOnClickListener(this);
		mPwdVisableCb.setOnClickListener(this);
	}

	@Override
	public void startInvoke() {
		setTitleText(R.string.quick_register);
		// The inherited isRegister check runs on the trimmed number each time the phone field
		// loses focus, not on every keystroke.
		mMobilePhoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					isRegister(mMobilePhoneEdit.getText().toString().trim());
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.register_password_visible_tv:
			// The checkbox tag holds the state last written by changePwdEdit, and each click
			// parses it and passes the opposite. A tag of "false" makes the password visible and
			// stores true.
			boolean disabledPwd = Boolean.parseBoolean(v.getTag().toString());
			changePwdEdit(!disabledPwd);// 表示密码是否可见
			break;

		case R.id.register_get_sms_code_btn:
			callSendSmsCode();
			break;

		case R.id.register_use_xieyi_tv:
			Intent intent = new Intent(this, XieYiActivity.class);
			startActivity(intent);
			break;

		case R.id.register_submit_btn:
			// Without the agreement ticked, only a toast is shown and no request is sent.
			if (mXieYiCb.isChecked()) {
				callUserRegister();
			} else {
				toastPrintShort(this, R.string.register_xieyi_null_checkbox);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 控制密码可见性
	 * 
	 * @param isDisablePwd
	 */
	private void changePwdEdit(boolean isDisablePwd) {
		// True selects the visible-password input type and false the masked type. The chosen flag
		// is then stored as the checkbox tag, ready for the next toggle.
		if (isDisablePwd) {
			this.mPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			this.mPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		mPwdVisableCb.setTag(isDisablePwd);
	}

	/**
	 * Seconds left in the SMS countdown. It is reset to 60 once the countdown passes zero, so the
	 * next send starts from the full count.
	 */
	private int time = 60;
	/**
	 * The countdown runs as two messages. What 1 disables the button with the current time and
	 * posts what 2 one second later. What 2 decrements time and either posts 1 again or, once time
	 * is below 0, resets it and enables the button. Starting at 60, the label reads 60 down to 0,
	 * and the button comes back about 61 seconds after the send.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				setButtonEnable(false);
				mhandler.sendEmptyMessageDelayed(2, 1000);
				break;

			case 2:
				time--;
				if (time < 0) {
					time = 60;
					setButtonEnable(true);
				} else {
					mhandler.sendEmptyMessage(1);
				}
				break;
			}
		}
	};

	/**
	 * Only the disabled branch shows the remaining seconds, and it reads time when it is called,
	 * so each tick refreshes the label.
	 */
	private void setButtonEnable(boolean isEnabled) {
		if (isEnabled) {
			mSendSmsCodeBtn.setText("获取验证码");
			mSendSmsCodeBtn.setEnabled(true);
		} else {
			mSendSmsCodeBtn.setEnabled(isEnabled);
			mSendSmsCodeBtn.setText("请等待(" + time + ")秒");
		}
	}

	/**
	 * A null token removes every queued message, both the delayed what 2 and any pending what 1.
	 */
	@Override
	protected void onDestroy() {
		// 界面关闭后倒计时不再继续
		mhandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void callSendSmsCode() {
		String phoneNum = mMobilePhoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phoneNum)) {
			toastPrintShort(this, R.string.login_hint_phone);
		} else {
			// The button is disabled before the request so further taps cannot send again while it
			// is pending. Both failure branches enable it again, while success leaves it to the
			// countdown.
			mSendSmsCodeBtn.setEnabled(false);
			showProgressDialog();
			RequestParams requestParams = new RequestParams();
			requestParams.put("mobile", phoneNum);
			requestParams.put("type", "1");// 1：注册
			HttpRequestControl.sendSMS(requestParams, new HttpRequestControl.HttpRequestListener() {

				@Override
				public void onRequestFinish(int statusCode, String responseValue) {
					dismissProgressDialog();
					if (statusCode == HttpURLConnection.HTTP_OK) {
						BaseBean bean = JsonParse.fromJson(responseValue, BaseBean.class);
						if (bean.isSuccess()) {
							mhandler.sendEmptyMessage(1);// 发出延迟控制
						} else {
							apiError(bean.getCode(), bean.getMsg());
							mSendSmsCodeBtn.setEnabled(true);
						}
					} else {
						httpError(statusCode);
						mSendSmsCodeBtn.setEnabled(true);
					}
				}
			});
		}
	}

	/**
	 * 
	 * 用户注册
	 * 
	 */
	private void callUserRegister() {
		String userPhoneNum = mMobilePhoneEdit.getText().toString().trim();
		String smsCode = mSmsCodeEdit.getText().toString().trim();
		String pwd = mPwdEdit.getText().toString().trim();
		// Fields are checked in the order phone, password, SMS code, and only the first empty one
		// is reported.
		if (TextUtils.isEmpty(userPhoneNum)) {
			toastPrintShort(this, R.string.login_hint_phone);
		} else if (TextUtils.isEmpty(pwd)) {
			toastPrintShort(this, R.string.login_hint_password);
		} else if (TextUtils.isEmpty(smsCode)) {
			toastPrintShort(this, R.string.register_hint_code);
		} else {
			RequestParams requestParams = new RequestParams();
			requestParams.put("mobile", userPhoneNum);
			// The password is sent only after passing through Constants.encodeMD5, never as typed.
			// The device and channel values and ostype 0 are fixed for every request.
			requestParams.put("pwd", Constants.encodeMD5(pwd,false));
			requestParams.put("code", smsCode);
			requestParams.put("deviceid", "baidu_001");
			requestParams.put("channelid", "baidu_001");
			requestParams.put("ostype", 0);
			HttpRequestControl.userRegister(requestParams, new HttpRequestControl.HttpRequestListener() {

				@Override
				public void onRequestFinish(int stausCode, String responseValue) {
					if (stausCode == HttpURLConnection.HTTP_OK) {
						BaseBean baseBean = JsonParse.fromJson(responseValue, BaseBean.class);
						if (baseBean.isSuccess()) {
							// On success the activity finishes, so the user leaves this screen. On
							// failure the fields stay as entered.
							toastPrintShort(RegisterActivity.this, "注册成功");
							finish();
						} else {
							apiError(baseBean.getCode(), baseBean.getMsg());
						}
					} else {
						httpError(stausCode);
					}
				}
			});
		}

	}

}
