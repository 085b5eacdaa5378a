/*
 * Shows a three-page image guide with a row of dots marking the current page, and a start button
 * that appears only on the last page. initWidget sets the listeners and allocates an empty
 * imageViews array. startInvoke must run afterwards to fill that array with dot views and attach
 * the adapter, because onPageSelected indexes into the array. Tapping start opens MainActivity,
 * finishes the guide and stores IS_FIRST_START_APP as false.
 */
package com.talvitec.baozi.activity;

import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvitec.baozi.android.R;
import com.talvitec.baozi.base.BaseActivity;
import com.talvitec.baozi.util.SpUtil;

/**
 * 引导页界面，用户第一次进入才会显示
 * 
 */
public class GuideActvitiy extends BaseActivity {
    private ViewPager mViewPager;
    private ImagePagerAdapter imagePagerAdapter;
    private Button mStartBtn;
    private ImageView[] imageViews;
    /**
     * Page order and count come from this array; both the adapter's getCount and the number of
     * dots follow its length.
     */
    private int[] imagesIds = { R.drawable.guide_one, R.drawable.guide_two, R.drawable.guide_three };
    private LinearLayout layout_dots;

    @Override
    public void setView() {
        setContentView(R.layout.guide_activity);

    }

    @Override
    public void initWidget() {
        mStartBtn = (Button) findViewById(R.id.guid_start_btn);
        mViewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        // Page changes drive both the start button and the dots; the check position == 2 is tied
        // to the last of three images, so it must change along with imagesIds.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // 设置小圆点
            @Override
            public void onPageSelected(int position) {
                // 最后一页显示启动
                mStartBtn.setVisibility(position == 2 ? View.VISIBLE : View.GONE);

                // Each pass marks the selected dot and resets every other one; for position 1 with
                // three dots, dot 1 gets dot_selected while dots 0 and 2 get dot_normal.
                for (int i = 0; i < imageViews.length; i++) {
                    imageViews[position].setBackgroundResource(R.drawable.dot_selected);
                    if (position != i) {
                        imageViews[i].setBackgroundResource(R.drawable.dot_normal);
                    }
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Clicking finishes the guide, so Back from MainActivity does not return here. The
        // IS_FIRST_START_APP flag is set to false so the guide is not shown again.
        mStartBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuideActvitiy.this, MainActivity.class);
                startActivity(intent);
                finish();
                // 保存已经启动过应用程序
                SpUtil.saveBooleanSP(SpUtil.IS_FIRST_START_APP, false);
            }
        });

        // 小圆点数量等于图片数量
        imageViews = new ImageView[imagesIds.length];
        // This is the container that startInvoke adds one dot view to per image.
        layout_dots = (LinearLayout) findViewById(R.id.layout_dots);

    }

    @Override
    public void startInvoke() {
        // 启动向导页面的适配器
        imagePagerAdapter = new ImagePagerAdapter();

        // There is one dot per image; the first starts selected to match the pager's initial page
        // 0, and the rest start normal.
        for (int j = 0; j < imagesIds.length; j++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // leftMargin is set in pixels, not dp, so the gap between dots varies with screen
            // density.
            layoutParams.leftMargin = 20; // 设置点点点view的左边距
            imageView.setLayoutParams(layoutParams);
            imageViews[j] = imageView;
            if (j == 0) {
                imageViews[j].setBackgroundResource(R.drawable.dot_selected); // 设置选中的页面的圆点
            } else {
                imageViews[j].setBackgroundResource(R.drawable.dot_normal);
            }

            layout_dots.addView(imageView);
        }
        // The adapter is set only after the dots exist, so a page-change callback never reaches an
        // unfilled imageViews slot.
        mViewPager.setAdapter(imagePagerAdapter);

    }

    /**
     * Supplies one inflated guide_layout per image, with the drawable as the ImageView background;
     * the inflated root view also serves as the page's key object.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        public ImagePagerAdapter() {
            inflater = getLayoutInflater();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem returned, since that view is the key
            // object.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return imagesIds.length;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // With attachToRoot false, inflate returns the page root itself, which is added to the
            // container by hand below and returned as the key.
            View imageLayout = inflater.inflate(R.layout.guide_layout, view, false);
            assert imageLayout != null;
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.guide_layout_imv);
            imageView.setBackgroundResource(imagesIds[position]);
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page matches because instantiateItem returns the very view it added.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Returning null here and ignoring restoreState means the adapter keeps no state across
         * recreation; pages are rebuilt from imagesIds.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
    }

}
