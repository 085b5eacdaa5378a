/*
 * Runs the first step of password recovery: the user enters a phone number, can request an SMS
 * verification code, and submits the number together with the code. Requesting a code checks the
 * number locally and posts it through HttpRequestControl.sendSMS. On success it starts a
 * countdown, driven by the handler, that disables the code button and relabels it each second.
 * Submitting posts the number and code through HttpRequestControl.findPwd; on success the number
 * goes to ForgetPasswordNextActivity as the "mobile" extra and this screen closes. Non-200
 * statuses go to httpError and unsuccessful replies to apiError, both inherited from BaseActivity.
 */
package com.talvitec.baozi.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talvitec.baozi.android.R;
import com.talvitec.baozi.base.BaseActivity;
import com.talvitec.baozi.bean.BaseBean;
import com.talvitec.baozi.net.HttpRequestControl;
import com.talvitec.baozi.net.JsonParse;
import com.talvitec.baozi.util.Constants;
import com.loopj.android.http.RequestParams;

/**
 * 忘记密码
 *
 */
public class ForgetPasswordActivity extends BaseActivity {
    /**
     * Title-bar right text; tapping it submits the phone number and code through callFindPwd.
     */
    private TextView nextTv;
    private EditText phoneEt;
    private EditText codeEt;
    private Button codeBt;
    /**
     * Seconds left in the code-button countdown. It counts down from 60 and is reset to 60 once it
     * drops below zero, so the label shows 60 through 0 and the button comes back after about 61
     * seconds.
     */
    private int time = 60;
    // 1: 刷新倒计时按钮并在一秒后发 2；2: 倒计时减一，结束时恢复按钮
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    setButtonEnable(false);
                    // Each tick re-arms itself: message 2 arrives one second later, decrements
                    // time and, unless the countdown is over, posts 1 again to refresh the label.
                    mhandler.sendEmptyMessageDelayed(2, 1000);
                    break;
                case 2:
                    time--;
                    // The countdown ends when time goes from 0 to -1; resetting it to 60 first
                    // means the next code request starts a full countdown.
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

    @Override
    public void setView() {
        setContentView(R.layout.forget_password_activity);
    }

    @Override
    public void initWidget() {
        nextTv = (TextView) findViewById(R.id.title_right_text);
        phoneEt = (EditText) findViewById(R.id.forget_password_phone_et);
        codeEt = (EditText) findViewById(R.id.forget_password_code_et);
        codeBt = (Button) findViewById(R.id.forget_password_get_sms_code_btn);

    }

    @Override
    public void startInvoke() {
        nextTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_right_text:
                callFindPwd();
                break;
            case R.id.forget_password_get_sms_code_btn:
                callSendSmsCode();
                break;
        }
    }

    /**
     * The waiting label reads the current time field, so the handler must update time before
     * calling this; for example, time 59 gives "请等待(59)秒".
     */
    private void setButtonEnable(boolean isEnabled) {
        if (isEnabled) {
            codeBt.setText("获取验证码");
            codeBt.setEnabled(true);
        } else {
            codeBt.setEnabled(isEnabled);
            codeBt.setText("请等待(" + time + ")秒");
        }

    }

    @Override
    protected void onDestroy() {
        // 界面关闭后倒计时不再继续
        mhandler.removeCallbacksAndMessages(null);
        // Passing null removes every pending message of both kinds, so no tick can touch codeBt
        // after the view is gone.
        super.onDestroy();
    }

    /**
     * 发送短信验证码
     */
    private void callSendSmsCode() {

        String phoneNum = phoneEt.getText().toString().trim();
        // Checks run in order: empty number, then the Constants.isMobile format check. Only a
        // number that passes both is sent, and each failure shows its own hint.
        if (TextUtils.isEmpty(phoneNum)) {
            toastPrintShort(this, R.string.login_hint_phone);
        } else if (!Constants.isMobile(phoneNum)) {
            toastPrintShort(this, R.string.isMobile_str);
        } else {
            RequestParams requestParams = new RequestParams();
            requestParams.put("mobile", phoneNum);
            requestParams.put("type", "2");
            HttpRequestControl.sendSMS(requestParams,
                    new HttpRequestControl.HttpRequestListener() {
                        @Override
                        public void onRequestFinish(int statusCode, String responseValue) {
                            // Only HTTP 200 is parsed. The reply's own success flag then decides
                            // between starting the countdown and calling apiError with the
                            // server's code and message.
                            if (statusCode == 200) {
                                BaseBean bean = JsonParse.fromJson(responseValue, BaseBean.class);
                                if (bean.isSuccess()) {
                                    mhandler.sendEmptyMessage(1);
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
     * 找回密码
     */
    public void callFindPwd() {
        // Declared final because the response listener reads it later to hand the number to the
        // next screen.
        final String userPhoneNum = phoneEt.getText().toString().trim();
        // pwd holds the text of codeEt, the verification code field, and is sent as "code".
        String pwd = codeEt.getText().toString().trim();

        if (TextUtils.isEmpty(userPhoneNum)) {
            toastPrintShort(this, R.string.login_hint_phone);
        } else if (TextUtils.isEmpty(pwd)) {
            toastPrintShort(this, R.string.register_hint_code);
        } else {
            RequestParams requestParams = new RequestParams();
            requestParams.put("mobile", userPhoneNum);
            requestParams.put("code", pwd);
            HttpRequestControl.findPwd(requestParams,
                    new HttpRequestControl.HttpRequestListener() {
                @Override
                public void onRequestFinish(int statusCode, String responseValue) {
                    if (statusCode == 200) {
                        BaseBean bean = JsonParse.fromJson(responseValue, BaseBean.class);
                        if (bean.isSuccess()) {
                            Intent intent = new Intent(ForgetPasswordActivity.this,
                                    ForgetPasswordNextActivity.class);
                            // ForgetPasswordNextActivity reads the "mobile" extra in setView to
                            // know which account to reset.
                            intent.putExtra("mobile", userPhoneNum);
                            startActivity(intent);
                            finish();
                        } else {
                            apiError(bean.getCode(), bean.getMsg());
                        }
                        // Runs after either branch, so the server message is shown on success as
                        // well as on failure.
                        BaseActivity.toastPrintShort(ForgetPasswordActivity.this, bean.getMsg());
                    } else {
                        httpError(statusCode);
                    }
                }
            });
        }
    }
}
