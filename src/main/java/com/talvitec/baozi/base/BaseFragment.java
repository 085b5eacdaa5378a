package com.talvitec.baozi.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvitec.baozi.android.R;
import com.talvitec.baozi.util.CLog;
import com.talvitec.baozi.util.MessageUtil;

/**
 * Fragment counterpart of BaseActivity. onCreateView takes the view from onCreate, then runs
 * initWidget, then startInvoke, each time the view is created. mActivity is set in onAttach and
 * kept after detach, so late request callbacks still have a context.
 */
public abstract class BaseFragment extends Fragment {

    protected Activity mActivity;
    protected int mPageIndex = 1;
    /** 当前显示数据所属的城市 */
    protected String mCity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = onCreate(inflater, container, savedInstanceState);
        initWidget(view);
        startInvoke(view);
        return view;
    }

    public abstract View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void initWidget(View view);

    public abstract void startInvoke(View view);

    /**
     * 处理http请求错误
     * 
     * @param statusCode 错误代码
     */
    public void httpError(Context context, int statusCode) {
        String reason = context.getString(R.string.network_error);
        // Status 0 gets the timeout message. Every other code gets the generic network error.
        if (statusCode == 0) {
            reason = context.getString(R.string.network_time_out);
        }
        toastPrintShort(context, reason);
    }

    /**
     * 处理接口返回码
     * 
     * @param errorCode 接口返回码
     * @param errorMsg 接口返回提示
     */
    public void apiError(String errorCode, String errorMsg) {
        CLog.d("apiError", "errorCode " + errorCode + " msg  " + errorMsg);
        toastPrintShort(mActivity, errorMsg);
    }

    protected static void toastPrintShort(Context context, String text) {
        MessageUtil.toastPrint(context, text);
    }
}
