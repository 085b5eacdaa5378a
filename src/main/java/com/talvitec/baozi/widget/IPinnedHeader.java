/*
 * Lets an implementer report, for each list position, one of three pinned-header states and set up
 * the header view for it.
 */
package com.talvitec.baozi.widget;

import android.view.View;

/**
 * 固定列表头的状态与配置接口
 */
public interface IPinnedHeader {

    public static final int PINNED_HEADER_GONE = 0;
    public static final int PINNED_HEADER_VISIBLE = 1;
    public static final int PINNED_HEADER_PUSHED_UP = 2;

    int getPinnedHeaderState(int position);
    void configurePinnedHeader(View v, int position);
}
