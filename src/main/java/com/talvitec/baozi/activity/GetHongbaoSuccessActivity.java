/*
 * Shows the screen for a successfully claimed red packet and routes its two buttons. One button
 * opens MineHongbaoActivity and the other returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP.
 * setView, initWidget and startInvoke are BaseActivity hooks, and only setView does any work here.
 */
package com.talvitec.baozi.activity;

import android.content.Intent;
import android.view.View;

import com.talvitec.baozi.android.R;
import com.talvitec.baozi.base.BaseActivity;
import com.talvitec.baozi.mine.MineHongbaoActivity;

/**
 * 领取红包成功界面
 * 
 */
public class GetHongbaoSuccessActivity extends BaseActivity {

    public GetHongbaoSuccessActivity() {
    }

    @Override
    public void setView() {
        setContentView(R.layout.activity_get_hongbao_success);

    }

    @Override
    public void initWidget() {

    }

    @Override
    public void startInvoke() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.get_hongbao_success_mine_btn:
            Intent i = new Intent(this, MineHongbaoActivity.class);
            startActivity(i);
            break;
        case R.id.get_hongbao_success_look_other_btn:   //去首页
            Intent it = new Intent(this, MainActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP reuses a MainActivity already in the task and closes the
            // screens above it, this one included, instead of stacking a second main screen.
            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(it);
            break;
        default:
            break;
        }
    }

}
