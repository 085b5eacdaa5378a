/*
 * Signs a user in with a phone number and password and reports the outcome to the screen that
 * started it. On startup it reads the login type from the LOGIN_REQUEST_TYPE extra and the result
 * key from LOGIN_RESPONSE_CODE, then shows either a head image or a background image for that
 * type. Login checks the inputs and adds the push channel and device ids kept in SpUtil. It then
 * posts an MD5-encoded password through HttpRequestControl.userLogin. On success it copies the
 * returned profile into KsApplication fields and SpUtil before finishing with RESULT_OK. The
 * register and forgot-password links open their own screens, and back finishes with
 * RESULT_CANCELED.
 */
package com.talvitec.baozi.login;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvitec.baozi.android.KsApplication;
import com.talvitec.baozi.android.R;
import com.talvitec.baozi.base.BaseActivity;
import com.talvitec.baozi.bean.LoginBean;
import com.talvitec.baozi.net.HttpRequestControl;
import com.talvitec.baozi.net.JsonParse;
import com.talvitec.baozi.util.Constants;
import com.talvitec.baozi.util.SpUtil;
import com.loopj.android.http.RequestParams;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {
    /**
     * Intent extra names for a caller: one carries the login type below, and the other names the
     * extra under which RESULT_OK is returned.
     */
    public static final String LOGIN_REQUEST_TYPE = "userlogin_request_type";
    public static final String LOGIN_RESPONSE_CODE = "login_response_code";

    /**
     * Login types: 0 is the plain screen with the head image; 1 and 2 hide the head and show their
     * own background picture.
     */
    public static final int LOGIN_TYPE_NORMAL_CODE = 0;
    public static final int LOGIN_TYPE_QIANGHONGBAO_CODE = 1;
    public static final int LOGIN_TYPE_ZHUANSHANGJIN_CODE = 2;
    /**
     * Stays -1 until startInvoke reads the intent; a missing extra becomes LOGIN_TYPE_NORMAL_CODE.
     */
    private int mLoginType = -1;
    private TextView registerTv;
    private TextView forgetPasswordTv;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private CheckBox passwordVisableCb;
    /**
     * Last parsed login reply, reassigned on each response.
     */
    private LoginBean bean;
    /**
     * Extra name supplied by the caller for the result intent; it is null when the caller did not
     * pass LOGIN_RESPONSE_CODE.
     */
    private String resultKey;
    private ImageView mTopHeadImv;
    private ImageView mBottomTypeImv;

    @Override
    public void setView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    public void initWidget() {
        registerTv = (TextView) findViewById(R.id.register);
        forgetPasswordTv = (TextView) findViewById(R.id.forget_password_tv);
        phoneEdit = (EditText) findViewById(R.id.login_phone_edit);
        passwordEdit = (EditText) findViewById(R.id.login_password_edit);
        passwordVisableCb = (CheckBox) findViewById(R.id.login_password_visible);
        mTopHeadImv = ((ImageView) findViewById(R.id.login_top_user_head_imv));
        mBottomTypeImv = ((ImageView) findViewById(R.id.login_bottom_type_imv));

        registerTv.setOnClickListener(this);
        forgetPasswordTv.setOnClickListener(this);
        passwordVisableCb.setOnClickListener(this);
    }

    @Override
    public void startInvoke() {
        //进入登录界面时进行推送id绑定
        bindBaiduPushService();

        //根据请求类型来显示登录页面
        mLoginType = getIntent().getIntExtra(LOGIN_REQUEST_TYPE, LOGIN_TYPE_NORMAL_CODE);

        //设置返回值key
        resultKey = getIntent().getStringExtra(LOGIN_RESPONSE_CODE);
        setTitleText(R.string.login);

        //做UI位置和背景元素的调整工作
        updateWindowByType();
    }

    /**
     * 根据登录类型调整头像和背景的显示
     */
    private void updateWindowByType() {

        //LoginActivity.LOGIN_TYPE_NORMAL_CODE为正常的登录情况
        if (mLoginType == LoginActivity.LOGIN_TYPE_NORMAL_CODE) {
            //设置头像显示
            mTopHeadImv.setVisibility(View.VISIBLE);
            //隐藏背景显示
            mBottomTypeImv.setVisibility(View.GONE);
        } else {
            //设置头像隐藏
            mTopHeadImv.setVisibility(View.GONE);
            //显示背景显示
            mBottomTypeImv.setVisibility(View.VISIBLE);
        }

        //根据来源设置背景
        switch (mLoginType) {
            // A type other than 0, 1 or 2 still shows the bottom image but gets no background from
            // this switch.
            case LOGIN_TYPE_QIANGHONGBAO_CODE:
                mBottomTypeImv.setBackgroundResource(R.drawable.login_hongbao_background);
                break;
            case LOGIN_TYPE_ZHUANSHANGJIN_CODE:
                mBottomTypeImv.setBackgroundResource(R.drawable.login_shangjin_background);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.login_password_visible:
                // Same tag-based switch as the reset screen: the stored state is parsed and
                // inverted, so each click flips between masked and plain text.
                boolean is = Boolean.parseBoolean(v.getTag().toString());
                changePwdEdit(!is);
                break;
            case R.id.register:// 注册
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.forget_password_tv:// 忘记密码
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
            case R.id.login_button:// 登录
                callUserLogin();
                break;
        }
    }

    /**
     * true switches passwordEdit to visible text and false back to masked. Storing the new state
     * in the tag lets the next click invert it.
     */
    private void changePwdEdit(boolean isDisablePwd) {
        if (isDisablePwd) {
            // 明文显示密码
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        passwordVisableCb.setTag(isDisablePwd);
    }


    /**
     * 用户登录
     */
    private void callUserLogin() {
        String userPhoneNum = phoneEdit.getText().toString().trim();
        String pwd = passwordEdit.getText().toString().trim();

        // Validation stops at the first problem: empty number, bad format according to
        // Constants.isMobile, then empty password, each with its own hint.
        if (TextUtils.isEmpty(userPhoneNum)) {
            toastPrintShort(this, R.string.login_hint_phone);
        } else if (!Constants.isMobile(userPhoneNum)) {
            toastPrintShort(this, R.string.isMobile_str);
        } else if (TextUtils.isEmpty(pwd)) {
            toastPrintShort(this, R.string.login_hint_password);
        } else {
            // The dialog opened here is closed at the top of the response callback, whatever the
            // status.
            showProgressDialog();
            String channelId = SpUtil.getStringSp(SpUtil.BIND_BAIDU_CHANNEL_ID);
            String userId = SpUtil.getStringSp(SpUtil.BIND_BAIDU_USER_ID);
            // The ids saved in SpUtil under the push-binding keys are used when present; otherwise
            // fixed default strings are sent, so neither field goes out empty.
            if (TextUtils.isEmpty(channelId))
                channelId = "baidu_channelid_001";
            if (TextUtils.isEmpty(userId))
                userId = "baidu_userid_001";
            RequestParams requestParams = new RequestParams();
            requestParams.put("mobile", userPhoneNum);
            // The trimmed password is sent only as Constants.encodeMD5 output, the same encoding
            // the reset screen uses.
            requestParams.put("pwd", Constants.encodeMD5(pwd, false));
            requestParams.put("deviceid", userId);
            requestParams.put("channelid", channelId);
            requestParams.put("ostype", 0);

            HttpRequestControl.userLogin(requestParams,
                    new HttpRequestControl.HttpRequestListener() {
                        @Override
                        public void onRequestFinish(int statusCode, String responseValue) {
                            dismissProgressDialog();
                            if (statusCode == 200) {
                                bean = JsonParse.fromJson(responseValue, LoginBean.class);
                                if (bean.isSuccess()) {
                                    //保存登录信息到全局变量中
                                    KsApplication.getInstance().id = bean.getData().getId();
                                    KsApplication.getInstance().token = bean.getData().getToken();
                                    KsApplication.getInstance().mobile = bean.getData().getMobile();
                                    KsApplication.getInstance().nickName = bean.getData().getNickName();
                                    KsApplication.getInstance().Photo = bean.getData().getPhoto();
                                    KsApplication.getInstance().Guid = bean.getData().getGuid();

                                    //保存登录信息内容到SP
                                    SpUtil.saveStringSP(SpUtil.USER_INFO_ID, bean.getData().getId() );
                                    SpUtil.saveStringSP(SpUtil.USER_INFO_MOBILE, bean.getData().getMobile());
                                    SpUtil.saveStringSP(SpUtil.USER_INFO_NICK_NAME, bean.getData().getNickName());
                                    SpUtil.saveStringSP(SpUtil.USER_INFO_TOKE, bean.getData().getToken());
                                    SpUtil.saveStringSP(SpUtil.USER_INFO_PHOTO, bean.getData().getPhoto());
                                    // Some values are kept only in SpUtil and not in KsApplication
                                    // fields: the red count here, and the commission money, sub
                                    // count and two-dimension code URL below.
                                    SpUtil.saveStringSP(SpUtil.USER_INFO_RED_COUNT, bean.getData().getRedCount());
                                    SpUtil.saveStringSP(SpUtil.USER_INFO_GUID_CODE, bean.getData().getGuid());

                                    SpUtil.saveStringSP(SpUtil.USER_INFO_CommissionMoney, bean.getData().getCommissionMoney());
                                    SpUtil.saveStringSP(SpUtil.USER_INFO_SubCount, bean.getData().getSubCount());

                                    SpUtil.saveStringSP(SpUtil.USER_INFO_TOKE, bean.getData().getToken());
                                    SpUtil.saveStringSP(SpUtil.USER_TWO_DIMENSION_CODE_URL, bean.getData().getUrl());

                                    //返回RESULT到上一个模块
                                    Intent in = new Intent();
                                    // The caller finds RESULT_OK both as the result code and under
                                    // its own resultKey extra.
                                    in.putExtra(resultKey, RESULT_OK);
                                    setResult(RESULT_OK, in);

                                    // Calling finish after setResult delivers the result to the
                                    // caller's onActivityResult.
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
     * 退出登录模式
     */
    @Override
    public void onBackPressed() {
        // Replaces the default back handling, so leaving without signing in gives the caller
        // RESULT_CANCELED with no resultKey extra.
        setResult(RESULT_CANCELED);
        finish();
    }
}
