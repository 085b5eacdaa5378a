/*
 * Mirrors BaseActivity for screens built on the support-library FragmentActivity. It uses the same
 * onCreate order of setView, title-bar lookup, initWidget and startInvoke, and the same progress
 * dialog, toast and error helpers. It adds addFragmentStack for switching among a fixed list of
 * fragments in one container. After startInvoke it sets the window's soft input mode so the
 * keyboard starts hidden and does not resize the layout.
 */
package com.talvitec.baozi.base;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvitec.baozi.android.R;
import com.talvitec.baozi.util.CLog;
import com.talvitec.baozi.util.MessageUtil;

import java.util.List;

/**
 * Acts as its own click listener for the title bar's back button; subclasses overriding onClick
 * should call super to keep back navigation.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

    private ImageView layoutBack;
    private TextView layoutTitle;

    private ActionBar mActionBar;
    /**
     * Created lazily and reused, so each activity holds at most one progress dialog.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar = getActionBar();
        if (mActionBar != null) {
            mActionBar.hide();
        }

        // setView must come first so the title views exist when they are looked up; a null result
        // means the layout has no title bar and is tolerated.
        setView();
        layoutBack = (ImageView) findViewById(R.id.common_activity_title_layout_back);
        layoutTitle = (TextView) findViewById(R.id.common_activity_title_layout_title);
        if (layoutBack != null) {
            layoutBack.setOnClickListener(this);
        }
        // initWidget can already call setTitleText because the title views are bound; startInvoke
        // runs after widgets are ready.
        initWidget();
        startInvoke();

        // 软键盘弹出时不调整布局，初始时隐藏软键盘
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    public abstract void setView();

    public abstract void initWidget();

    public abstract void startInvoke();

    @Override
    public void onClick(View v) {
        // Only the common back button id is handled; all other ids are ignored.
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
        // Hides the keyboard on pause, but only when some view has focus and can supply a window
        // token.
        if (imm.isActive() && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), 0);
        }
    }

    public void setTitleText(String titleText) {
        // Null or empty text, or a layout without the title view, leaves the title unchanged.
        if (layoutTitle != null && !TextUtils.isEmpty(titleText)) {
            layoutTitle.setText(titleText);
        }
    }

    public void setTitleText(int resId) {
        // -1 means no title and avoids getString on an id that does not exist.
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
        // Later calls reuse the dialog and only change its message; it cannot be cancelled, so
        // each show needs dismissProgressDialog.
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
        // statusCode is not inspected: every failure, including 0, shows network_error.
        toastPrintShort(this, getString(R.string.network_error));
    }

    /**
     * 处理接口返回码
     * 
     * @param errorCode 接口返回码
     * @param errorMsg 接口返回提示
     */
    public void apiError(String errorCode, String errorMsg) {
        // The error code is only logged; the user sees just errorMsg.
        CLog.d("apiError", "errorCode " + errorCode + " msg  " + errorMsg);
        toastPrintShort(this, errorMsg);
    }

    /**
     * 处理handler错误
     */
    public void msgError() {
        toastPrintShort(this, "");
    }

    protected static void toastPrintShort(Context context, String text) {
        MessageUtil.toastPrint(context, text);
    }

    protected void toastPrintShort(Context context, int id) {
        toastPrintShort(context, getString(id));
    }

    /**
     * 显示fragment
     * 
     * @param fragmentList 所有fragment
     * @param add2LayoutId 显示区域
     * @param position 要显示的界面索引
     */
    protected void addFragmentStack(List<BaseFragment> fragmentList, int add2LayoutId, int position) {
        // Builds one transaction. The fragment at position is added to add2LayoutId only if not
        // yet added, so repeated calls never attach it twice. Every fragment in the list is then
        // shown or hidden: with three fragments and position 1, index 1 is shown while 0 and 2 are
        // hidden, keeping their views and state. A position outside 0 to size minus 1 makes get
        // throw IndexOutOfBoundsException.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment = fragmentList.get(position);
        if (!fragment.isAdded()) {
            ft.add(add2LayoutId, fragment);
        }

        for (int i = 0; i < fragmentList.size(); i++) {
            if (i == position) {
                ft.show(fragmentList.get(i));
            } else {
                ft.hide(fragmentList.get(i));
            }

        }
        // commit applies the transaction asynchronously on the main thread, and it throws
        // IllegalStateException if called after the activity's state has been saved.
        ft.commit();
    }

}
