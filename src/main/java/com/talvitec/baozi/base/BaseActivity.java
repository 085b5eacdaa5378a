/*
 * Provides the shared base for the app's plain activities. onCreate hides the action bar and calls
 * setView so the subclass installs its layout. It then binds the common title bar's back button
 * and title, and calls initWidget and startInvoke in that order. Subclasses get a reusable
 * progress dialog that cannot be cancelled, toasts routed through MessageUtil, handling for HTTP
 * and API errors, dialing, logout through clearData, a registration check and push startup. The
 * error handlers are public so network callbacks, such as the one in isRegister, can route
 * failures through them.
 */
package com.talvitec.baozi.base;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.talvitec.baozi.activity.MainActivity;
import com.talvitec.baozi.android.KsApplication;
import com.talvitec.baozi.android.R;
import com.talvitec.baozi.bean.BaseBean;
import com.talvitec.baozi.net.HttpRequestControl;
import com.talvitec.baozi.net.JsonParse;
import com.talvitec.baozi.share.ShareOpenApiId;
import com.talvitec.baozi.util.CLog;
import com.talvitec.baozi.util.MessageUtil;
import com.talvitec.baozi.util.SpUtil;
import com.loopj.android.http.RequestParams;

/**
 * The activity is its own click listener for the back button, so a subclass that overrides onClick
 * should call super to keep back navigation working.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    private ImageView layoutBack;
    private TextView layoutTitle;

    private ActionBar mActionBar;
    /**
     * Created lazily on the first showProgressDialog call and reused after that, so each activity
     * holds at most one dialog instance.
     */
    private ProgressDialog progressDialog;
    protected int mPageIndex = 1;
    private Dialog zhuanzengDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screens use the common title bar from their own layout instead of the system action bar.
        mActionBar = getActionBar();
        if (mActionBar != null) {
            mActionBar.hide();
        }

        // Must run before the findViewById calls: until the subclass sets its content view there
        // is nothing to find, and both title fields would stay null.
        setView();

        layoutBack = (ImageView) findViewById(R.id.common_activity_title_layout_back);
        layoutTitle = (TextView) findViewById(R.id.common_activity_title_layout_title);
        // Layouts without the common title bar give null here, and the check lets them skip the
        // listener.
        if (layoutBack != null) {
            layoutBack.setOnClickListener(this);
        }
        // initWidget runs after the title views are bound, so subclasses can already call
        // setTitleText there; startInvoke always runs last.
        initWidget();
        startInvoke();
    }

    public abstract void setView();

    public abstract void initWidget();

    public abstract void startInvoke();

    @Override
    public void onClick(View v) {
        // Only the common back button id is handled; every other id falls to default and is
        // ignored.
        switch (v.getId()) {
            case R.id.common_activity_title_layout_back:
                this.onBackPressed();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The focused view's window token is needed to hide the keyboard, so nothing is done when
        // no view has focus; otherwise leaving the screen closes the keyboard.
        if (imm.isActive() && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), 0);
        }
    }

    public void setTitleText(String titleText) {
        // Null or empty text is ignored, so the layout's own title stays; a layout without the
        // title view also makes this a no-op.
        if (layoutTitle != null && !TextUtils.isEmpty(titleText)) {
            layoutTitle.setText(titleText);
        }
    }

    public void setTitleText(int resId) {
        // -1 serves as a "no title" value and skips getString, which would throw
        // Resources.NotFoundException for an id that does not exist.
        if (resId != -1) {
            setTitleText(getString(resId));
        }
    }

    /**
     * show the progress dialog with default message
     */
    protected void showProgressDialog() {
        showProgressDialog(getString(R.string.please_wait));
    }

    /**
     * show the progress dialog with special message id
     */
    protected void showProgressDialog(int messageId) {
        showProgressDialog(getString(messageId));
    }

    /**
     * show the progress dialog
     * 
     * @param str prompt infomation
     */
    protected void showProgressDialog(String str) {
        // Repeated calls only update the message of the same dialog. Because it cannot be
        // cancelled, the back key won't close it, and each show needs a matching
        // dismissProgressDialog.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setTitle(null);
        progressDialog.setMessage(str);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * dismiss the progress dialog
     */
    protected void dismissProgressDialog() {
        // Does nothing if no dialog was ever created.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 处理http请求错误
     * 
     * @param statusCode 错误代码
     */
    public void httpError(int statusCode) {
        String reason = getString(R.string.network_error);
        // Status 0 is treated as a timeout: httpError(0) shows network_time_out, while any other
        // code, such as 500, keeps the generic network_error text.
        switch (statusCode) {
            case 0:
                reason = this.getString(R.string.network_time_out);
                break;
            default:
                break;
        }
        toastPrintShort(this, reason);
    }

    /**
     * 处理接口返回码
     * 
     * @param errorCode 接口返回码
     * @param errorMsg 接口返回提示
     */
    public void apiError(String errorCode, String errorMsg) {
        // The code is only logged; the user sees just the server's message.
        CLog.d("apiError", "errorCode " + errorCode + " msg  " + errorMsg);
        toastPrintShort(this, errorMsg);
    }

    /**
     * 处理handler错误
     */
    public void msgError() {
        toastPrintShort(this, "");
    }

    /**
     * Static so it works with any Context; the int overload resolves the string and ends here too.
     */
    protected static void toastPrintShort(Context context, String text) {
        MessageUtil.toastPrint(context, text);
    }

    protected void toastPrintShort(Context context, int id) {
        toastPrintShort(context, getString(id));
    }

    // 拨打电话
    protected void startCallTelphone(String telephoneNumber) {

        // ACTION_DIAL opens the dialer with the number filled in, for example "123" becomes
        // tel:123, and the user still has to press call.
        Uri uri = Uri.parse("tel:" + telephoneNumber);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        startActivity(intent);
    }

    // 启动主页面
    protected void startActivityToMain(Context context) {
        // clearData finishes this activity before MainActivity starts. NEW_TASK together with
        // CLEAR_TASK clears the back stack, so MainActivity, opened with IS_OPEN_LOGIN true,
        // becomes the only screen.
        clearData();
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(MainActivity.IS_OPEN_LOGIN, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    // 清除数据
    protected void clearData() {
        // Resets the user fields on the application singleton to empty strings, then removes the
        // matching persisted entries through SpUtil.
        KsApplication.getInstance().id = "";
        KsApplication.getInstance().token = "";
        KsApplication.getInstance().mobile = "";
        KsApplication.getInstance().nickName = "";
        KsApplication.getInstance().Photo = "";
        KsApplication.getInstance().RedCount = "";

        KsApplication.getInstance().CommissionMoney = "";
        KsApplication.getInstance().SubCount = "";
        SpUtil.removeSP(SpUtil.USER_INFO_ID);
        SpUtil.removeSP(SpUtil.USER_INFO_MOBILE);
        SpUtil.removeSP(SpUtil.USER_INFO_NICK_NAME);
        SpUtil.removeSP(SpUtil.USER_INFO_TOKE);
        SpUtil.removeSP(SpUtil.USER_INFO_PHOTO);

        SpUtil.removeSP(SpUtil.USER_INFO_RED_COUNT);
        SpUtil.removeSP(SpUtil.USER_INFO_CommissionMoney);
        SpUtil.removeSP(SpUtil.USER_INFO_SubCount);
        // The result is set before finish so that an activity that started this one for a result
        // receives RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 检查是否已经注册
     */
    protected void isRegister(String moblie) {
        // Posts the mobile number to IsRegister. Only HTTP 200 is parsed into BaseBean: success
        // toasts the server's msg, failure goes to apiError with its code, and any other status,
        // such as 404, goes to httpError.
        RequestParams requestParams = new RequestParams();
        requestParams.put("mobile", moblie);
        HttpRequestControl.IsRegister(requestParams, new HttpRequestControl.HttpRequestListener() {
            @Override
            public void onRequestFinish(int responseCode, String responseValue) {
                if (responseCode == 200) {
                    BaseBean baseBean = JsonParse.fromJson(responseValue, BaseBean.class);
                    if (baseBean.isSuccess()) {
                        toastPrintShort(BaseActivity.this, baseBean.getMsg());
                    } else {
                        apiError(baseBean.getCode(), baseBean.getMsg());
                    }
                } else {
                    httpError(responseCode);
                }
            }
        });
    }

    /**
     * 启动百度推送
     */
    protected void bindBaiduPushService() {
        // Starts push registration with this activity as context and the key from ShareOpenApiId.
        PushManager.startWork(this, 0, ShareOpenApiId.APP_KEY_BAIDU_PUSH);
    }

}
