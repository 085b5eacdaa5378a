/*
 * Reuses the red-packet guide's paging with its own layout, pager id and close button id, and four
 * images instead of five.
 */
package com.talvitec.baozi.guide;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.talvitec.baozi.android.R;

/**
 * 赏金攻略：几页图片，关闭按钮结束界面（与红包攻略同样的翻页）
 */
public class ShangJinGuideActivity extends HongbaoGuideActivity {

    @Override
    public void setView() {
        setContentView(R.layout.activity_shangjin_guide);
        // Replacing imagesIds here, before startInvoke builds the parent's adapter, is what makes
        // that adapter show these images.
        imagesIds = new int[] { R.drawable.shangjin_guide1, R.drawable.shangjin_guide2, R.drawable.shangjin_guide3,
                R.drawable.shangjin_guide4 };
    }

    @Override
    public void initWidget() {
        mViewPager = (ViewPager) findViewById(R.id.shangjin_guide_viewPager);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs HongbaoGuideActivity's check for its own close id first.
        super.onClick(v);
        // 关闭按钮在布局里用 android:onClick="onClick" 接上
        if (v.getId() == R.id.shangjin_guide_close_btn) {
            finish();
        }
    }
}
