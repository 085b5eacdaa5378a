/*
 * Runs the home screen: a city title, an auto-scrolling banner of city ads with dot indicators, a
 * paged pull-to-refresh list of red packet items, and two tiles whose labels and counts depend on
 * login. startInvoke creates the list adapter and calls detectionCityName. With no selected city
 * it opens the city picker through MainActivity. Otherwise it sets the title, requests the banner
 * ads and starts the list load. The pull listeners set in initWidget use mListViewAdapter, which
 * only startInvoke creates, so a refresh must not fire before startInvoke runs. Each list response
 * is tagged with the page it asked for, so a stale answer is dropped.
 */
package com.talvitec.baozi.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvitec.baozi.activity.MainActivity;
import com.talvitec.baozi.activity.SearchHotActivity;
import com.talvitec.baozi.adapter.HongbaoListViewAdapter;
import com.talvitec.baozi.adapter.ImagePagerAdapter;
import com.talvitec.baozi.android.KsApplication;
import com.talvitec.baozi.android.R;
import com.talvitec.baozi.base.BaseFragment;
import com.talvitec.baozi.bean.HomeAdvBean;
import com.talvitec.baozi.bean.HongBao;
import com.talvitec.baozi.bean.HongBaoList;
import com.talvitec.baozi.bean.StatisticsInfoBean;
import com.talvitec.baozi.detail.HongBaoDetailActivity;
import com.talvitec.baozi.guide.HongbaoGuideActivity;
import com.talvitec.baozi.guide.ShangJinGuideActivity;
import com.talvitec.baozi.mine.MineHongbaoActivity;
import com.talvitec.baozi.mine.MineMessageActivity;
import com.talvitec.baozi.net.HttpRequestControl;
import com.talvitec.baozi.net.JsonParse;
import com.talvitec.baozi.util.Constants;
import com.talvitec.baozi.widget.AutoScrollViewPager;
import com.talvitec.baozi.widget.listview.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述 ：首页
 */
public class HomeFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        View.OnClickListener {

    private final String TAG = getClass().getName();
    private View mMsgView;//消息中心
    private TextView mCityTv;//城市选择
    private LinearLayout layout_dots;//广告栏小圆点
    private EditText common_layout_home_title_search;//搜索
    private AutoScrollViewPager bannerViewPager;// 自动轮播条
    /**
     * Banner ads, cleared and refilled in place on each successful ad response; onPageSelected
     * uses its size as the modulus that maps a looping page position back to an ad index.
     */
    private List<HomeAdvBean.HomeAdvInfo> mHomeAdvInfos = new ArrayList<HomeAdvBean.HomeAdvInfo>();//轮播条数据集合
    private ImagePagerAdapter mBannerAdapter;//广告Banner
    private ImageView[] dots;//小圆点数组
    private XListView hongbaoListView;   // 抢购列表数据
    private HongbaoListViewAdapter mListViewAdapter;
    /**
     * One-based page of the list. A refresh resets it to 1, a load-more raises it before
     * requesting, and a failed load-more lowers it again so the next attempt asks for the same
     * page.
     */
    private int mPageIndex = 1;// 抢购第几页

    private FrameLayout hongbaoLayout, shangjinLayout;//红包，赏金
    private TextView hongbaoTv, shangjinTv;
    private TextView hongbaoNumberTv, shangjinNumberTv;//数量
    private TextView messagecountTv;//消息数量

