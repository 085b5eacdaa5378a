/*
 * Shows a full-screen splash layout, binds the push service, then after a one-second delay opens
 * either the guide or the main screen and finishes itself. The delayed step runs on mHandler, and
 * onDestroy clears that handler so a splash closed early starts nothing.
 */
package com.talvitec.baozi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.talvitec.baozi.android.R;
import com.talvitec.baozi.base.BaseActivity;
import com.talvitec.baozi.util.SpUtil;

public class WelcomeActivity extends BaseActivity {

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the activity, which for an activity is the main thread.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setView() {
        setContentView(R.layout.welcome_activity);
    }

    @Override
    public void initWidget() {
        bindBaiduPushService();
    }

    @Override
    public void startInvoke() {
        final boolean isFirst = SpUtil.getBooleanSp(SpUtil.IS_FIRST_START_APP);
        // After one second, open the guide if IS_FIRST_START_APP is true, otherwise the main screen.
        // The flag is read once, before the delay, not when the runnable runs.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFirst) {
                    Intent intent = new Intent(WelcomeActivity.this, GuideActvitiy.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                    startActivity(intent);
                }
                WelcomeActivity.this.finish();
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending runnable; without this, leaving the splash within the second would
        // still launch the next screen.
        mHandler.removeCallbacksAndMessages(null);
    }
}
