/*
 * Pages through a fixed set of guide images in a ViewPager and closes on the close button. setView
 * picks the layout, initWidget finds the pager, and startInvoke attaches an adapter built from
 * imagesIds. A subclass can swap the layout, the pager and the images by overriding those steps.
 */
package com.talvitec.baozi.guide;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talvitec.baozi.android.R;
import com.talvitec.baozi.base.BaseActivity;

/**
 * 红包攻略：几页图片，关闭按钮结束界面
 */
public class HongbaoGuideActivity extends BaseActivity {
    protected ViewPager mViewPager;
    /**
     * The field is non-final so ShangJinGuideActivity can swap the array in setView. The adapter
     * reads this field on every call, so any swap must happen before startInvoke attaches it.
     */
    protected int[] imagesIds = { R.drawable.hongbao_guide1, R.drawable.hongbao_guide2, R.drawable.hongbao_guide3,
            R.drawable.hongbao_guide4, R.drawable.hongbao_guide5 };

    @Override
    public void setView() {
        setContentView(R.layout.activity_hongbao_guide);
    }

    @Override
    public void initWidget() {
        mViewPager = (ViewPager) findViewById(R.id.hongbao_guide_viewPager);
    }

    @Override
    public void startInvoke() {
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imagesIds.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page gets a new ImageView that FIT_XY stretches to fill the page; no view
                // is reused.
                ImageView imageView = new ImageView(HongbaoGuideActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageResource(imagesIds[position]);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // 关闭按钮在布局里用 android:onClick="onClick" 接上
        if (v.getId() == R.id.hongbao_guid_close_btn) {
            finish();
        }
    }
}