    /**
     * Last page position reported by onPageSelected; handleMessage advances the banner from here
     * by one.
     */
    private int currentItem = 0; // 当前图片的索引号
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment, so
     * handleMessage moves the banner on that thread; its messages come from ScrollTask.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            bannerViewPager.setCurrentItem(currentItem + 1);// 切换当前显示的图片
        }
    };


    @Override
    public View onCreate(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_home_page, container, false);
    }

    @Override
    public void initWidget(View parent) {
        mCityTv = (TextView) parent.findViewById(R.id.common_layout_home_title_city);
        mMsgView = parent.findViewById(R.id.common_layout_home_title_msg_layout);
        layout_dots = (LinearLayout) parent.findViewById(R.id.layout_dots);
        bannerViewPager = (AutoScrollViewPager) parent.findViewById(R.id.home_page_banner_view_pager);
        hongbaoListView = (XListView) parent.findViewById(R.id.home_page_list_view);
        common_layout_home_title_search = (EditText) parent.findViewById(R.id.common_layout_home_title_search);

        mMsgView.setOnClickListener(this);//消息中心
        common_layout_home_title_search.setOnClickListener(this);//跳转到搜索页面
        mCityTv.setOnClickListener(this);//城市选择

        hongbaoListView.setPullRefreshListener(new XListView.IXListViewRefreshListener() {

            @Override
            public void onRefresh() {
                // The adapter is emptied before the request goes out, so rows from another city or
                // an earlier load never mix with page 1.
                mPageIndex = 1;
                mListViewAdapter.clearAllData();
                callGetCityActList();
            }
        });

        hongbaoListView.setPullLoadListener(new XListView.IXListViewLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // The page is raised before the call; callGetCityActList captures it and rolls it
                // back if the request fails.
                mPageIndex++;
                callGetCityActList();
            }
        });
        hongbaoLayout = (FrameLayout) parent.findViewById(R.id.frag_hongbao_layout);
        hongbaoTv = (TextView) parent.findViewById(R.id.frag_hongbao_tv);
        shangjinLayout = (FrameLayout) parent.findViewById(R.id.frag_shangjin_layout);
        shangjinTv = (TextView) parent.findViewById(R.id.frag_shangjin_tv);
        hongbaoNumberTv = (TextView) parent.findViewById(R.id.frag_hongbao_number_tv);
        shangjinNumberTv = (TextView) parent.findViewById(R.id.frag_shangjin_number_tv);
        messagecountTv = (TextView) parent.findViewById(R.id.home_message_count_tv);

        hongbaoLayout.setOnClickListener(this);
        shangjinLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.common_layout_home_title_city:
            startCityActivity();
            break;
        case R.id.common_layout_home_title_search:
            Intent intent = new Intent(mActivity, SearchHotActivity.class);
            startActivity(intent);
            mActivity.overridePendingTransition(R.anim.slide_in_right_enter_acitivity,R.anim.slide_out_left_exit_acitivity);
            break;

        case R.id.common_layout_home_title_msg_layout:
            intent = new Intent(mActivity, MineMessageActivity.class);
            startActivity(intent);
            break;
        case R.id.frag_hongbao_layout:
            // Logged-in users go to their own red packets; others see the red packet guide.
            if (Constants.hasUserLogin()) {
                intent = new Intent(mActivity, MineHongbaoActivity.class);
            } else {
                intent = new Intent(mActivity, HongbaoGuideActivity.class);
            }
            startActivity(intent);
            break;
        case R.id.frag_shangjin_layout:
            // When logged in, MainActivity switches to its bounty fragment instead of starting an
            // activity; the cast requires the host to be MainActivity.
            if (Constants.hasUserLogin()) {
                ((MainActivity) mActivity).callMineShangJinFrag();
            } else {
                intent = new Intent(mActivity, ShangJinGuideActivity.class);
                startActivity(intent);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void startInvoke(View parent) {
        mListViewAdapter = new HongbaoListViewAdapter(getActivity());
        hongbaoListView.setOnItemClickListener(this);
        hongbaoListView.setAdapter(mListViewAdapter);
        // The list and banner only start loading through this call, once a city is known.
        detectionCityName();
    }

    private void startCityActivity() {
        ((MainActivity) mActivity).startToCityIndexActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged-in users get a fresh statistics request on every resume; otherwise the tiles fall
        // back to guide labels and all three counters are hidden.
        if (Constants.hasUserLogin()) {
            callStatisticsInfo();
        } else {
            hongbaoTv.setText("红包攻略");
            hongbaoNumberTv.setVisibility(View.GONE);
            shangjinTv.setText("赏金攻略");
            shangjinNumberTv.setVisibility(View.GONE);
            messagecountTv.setVisibility(View.GONE);
        }
        // The same two-page threshold as initViewPager, so a single ad or no ads never
        // auto-scrolls after a resume.
        if (mBannerAdapter != null && mBannerAdapter.getCount() >= 2) {
            bannerViewPager.startAutoScroll();
        }
    }

    public void callStatisticsInfo() {
        RequestParams requestParams = new RequestParams();
        // The member id and token come from the application object; the request is only made when
        // Constants reports a login.
        requestParams.put("mid", KsApplication.getInstance().id);
        requestParams.put("token", KsApplication.getInstance().token);
        HttpRequestControl.statisticsInfo(requestParams, new HttpRequestControl.HttpRequestListener() {

            @Override
            public void onRequestFinish(int statusCode, String responseValue) {
                // Only HTTP 200 is parsed; other codes go to httpError, and a parsed failure goes
                // to apiError with the server's code and message.
                if (statusCode == 200) {
                    StatisticsInfoBean sbean = JsonParse.fromJson(
                            responseValue, StatisticsInfoBean.class);
                    if (sbean.isSuccess()) {
                        hongbaoTv.setText("我的红包");
                        hongbaoNumberTv.setVisibility(View.VISIBLE);
                        // For example, a red packet count of 3 shows as "3个", and a bounty amount
                        // of 5 shows as "5元".
                        hongbaoNumberTv.setText(sbean.getData().getRedcount() + "个");
                        shangjinTv.setText("我的赏金");
                        shangjinNumberTv.setVisibility(View.VISIBLE);
                        shangjinNumberTv.setText(sbean.getData().getCommoney() + "元");
                        // The message badge is hidden at zero, so an unread count only shows when
                        // there is something to read.
                        if (sbean.getData().getMessagecount() == 0) {
                            messagecountTv.setVisibility(View.GONE);
                        } else {
                            messagecountTv.setVisibility(View.VISIBLE);
                            messagecountTv.setText(sbean.getData().getMessagecount()+"");
                        }
                        
                    } else {
                        apiError(sbean.getCode(), sbean.getMsg());
                    }
                } else {
                    httpError(mActivity, statusCode);
                }
            }
        });
    }

    /**
     * 检测定位城市名称
     */
    public void detectionCityName() {
        // TextUtils.isEmpty treats null and "" alike, so either sends the user to the city picker
        // instead of loading data.
        mCity = KsApplication.getInstance().mSelectCity;
        if (TextUtils.isEmpty(mCity)) {
            startCityActivity();
        } else {
            changeTopCityName();
            callGetHomeCityAdv();
            hongbaoListView.autoRefresh();
        }
    }

    /**
     * 切换顶部 显示选择的 城市 名称
     */
    private void changeTopCityName() {
        mCityTv.setText(mCity);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Auto-scroll stops whenever the fragment is no longer visible; onResume restarts it.
        bannerViewPager.stopAutoScroll();
    }

    /**
     * 获取首页城市广告
     */
    private void callGetHomeCityAdv() {
        RequestParams requestParams = new RequestParams();
        // The city is read from the application again here rather than from mCity.
        requestParams.put("cityname", KsApplication.getInstance().mSelectCity);
        HttpRequestControl.getHomeCityAdv(requestParams, new HttpRequestControl.HttpRequestListener() {

            @Override
            public void onRequestFinish(int statusCode, String responseValue) {
                if (statusCode == 200) {
                    HomeAdvBean homeAdvBean = JsonParse.fromJson(responseValue,
                            HomeAdvBean.class);
                    if (homeAdvBean.isSuccess()) {
                        // The list is cleared before the new ads are added, so a repeat response
                        // replaces the ads instead of doubling them.
                        mHomeAdvInfos.clear();
                        mHomeAdvInfos.addAll(homeAdvBean.getList());
                        initViewPager();
                    } else {
                        apiError(homeAdvBean.getCode(), homeAdvBean.getMsg());
                    }

                } else {
                    httpError(mActivity, statusCode);
                }

            }
        });
    }

    /**
     * 初始化轮播广告栏
     */
    private void initViewPager() {
        // Old dots are removed so each ad response rebuilds exactly one dot per ad.
        layout_dots.removeAllViews();
        int count = mHomeAdvInfos.size();
        dots = new ImageView[count];
        for (int j = 0; j < count; j++) {
            ImageView imageView = new ImageView(mActivity);
            // Each dot is 10 by 10 pixels with a 10-pixel left gap; the first starts checked, to
            // match setCurrentItem(0) below.
            LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(10, 10);
            l.leftMargin = 10;
            imageView.setLayoutParams(l);
            dots[j] = imageView;
            if (j == 0) {
                dots[j].setBackgroundResource(R.drawable.dots_img_checked_bg); // 默认小圆点指向第一个
            } else {
                dots[j].setBackgroundResource(R.drawable.dots_img_normal_bg);
            }
            layout_dots.addView(imageView);
        }
        // A single ad shows no dots, but the dots array keeps its one entry, so setImageBackground
        // still has an index 0 to mark.
        if (count == 1) {
            layout_dots.removeAllViews();
        }
        mBannerAdapter = new ImagePagerAdapter(mActivity, mHomeAdvInfos);
        // Looping is turned on whenever there is at least one ad.
        mBannerAdapter.setInfiniteLoop(count > 0);
        bannerViewPager.setAdapter(mBannerAdapter);
        bannerViewPager.setOnPageChangeListener(new MyPageChangeListener());
        bannerViewPager.setCurrentItem(0);// 设置当前显示在第一张
        // Auto-scroll is started with the argument 2000 only when the adapter reports two or more
        // pages.
        if (mBannerAdapter.getCount() >= 2) {
            bannerViewPager.startAutoScroll(2000);
        }
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        /*
         * 切换时调用此方法 position 当前页面
         */
        @Override
        public void onPageSelected(int position) {
            // With 3 ads, looping position 7 gives 7 % 3 = 1, so the second dot is checked.
            currentItem = position;
            setImageBackground(position % mHomeAdvInfos.size());// 每当滑动一个页卡都会派发此事件（setCurrentitem也会派发），调用此方法用以切换之前的小圆点显示的都位置
        }

        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

    }

    /**
     * 抢购列表
     */
    private void callGetCityActList() {
        RequestParams params = new RequestParams();
        params.put("cityname", KsApplication.getInstance().mSelectCity);
        // The page sent is the current mPageIndex; x and y are always sent as -1.
        params.put("pageindex", mPageIndex);
        params.put("x", -1);
        params.put("y", -1);
        // Captured so the callback can tell whether mPageIndex has moved on since this request was
        // sent.
        final int pageIndex = mPageIndex;

        HttpRequestControl.getCityActList(params, new HttpRequestControl.HttpRequestListener() {

            @Override
            public void onRequestFinish(int statusCode, String responseValue) {
                // A load-more answered after a refresh started again from page 1 is dropped.
                if (pageIndex != mPageIndex) {
                    return;
                }
                // Page 1 ends the pull-refresh indicator and later pages end the load-more
                // indicator, so the matching spinner always stops, even on failure.
                if (mPageIndex == 1) {
                    hongbaoListView.stopRefresh();
                } else {
                    hongbaoListView.stopLoadMore();
                }

                if (statusCode == 200) {

                    HongBaoList lists = JsonParse.fromJson(responseValue,
                            HongBaoList.class);
                    if (lists.isSuccess()) {

                        mListViewAdapter.addHongBaoList(lists.getList());
                        mListViewAdapter.notifyDataSetChanged();
                        // Load-more is turned off once the adapter holds as many rows as the
                        // server's total. For example, with a total of 25 and pages of 10, this
                        // happens after the third page brings the count to 25.
                        if (mListViewAdapter.getCount() == lists.getTotal()) {
                            hongbaoListView.disablePullLoad();
                        }

                    } else {
                        // Page 1 is never lowered, so a failed refresh stays on page 1.
                        if (mPageIndex > 1) mPageIndex--;
                        apiError(lists.getCode(), lists.getMsg());
                    }

                } else {
                    if (mPageIndex > 1) mPageIndex--;
                    httpError(mActivity, statusCode);
                }
            }

        });
    }

    /**
     * 打开红包详情
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The item is looked up through the adapter that the AdapterView reports, so the position
        // matches the row as displayed; a null item opens nothing.
        HongBao hongBao = (HongBao) parent.getAdapter().getItem(position);
        if (hongBao != null) {
            Intent intent = new Intent(getActivity(), HongBaoDetailActivity.class);
            // The detail screen receives only the red packet id, under the key it defines.
            intent.putExtra(HongBaoDetailActivity.HONGBAO_ID_CODE, hongBao.getId());
            startActivity(intent);
        }
    }

    
    /**
     * 设置当前的小圆点
     * 
     * @param selectItems
     */
    private void setImageBackground(int selectItems) {
        // The selected dot is marked checked and every other dot normal; selectItems must be below
        // dots.length.
        for (int i = 0; i < dots.length; i++) {
            dots[selectItems].setBackgroundResource(R.drawable.dots_img_checked_bg);
            if (selectItems != i) {
                dots[i].setBackgroundResource(R.drawable.dots_img_normal_bg);
            }
        }
    }

    /**
     * Each run sends one empty message to handler, which moves the banner one page forward; the
     * send is synchronized on bannerViewPager.
     */
    private class ScrollTask implements Runnable {

        @Override
        public void run() {

            synchronized (bannerViewPager) {
                handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
            }
        }

    }
}
