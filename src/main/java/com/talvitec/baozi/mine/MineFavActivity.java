/*
 * Hosts two favourites pages, red packets and businesses, and switches between them with a radio
 * group. Both fragments stay attached and are toggled with hide and show instead of being
 * replaced. startInvoke builds the two fragments and a blank placeholder as mContent, then checks
 * the first radio button. That check fires onCheckedChanged and puts fragment 0 on screen.
 * mContent always refers to the fragment currently shown.
 */
package com.talvitec.baozi.mine;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talvitec.baozi.android.R;
import com.talvitec.baozi.base.BaseFragment;
import com.talvitec.baozi.base.BaseFragmentActivity;

/**
 * 我的收藏，分为两个Fragment，红包和商家
 */
public class MineFavActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {
    private FragmentManager mFragmentManager;

    private FragmentTransaction ft;

    /** 保存两个Fragment对象的数组 */
    private BaseFragment[] mFragmentArray;

    private Fragment mContent;

    private RadioGroup mRadioGroup;

    @Override
    public void setView() {
        setContentView(R.layout.mine_fav_activity);
    }

    @Override
    public void initWidget() {
        mRadioGroup = (RadioGroup) findViewById(R.id.mine_fav_radiogroup);
        mRadioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void startInvoke() {
        setTitleText(R.string.my_fav_title_text);
        mFragmentArray = new BaseFragment[2];
        mFragmentArray[0] = new MineFavHongBaoFragment();
        mFragmentArray[1] = new MineFavBusinessFragment();
        // Blank placeholder that matches neither real fragment, so the first switch takes the
        // hide-and-add path.
        mContent = new Fragment();
        mFragmentManager = getSupportFragmentManager();
        ((RadioButton) mRadioGroup.getChildAt(0)).setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the two known button ids switch pages; any other id does nothing.
        switch (checkedId) {
            case R.id.mine_fav_hongbao_radiobtn:
                addFragmentStack(0);
                break;
            case R.id.mine_fav_business_radiobtn:
                addFragmentStack(1);
                break;
            default:
                break;
        }
    }

    /**
     * 加载不同的页面，使用add hide show
     * 
     * @param number 标记为0和1
     */
    private void addFragmentStack(int number) {
        // 开启事务
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // 获取要显示或者被添加的Fragment
        Fragment fragment = mFragmentArray[number];
        // Fragment.add()将会调用它的onCreate()和onCreateView()方法
        if (mContent != fragment) {
            // The first time a fragment is shown it is added under its class name as the tag;
            // later it is just shown again while the current one is hidden.
            if (!fragment.isAdded()) {
                // 隐藏当前fragment
                ft.hide(mContent)
                // 添加到Activity
                .add(R.id.mine_fav_view_pager, fragment, fragment.getClass().getName());
            } else {
                ft.hide(mContent).show(fragment);
            }
            mContent = fragment;
        }
        // Reselecting the fragment already shown commits a transaction with no operations.
        ft.commit();
    }
}
