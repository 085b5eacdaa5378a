/*
 * Changes the account's mobile number. The current number is shown from the application object,
 * and leaving the new-number field runs the inherited isRegister check. The code button asks for
 * an SMS of type 3 for the new number. A successful send starts the same 60-second Handler
 * countdown as registration, with time and mhandler shared by setButtonEnable. The submit button
 * sends the token, the old and new numbers and the code, then moves to the main screen on success.
 */
package com.talvitec.baozi.mine;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talvitec.baozi.android.KsApplication;
import com.talvitec.baozi.android.R;
import com.talvitec.baozi.base.BaseActivity;
import com.talvitec.baozi.bean.BaseBean;
import com.talvitec.baozi.net.HttpRequestControl;
import com.talvitec.baozi.net.JsonParse;
import com.loopj.android.http.RequestParams;

import java.net.HttpURLConnection;

public class ChangePhoneActivity extends BaseActivity {

    private TextView oldPhoneTV;
    private EditText codeEt;
    private EditText newPhoneEt;

    private Button codeBt;


    @Override public void setView() {
        setContentView(R.layout.myinformation_change_phone_activity);
    }

    @Override public void initWidget() {
        setTitleText(R.string.myinformation_phone);
        oldPhoneTV = (TextView) findViewById(R.id.old_phone_tv);
        newPhoneEt = (EditText) findViewById(R.id.new_phone_et);
        codeEt = (EditText) findViewById(R.id.change_phone_code_et);
        codeBt = (Button) findViewById(R.id.change_phone_code_bt);
    }

    @Override public void startInvoke() {

        oldPhoneTV.setText(KsApplication.getInstance().mobile);
        // The check runs only when focus leaves the field, using the trimmed text.
        newPhoneEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    isRegister(newPhoneEt.getText().toString().trim());
                }
            }
        });
    }

    @Override public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.change_phone_code_bt:
                callSendSmsCode();
                break;
            case R.id.change_phone_compelet_bt:
                callModifyMobile();
            default:
                break;
        }
    }

    /**
     * The disabled branch writes time into the label when called, so each countdown tick refreshes
     * the shown seconds.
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

    /**
     * Seconds left before the code button is enabled again. It is put back to 60 once the
     * countdown runs past zero.
     */
    private int time = 60;
    /**
     * What 1 disables the button and schedules what 2 a second later. What 2 decrements time and
     * loops back to 1 until time is below 0. From 60 the label steps 60, 59 and so on down to 0,
     * and the button is enabled again about 61 seconds after the send.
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
     * @todo 发送更换手机号验证码
     */
    private void callSendSmsCode() {
        // The code is requested for the new number typed here, not for the number shown as
        // current.
        String phoneNum = newPhoneEt.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            toastPrintShort(this, R.string.login_hint_phone);
        } else {
            // Unlike registration, the button stays enabled while this request is pending and no
            // progress dialog is shown. Only a successful reply starts the countdown and the
            // toast.
            RequestParams requestParams = new RequestParams();
            requestParams.put("mobile", phoneNum);
            requestParams.put("type", "3");// 3：更换手机号
            HttpRequestControl.sendSMS(requestParams, new HttpRequestControl.HttpRequestListener() {

                @Override
                public void onRequestFinish(int statusCode, String responseValue) {
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        BaseBean bean = JsonParse.fromJson(responseValue, BaseBean.class);
                        if (bean.isSuccess()) {
                            mhandler.sendEmptyMessage(1);// 发出延迟控制
                            toastPrintShort(ChangePhoneActivity.this, R.string.mine_update_phone_send_sms_success_text);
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
     * @todo 更改手机号
     */
    private void callModifyMobile() {
        // Both the new number and the code must be non-empty, and only the first empty one is
        // reported.
        String newPhone = newPhoneEt.getText().toString().trim();
        String codeNum = codeEt.getText().toString().trim();
        if (TextUtils.isEmpty(newPhone)) {
            toastPrintShort(this, R.string.login_hint_phone);
        } else if (TextUtils.isEmpty(codeNum)) {
            toastPrintShort(this, R.string.register_hint_code);
        } else {
            RequestParams requestParams = new RequestParams();
            requestParams.put("token", KsApplication.getInstance().token);
            // The old number is the value from the application object that is shown at the top of
            // the screen, and the request pairs it with the newly typed one.
            requestParams.put("oldMobile", KsApplication.getInstance().mobile);
            requestParams.put("newMobile", newPhone);
            requestParams.put("code", codeNum);

            HttpRequestControl.modifyMobile(requestParams, new HttpRequestControl.HttpRequestListener() {

                @Override public void onRequestFinish(int statusCode, String responseValue) {
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        BaseBean bean = JsonParse.fromJson(responseValue, BaseBean.class);
                        if (bean.isSuccess()) {
                            // On success the user goes to the main screen before the toast. The
                            // mobile stored in the application object is not updated here.
                            startActivityToMain(ChangePhoneActivity.this);
                            toastPrintShort(ChangePhoneActivity.this, R.string.mine_update_phone_success_text);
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
}
