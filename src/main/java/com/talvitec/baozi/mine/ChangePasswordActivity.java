/*
 * Changes the signed-in user's password using an old-password field, a new one and a confirmation.
 * Two checkboxes each switch one field between masked and visible text, keeping that field's state
 * in the checkbox tag. On submit the fields are checked for emptiness in order and the new
 * password must match the confirmation exactly. Both passwords are then sent through
 * Constants.encodeMD5 with the stored id and token. On success the user is sent to the main screen
 * and a toast confirms the change.
 */
package com.talvitec.baozi.mine;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.talvitec.baozi.android.KsApplication;
import com.talvitec.baozi.android.R;
import com.talvitec.baozi.base.BaseActivity;
import com.talvitec.baozi.bean.BaseBean;
import com.talvitec.baozi.net.HttpRequestControl;
import com.talvitec.baozi.net.JsonParse;
import com.talvitec.baozi.util.Constants;
import com.loopj.android.http.RequestParams;

import java.net.HttpURLConnection;

/**
 * @todo 修改密码
 */
public class ChangePasswordActivity extends BaseActivity {

    private EditText oldPasswordEt;
    private EditText newPasswordEt;
    private EditText surePasswordEt;

    private CheckBox oldPasswordCb;
    private CheckBox newPasswordCb;

    @Override
    public void setView() {
        setContentView(R.layout.myinformation_change_password_activity);
    }

    @Override
    public void initWidget() {
        setTitleText(R.string.myinformation_password);
        oldPasswordCb = (CheckBox) findViewById(R.id.old_password_visible_cb);
        newPasswordCb = (CheckBox) findViewById(R.id.new_password_visible_cb);
        oldPasswordEt = (EditText) findViewById(R.id.old_password_et);
        newPasswordEt = (EditText) findViewById(R.id.new_password_et);
        surePasswordEt = (EditText) findViewById(R.id.sure_password_et);
    }

    @Override
    public void startInvoke() {
        oldPasswordCb.setOnClickListener(this);
        newPasswordCb.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.old_password_visible_cb:
                // The tag is parsed from its string form and inverted, so each click flips the
                // old-password field. A tag of "true" masks it again and stores false.
                boolean disabledPwd = Boolean.parseBoolean(v.getTag().toString());
                changeOldPwdEdit(!disabledPwd);
                break;

            case R.id.new_password_visible_cb:
                // The same toggle for the new-password field. The confirmation field has no toggle
                // of its own.
                boolean disabledPwd2 = Boolean.parseBoolean(v.getTag().toString());
                changeNewPwdEdit(!disabledPwd2);// 表示密码是否可见
                break;

            case R.id.change_password_compelet_bt:
                CallModifyPwd();
                break;
            default:
                break;
        }
    }

    /**
     * @todo 控制密码可见性
     * @param isDisablePwd
     */
    private void changeOldPwdEdit(boolean isDisablePwd) {
        // True selects the visible-password input type and false the masked one. The chosen flag
        // becomes the checkbox tag read on the next click.
        if (isDisablePwd) {
            this.oldPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            this.oldPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        oldPasswordCb.setTag(isDisablePwd);
    }

    /**
     * Mirrors changeOldPwdEdit for the new-password field and its checkbox.
     */
    private void changeNewPwdEdit(boolean isDisablePwd) {
        if (isDisablePwd) {
            this.newPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            this.newPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        newPasswordCb.setTag(isDisablePwd);
    }

    /**
     * @todo 修改密码
     */
    public void CallModifyPwd() {
        String oldPwd = oldPasswordEt.getText().toString().trim();
        String newPwd = newPasswordEt.getText().toString().trim();
        String surePwd = surePasswordEt.getText().toString().trim();

        // Only the first failed check is reported. The comparison uses trimmed strings, so "abc "
        // and "abc" count as equal, and both are sent trimmed.
        if (TextUtils.isEmpty(oldPwd)) {
            toastPrintShort(this, R.string.old_password);
        } else if (TextUtils.isEmpty(newPwd)) {
            toastPrintShort(this, R.string.new_password);
        } else if (TextUtils.isEmpty(surePwd)) {
            toastPrintShort(this, R.string.again_password);
        } else if (!newPwd.equals(surePwd)) {
            toastPrintShort(this, R.string.different_password);
        } else {
            RequestParams requestParams = new RequestParams();
            requestParams.put("id", KsApplication.getInstance().id);
            requestParams.put("token", KsApplication.getInstance().token);
            // Neither password is sent as typed: each goes through Constants.encodeMD5 with the
            // same false flag used at registration.
            requestParams.put("oldPwd",Constants.encodeMD5(oldPwd,false));
            requestParams.put("newPwd",Constants.encodeMD5(newPwd,false));
            HttpRequestControl.modifyPwd(requestParams, new HttpRequestControl.HttpRequestListener() {

				@Override
				public void onRequestFinish(int statusCode, String responseValue) {
					// No progress dialog is shown for this request, so the callback has none to
					// dismiss.
					if (statusCode == HttpURLConnection.HTTP_OK) {
						BaseBean bean = JsonParse.fromJson(responseValue, BaseBean.class);
						if (bean.isSuccess()) {
							// Success goes to the main screen through the inherited helper before
							// the toast. Any failure keeps the user here with the fields as
							// entered.
							startActivityToMain(ChangePasswordActivity.this);
							toastPrintShort(ChangePasswordActivity.this, R.string.mine_update_pwd_success_text);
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
