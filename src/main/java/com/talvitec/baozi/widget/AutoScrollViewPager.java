package com.talvitec.baozi.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that moves to the next page every interval ms while started, wrapping after the last
 * page.
 */
public class AutoScrollViewPager extends ViewPager {

    private int interval = 2000;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
            }
            postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts scrolling with the last interval set (2000 ms at first).
     */
    public void startAutoScroll() {
        removeCallbacks(scrollTask);
        postDelayed(scrollTask, interval);
    }

    /**
     * Starts scrolling, one page every delayMs.
     */
    public void startAutoScroll(int delayMs) {
        interval = delayMs;
        startAutoScroll();
    }

    public void stopAutoScroll() {
        removeCallbacks(scrollTask);
    }
}
