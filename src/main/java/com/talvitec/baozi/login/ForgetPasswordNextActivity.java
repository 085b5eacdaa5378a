/*
 * Completes password recovery: the user types a new password twice and submits it for the phone
 * number handed over in the "mobile" extra by ForgetPasswordActivity. Both entries are trimmed and
 * checked locally. The password is then encoded with Constants.encodeMD5 and posted with the
 * number through HttpRequestControl.resetPwd. A successful reply opens MainActivity and closes
 * this screen, while failures go to apiError or httpError. A checkbox switches the new-password
 * field between masked and plain text and keeps the current state in its tag.
 */
package com.talvitec.baozi.login;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.talvitec.baozi.activity.MainActivity;
import com.talvitec.baozi.android.R;
import com.talvitec.baozi.base.BaseActivity;
import com.talvitec.baozi.bean.BaseBean;
import com.talvitec.baozi.net.HttpRequestControl;
import com.talvitec.baozi.net.JsonParse;
import com.talvitec.baozi.util.Constants;
import com.loopj.android.http.RequestParams;

/**
 * 找回密码
 *
 */
public class ForgetPasswordNextActivity extends BaseActivity {
    private EditText newPasswordEt;
    private EditText surePasswordEt;
    private TextView completeTv;
    /**
     * Phone number from the previous step; it is read in setView and sent unchanged with the reset
     * request.
     */
    private String mobile;
    private CheckBox passwordVisibleCb;

    @Override
    public void setView() {
        setContentView(R.layout.forget_password_next_activity);
        mobile = getIntent().getStringExtra("mobile");
    }

    @Override
    public void initWidget() {
        completeTv = (TextView) findViewById(R.id.title_right_text);
        completeTv.setText("完成");
        newPasswordEt = (EditText) findViewById(R.id.forget_password_next_new_password_et);
        surePasswordEt = (EditText) findViewById(R.id.again_password_editText);
        passwordVisibleCb= (CheckBox) findViewById(R.id.forget_password_next_password_visible_cb);

    }

    @Override
    public void startInvoke() {
        completeTv.setOnClickListener(this);
        passwordVisibleCb.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_right_text:
                callResetPwd();
                break;
            case R.id.forget_password_next_password_visible_cb:
                // The tag holds the last state written by changePwdEdit. Boolean.parseBoolean
                // yields true only for "true" in any case, and the negation switches the field to
                // the opposite mode.
                boolean is = Boolean.parseBoolean(v.getTag().toString());
                changePwdEdit(!is);
                break;
        }
    }

    /**
     * true shows the new password as plain text and false masks it. The tag is updated afterwards
     * so the next click switches back.
     */
    private void changePwdEdit(boolean isDisablePwd) {
        if (isDisablePwd) {
            // 明文显示密码
            newPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            newPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        passwordVisibleCb.setTag(isDisablePwd);

    }

    /**
     * 找回密码
     */
    public void callResetPwd() {
        String newPassword = newPasswordEt.getText().toString().trim();
        String surePassword = surePasswordEt.getText().toString().trim();
        if (TextUtils.isEmpty(newPassword)) {
            toastPrintShort(this, R.string.new_password);
        } else if (TextUtils.isEmpty(surePassword)) {
            toastPrintShort(this, R.string.again_password);
        } else if (!newPassword.equals(surePassword)) {
            toastPrintShort(this, R.string.different_password);
        } else {

            RequestParams requestParams = new RequestParams();
            requestParams.put("mobile", mobile);
            requestParams.put("pwd", Constants.encodeMD5(newPassword, false));
            HttpRequestControl.resetPwd(requestParams,
                    new HttpRequestControl.HttpRequestListener() {
                        @Override
                        public void onRequestFinish(int statusCode, String responseValue) {
                            if (statusCode == 200) {
                                BaseBean bean = JsonParse.fromJson(responseValue, BaseBean.class);
                                if (bean.isSuccess()) {
                                    startActivity(new Intent(ForgetPasswordNextActivity.this,
                                            MainActivity.class));
                                    finish();
                                } else {
                                    apiError(bean.getCode(), bean.getMsg());
                                }
                                // Shown after either outcome, so the server message also appears
                                // on success.
                                BaseActivity.toastPrintShort(ForgetPasswordNextActivity.this,
                                        bean.getMsg());
                            } else {
                                httpError(statusCode);
                            }
                        }
                    });
        }
    }
}
