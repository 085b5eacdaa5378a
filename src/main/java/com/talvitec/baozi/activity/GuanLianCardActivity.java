/*
 * Collects a bank card number and posts it, with the user's id and token, through
 * HttpRequestControl.addHongBaoBankCard, then moves to GetHongbaoSuccessActivity on success. Two
 * text links let the user skip to the same success screen or jump back to MainActivity. The
 * network reply arrives in a listener that closes the progress dialog first, then branches on the
 * HTTP status and on the parsed BusinessList result.
 */
package com.talvitec.baozi.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talvitec.baozi.android.KsApplication;
import com.talvitec.baozi.android.R;
import com.talvitec.baozi.base.BaseActivity;
import com.talvitec.baozi.bean.BusinessList;
import com.talvitec.baozi.net.HttpRequestControl;
import com.talvitec.baozi.net.JsonParse;
import com.loopj.android.http.RequestParams;

/**
 * 关联银行卡界面
 * 
 */
public class GuanLianCardActivity extends BaseActivity {
    private EditText guanLianCardEt;
    private TextView guanLianjumpTv;
    private TextView guanLianOtherTv;

    @Override
    public void setView() {
        setContentView(R.layout.guanlian_card_activity);
    }

    @Override
    public void initWidget() {
        guanLianCardEt = (EditText) findViewById(R.id.guan_lian_card_edit);
        guanLianjumpTv = (TextView) findViewById(R.id.guan_lian_card_jump_tv);
        guanLianOtherTv = (TextView) findViewById(R.id.guan_lian_card_other_tv);
        guanLianjumpTv.setOnClickListener(this);
        guanLianOtherTv.setOnClickListener(this);
    }

    @Override
    public void startInvoke() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.guan_lian_card_submit_btn:    //提交
            callAddHongBaoBankCard();
            break;
        case R.id.guan_lian_card_jump_tv:   //跳过银行卡关联
            Intent i = new Intent(this, GetHongbaoSuccessActivity.class);
            startActivity(i);
            // finish removes this screen, so Back from the success screen does not return to card
            // entry.
            finish();
            break;
        case R.id.guan_lian_card_other_tv:  //随便看看
            Intent it = new Intent(this, MainActivity.class);
            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(it);
            break;
        default:
            break;
        }
    }

    /**
     * 关联银行卡
     */
    private void callAddHongBaoBankCard() {
        String code = guanLianCardEt.getText().toString().trim();
        // An empty or whitespace-only entry stops here with a toast, before any dialog is shown or
        // request is sent; because of trim, "  " counts as empty.
        if (TextUtils.isEmpty(code)) {
            toastPrintShort(this, "请输入银行卡号");
            return;
        }
        showProgressDialog();
        RequestParams params = new RequestParams();
        // mid and token are read from the application singleton, so they reflect whoever is logged
        // in at the moment of the tap.
        params.put("mid", KsApplication.getInstance().id);
        params.put("token", KsApplication.getInstance().token);
        params.put("code", code);

        HttpRequestControl.addHongBaoBankCard(params, new HttpRequestControl.HttpRequestListener() {

            @Override
            public void onRequestFinish(int statusCode, String responseValue) {
                // The dialog is dismissed before any branch, so it closes on API errors and
                // non-200 statuses alike.
                dismissProgressDialog();
                if (statusCode == 200) {
                    // Only a 200 response is parsed; the body is read as a BusinessList whose
                    // success flag, code and message decide the outcome.
                    BusinessList bean = JsonParse.fromJson(responseValue, BusinessList.class);
                    if (bean.isSuccess()) {
                        toastPrintShort(GuanLianCardActivity.this, bean.getMsg());
                        Intent it = new Intent(GuanLianCardActivity.this, GetHongbaoSuccessActivity.class);
                        startActivity(it);
                        finish();
                    } else {
                        // A parsed failure passes its code and message to apiError, whereas a
                        // non-200 status goes to httpError with only the status number.
                        apiError(bean.getCode(), bean.getMsg());
                    }
                } else {
                    httpError(statusCode);
                }
            }
        });

    }
}
