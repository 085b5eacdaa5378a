/*
 * Shows one business fetched by the id extra: startInvoke requests the detail, putData fills the
 * text views, the favourite checkbox and the recommended hongbao list, and initViewPager builds an
 * endlessly paging picture banner with one indicator dot per picture. businessDetailBean holds the
 * last reply and is read by every later action. The favourite checkbox toggles on tap and is
 * switched back when login is cancelled, the server refuses or HTTP fails. A successful login
 * repeats the favourite call through onActivityResult. Auto scrolling starts with the banner,
 * restarts in onStart and stops in onStop.
 */
package com.talvitec.baozi.detail;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvitec.baozi.activity.MapActivity;
import com.talvitec.baozi.adapter.HongbaoListViewAdapter;
import com.talvitec.baozi.adapter.RecyclingPagerAdapter;
import com.talvitec.baozi.android.KsApplication;
import com.talvitec.baozi.android.R;
import com.talvitec.baozi.base.BaseActivity;
import com.talvitec.baozi.bean.BaseBean;
import com.talvitec.baozi.bean.BusinessDetailBean;
import com.talvitec.baozi.login.LoginActivity;
import com.talvitec.baozi.net.HttpRequestControl;
import com.talvitec.baozi.net.ImageLoad;
import com.talvitec.baozi.net.JsonParse;
import com.talvitec.baozi.util.CLog;
import com.talvitec.baozi.util.Constants;
import com.talvitec.baozi.widget.AutoScrollViewPager;
import com.loopj.android.http.RequestParams;

import java.util.Arrays;
import java.util.List;

/**
 * 商家详情
 */
public class BusinessDetailActivity extends BaseActivity {

    /**
     * Intent extra key for the business id; the same name is also the id parameter of the detail
     * request.
     */
    public static final String BUSINESS_ID_CODE = "id";
    private final String TAG = getClass().getName();
    private String id;
    private TextView nameTv;
    private TextView addressTv;
    private TextView hoursTv;
    private View mHongBaoLayout;
    private TextView distanceTv;
    private TextView phoneTv;
    private TextView aboutTv;
    private CheckBox favCb;
    private TextView mapTv;
    private CheckBox moreCb;
    private LinearLayout layout_dots;
    /**
     * Indicator dots, one per picture, with indexes matching pic; filled by initViewPager and
     * recoloured by setImageBackground.
     */
    private ImageView[] dots;
    /**
     * Last page position selected in the pager; it follows the unbounded page index, not the
     * picture index.
     */
    private int currentItem = 0;
    /**
     * Turned on by initViewPager; while true the adapter reports Integer.MAX_VALUE pages and maps
     * each page back onto a picture by modulo.
     */
    private boolean isInfiniteLoop = false;
    /**
     * Number of pictures after splitting picurl, which is at least 1.
     */
    private int count = 0;
    private HongbaoListViewAdapter mGuessLikeAdapter;

    private ListView guessLikeListView;

    private BusinessDetailBean businessDetailBean;

    private AutoScrollViewPager businessDetailViewPager;

    /**
     * Fixed-size list view over pic, read by the adapter and the page listener; both divide by its
     * size, so it needs at least one entry.
     */
    private List<String> listImgStringUrl;

    private BannerAdapter mAdapter;

    private String[] pic;

    @Override
    public void setView() {
        // setContentView must come before initWidget's lookups; the id extra read here is sent by
        // callGetBusinessDetailsById.
        setContentView(R.layout.business_detail_activity);
        id = getIntent().getStringExtra(BUSINESS_ID_CODE);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void initWidget() {
        setTitleText(R.string.business_detail_information);
        guessLikeListView = (ListView) findViewById(R.id.business_detail_listView);
        mHongBaoLayout = findViewById(R.id.business_detail_hongbao_layout);
        nameTv = (TextView) findViewById(R.id.business_detail_name_tv);
        addressTv = (TextView) findViewById(R.id.business_detail_address_tv);
        hoursTv = (TextView) findViewById(R.id.business_detail_hours_tv);
        distanceTv = (TextView) findViewById(R.id.business_detail_distanse_tv);
        phoneTv = (TextView) findViewById(R.id.business_detail_phone_tv);
        mapTv = (TextView) findViewById(R.id.business_detail_map_tv);
        businessDetailViewPager = (AutoScrollViewPager) findViewById(R.id.business_detail_view_pager);
        layout_dots = (LinearLayout) findViewById(R.id.layout_dots);
        aboutTv = (TextView) findViewById(R.id.business_detail_jianjie_tv);
        favCb = (CheckBox) findViewById(R.id.business_detail_favorite);
        moreCb = (CheckBox) findViewById(R.id.business_detail_more_cb);
        phoneTv.setOnClickListener(this);
        mapTv.setOnClickListener(this);
        // Only reachable after putData installed mGuessLikeAdapter, because the list has no
        // adapter when reclist is empty.
        guessLikeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BusinessDetailActivity.this, HongBaoDetailActivity.class);
                intent.putExtra(HongBaoDetailActivity.HONGBAO_ID_CODE, mGuessLikeAdapter.getItem(position).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void startInvoke() {
        // The checkbox has already flipped its checked state when this click fires, so later code
        // reads the newly wanted state from favCb.isChecked().
        favCb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!Constants.hasUserLogin()) {
                    Intent intent = new Intent(BusinessDetailActivity.this, LoginActivity.class);
                    // The login screen receives the key under which onActivityResult later reads
                    // the login outcome.
                    intent.putExtra(LoginActivity.LOGIN_RESPONSE_CODE, BUSINESS_DETAIL_FAVORITES_ADD_CANCEL_LOGIN_REQUEST);
                    intent.putExtra(LoginActivity.LOGIN_REQUEST_TYPE, LoginActivity.LOGIN_TYPE_NORMAL_CODE);
                    startActivityForResult(intent, BUSINESS_DETAIL_FAVORITES_ADD_CANCEL_LOGIN_REQUEST_CODE);
                } else {
                    callAdd2CancelBusFav();
                }
            }
        });
        moreCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                changeContentViewSize(isChecked);

            }
        });
        // Runs after initWidget, since the listeners set above need the views found there.
        callGetBusinessDetailsById();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Phone and map clicks read businessDetailBean, so they do nothing until a detail has been
        // shown.
        if (businessDetailBean == null || !businessDetailBean.isSuccess()) {
            return;
        }
        switch (v.getId()) {
        case R.id.business_detail_phone_tv:
            String phone = businessDetailBean.getData().getDetails().getPhone();
            if (!TextUtils.isEmpty(phone)) {
                startCallTelphone(phone);
            }
            break;

        case R.id.business_detail_map_tv:
            // The detail's x is passed as longitude and y as latitude.
            Intent inten = new Intent(BusinessDetailActivity.this, MapActivity.class);
            inten.putExtra(MapActivity.MAP_LNG_CODE, businessDetailBean.getData().getDetails().getX());
            inten.putExtra(MapActivity.MAP_LAT_CODE, businessDetailBean.getData().getDetails().getY());
            inten.putExtra(MapActivity.MAP_TITLE_CODE, businessDetailBean.getData().getDetails().getName());

            startActivity(inten);

            break;
        default:
            break;
        }
    }

    private void changeContentViewSize(boolean isLarge) {

        if (isLarge) {
            // A very large line limit lets the about text show in full; collapsing returns to four
            // lines.
            aboutTv.setMaxLines(999999999);
            moreCb.setText("收起");
        } else {
            aboutTv.setMaxLines(4);
            moreCb.setText("更多详情");
        }

    }

    /**
     * Request code for the login started from the favourite checkbox; both branches of
     * onActivityResult check it.
     */
    private final int BUSINESS_DETAIL_FAVORITES_ADD_CANCEL_LOGIN_REQUEST_CODE = 5;
    /**
     * Sent to LoginActivity as a value and used in onActivityResult as the key of the result
     * extra.
     */
    private final String BUSINESS_DETAIL_FAVORITES_ADD_CANCEL_LOGIN_REQUEST = "business_detail_favorites_add_cancel_login_request";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == BUSINESS_DETAIL_FAVORITES_ADD_CANCEL_LOGIN_REQUEST_CODE) {
                // The favourite call is repeated only for RESULT_OK on request code 5, and only
                // when the result holds RESULT_OK under this key; a missing key reads as the same
                // -1. data must be non-null here.
                if (data.getIntExtra(BUSINESS_DETAIL_FAVORITES_ADD_CANCEL_LOGIN_REQUEST, -1) == RESULT_OK) {
                    CLog.d(TAG, "登录成功");
                    callAdd2CancelBusFav();
                }
            }
        } else if (requestCode == BUSINESS_DETAIL_FAVORITES_ADD_CANCEL_LOGIN_REQUEST_CODE) {
            // A cancelled login switches back the checkbox the tap toggled.
            favCb.setChecked(!favCb.isChecked());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // mAdapter is null until the detail arrives; once it exists getCount is Integer.MAX_VALUE,
        // so auto scroll restarts on every return to the foreground.
        if (mAdapter != null && mAdapter.getCount() >= 2) {
            businessDetailViewPager.startAutoScroll();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // businessDetailViewPager is set in initWidget, which must have run before the activity
        // stops.
        businessDetailViewPager.stopAutoScroll();
    }

    /**
     * 根据商家ID，获取商家详情
     */
    private void callGetBusinessDetailsById() {
        RequestParams requestParams = new RequestParams();
        requestParams.put(BUSINESS_ID_CODE, id);
        requestParams.put("x", -1);
        requestParams.put("y", -1);
        // An empty app id is sent as mid 0 instead of an empty string.
        if ("".equals(KsApplication.getInstance().id)) {
            requestParams.put("mid", 0);
        } else {
            requestParams.put("mid", KsApplication.getInstance().id);
        }
        HttpRequestControl.getBusinessDetailsById(requestParams, new HttpRequestControl.HttpRequestListener() {

            @Override
            public void onRequestFinish(int statusCode, String responseValue) {
                if (statusCode == 200) {
                    // The parsed bean is kept even when it reports failure; the click handlers
                    // check isSuccess() before reading it.
                    businessDetailBean = JsonParse.fromJson(responseValue, BusinessDetailBean.class);
                    if (businessDetailBean.isSuccess()) {
                        putData();
                    } else {
                        apiError(businessDetailBean.getCode(), businessDetailBean.getMsg());
                    }
                } else {
                    httpError(statusCode);
                }
            }
        });

    }

    /**
     * 添加或取消商家收藏
     */
    private void callAdd2CancelBusFav() {
        // Needs a shown businessDetailBean; before that the tap sends nothing.
        if (businessDetailBean == null || !businessDetailBean.isSuccess()) {
            return;
        }
        // The dialog is dismissed first thing in the callback, whatever the result.
        showProgressDialog();
        RequestParams requestParams = new RequestParams();
        requestParams.put("mid", KsApplication.getInstance().id);
        requestParams.put("token", KsApplication.getInstance().token);
        // No wanted state is sent, only the member id, token and business id.
        requestParams.put("bid", businessDetailBean.getData().getDetails().getId());
        HttpRequestControl.add2CancelBusFav(requestParams, new HttpRequestControl.HttpRequestListener() {

            @Override
            public void onRequestFinish(int code, String responseValue) {
                dismissProgressDialog();
                if (code == 200) {
                    BaseBean baseBean = JsonParse.fromJson(responseValue, BaseBean.class);
                    if (baseBean.isSuccess()) {
                        // The call succeeded, so the label follows the state the tap left the
                        // checkbox in.
                        if (favCb.isChecked()) {
                            favCb.setText("已收藏");
                        } else {
                            favCb.setText("未收藏");
                        }

                    } else {
                        // A refusal switches the checkbox back; its label was never changed.
                        favCb.setChecked(!favCb.isChecked());
                        apiError(baseBean.getCode(), baseBean.getMsg());
                    }
                    // The server message is toasted on both success and refusal.
                    toastPrintShort(BusinessDetailActivity.this, baseBean.getMsg());
                } else {
                    // On an HTTP failure both state and label are reverted, e.g. a tap from
                    // unchecked to checked ends unchecked with 未收藏.
                    if (favCb.isChecked()) {
                        favCb.setText("未收藏");
                        favCb.setChecked(false);
                    } else {
                        favCb.setChecked(true);
                        favCb.setText("已收藏");
                    }
                    httpError(code);
                }
            }
        });
    }

    private void putData() {
        nameTv.setText(businessDetailBean.getData().getDetails().getName());
        addressTv.setText(businessDetailBean.getData().getDetails().getAddress());
        hoursTv.setText("营业时间：" + businessDetailBean.getData().getDetails().getHours());
        // A distance such as "-1" hides the view, while "2.5" is shown as 2.5km.
        if (businessDetailBean.getData().getDetails().getDistance().contains("-")) {
            distanceTv.setVisibility(View.GONE);
        } else {
        distanceTv.setText(businessDetailBean.getData().getDetails().getDistance() + "km");
        }
        phoneTv.setText(businessDetailBean.getData().getDetails().getPhone());
        aboutTv.setText(businessDetailBean.getData().getDetails().getAbout());

        // picurl is a comma separated list; "a.jpg,b.jpg" gives two banner pages.
        String u = businessDetailBean.getData().getDetails().getPicurl();
        if (TextUtils.isEmpty(u)) {
            // No picture gives one page, which ImageLoad fills with its placeholder.
            u = "";
        }
        // split drops trailing empty pieces, so "a.jpg," still gives a single page.
        pic = u.split(",");
        listImgStringUrl = Arrays.asList(pic);

        initViewPager();

        // isfav is a string; only exactly "true" marks the business as a favourite.
        if ("true".equals(businessDetailBean.getData().getDetails().getIsfav())) {
            favCb.setChecked(true);
            favCb.setText("已收藏");
        } else {
            favCb.setChecked(false);
            favCb.setText("未收藏");
        }
        // A null or empty reclist hides the recommendation block and leaves mGuessLikeAdapter
        // unset.
        if (businessDetailBean.getData().getReclist() == null || businessDetailBean.getData().getReclist().size() == 0) {
            mHongBaoLayout.setVisibility(View.GONE);
        } else {
            mHongBaoLayout.setVisibility(View.VISIBLE);
            mGuessLikeAdapter = new HongbaoListViewAdapter(this);
            mGuessLikeAdapter.addHongBaoList(businessDetailBean.getData().getReclist());
            guessLikeListView.setAdapter(mGuessLikeAdapter);
        }

    }

    private void initViewPager() {

        // Old dots are cleared so a repeated call does not stack a second row of indicators.
        layout_dots.removeAllViews();
        count = pic.length;

        dots = new ImageView[count];
        for (int j = 0; j < count; j++) {
            ImageView imageView = new ImageView(this);
            // Each dot is 10 by 10 pixels with a 10 pixel left gap; the first one starts checked.
            LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(10, 10);
            l.leftMargin = 10;
            imageView.setLayoutParams(l);
            dots[j] = imageView;
            if (j == 0) {
                dots[j].setBackgroundResource(R.drawable.dots_img_checked_bg);

            } else {
                dots[j].setBackgroundResource(R.drawable.dots_img_normal_bg);
            }
            layout_dots.addView(imageView);
        }
        // A single picture needs no indicator, so its dot leaves the layout but stays in dots for
        // setImageBackground.
        if (count == 1) {
            layout_dots.removeAllViews();
        }

        mAdapter = new BannerAdapter();
        // Set before setAdapter so the pager sees the Integer.MAX_VALUE count from the start.
        isInfiniteLoop = true;
        businessDetailViewPager.setAdapter(mAdapter);
        businessDetailViewPager.setOnPageChangeListener(new MyPageChangeListener());

        // Page 0 maps to picture 0, since 0 % size is 0.
        businessDetailViewPager.setCurrentItem(0);
        // With isInfiniteLoop true this count is Integer.MAX_VALUE, so the check passes even for
        // one picture.
        if (mAdapter.getCount() >= 2) {
            businessDetailViewPager.startAutoScroll(2000);
        }
    }

    /**
     * Serves banner pages by recycling ImageViews; its count and position mapping depend on
     * isInfiniteLoop and listImgStringUrl.
     */
    public class BannerAdapter extends RecyclingPagerAdapter {

        private int getSize(List<String> sourceList) {
            // A null list counts as zero pictures.
            return (sourceList == null ? 0 : sourceList.size());
        }

        @Override
        public int getCount() {
            return isInfiniteLoop ? Integer.MAX_VALUE : getSize(listImgStringUrl);
        }

        private int getPosition(int position) {
            // With three urls, page 7 gives 7 % 3 = 1, the second picture.
            return isInfiniteLoop ? position % listImgStringUrl.size() : position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            ViewHolder holder;
            // A new page view is an ImageView stretched to fit, with its holder stored as the tag
            // for later reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = holder.imageView = new ImageView(BusinessDetailActivity.this);
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Loads the url of the mapped picture into the new or reused view.
            ImageLoad.loadImage(listImgStringUrl.get(getPosition(position)), holder.imageView);

            return convertView;
        }

        private class ViewHolder {
            ImageView imageView;
        }

    }

    /**
     * position must be a picture index below dots.length; that dot is checked and every other one
     * set to normal.
     */
    private void setImageBackground(int position) {
        for (int i = 0; i < dots.length; i++) {
            dots[position].setBackgroundResource(R.drawable.dots_img_checked_bg);
            if (position != i) {
                dots[i].setBackgroundResource(R.drawable.dots_img_normal_bg);
            }
        }
    }

    // 当前页面 的改变监听器
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @SuppressWarnings("deprecation")
        @Override
        public void onPageSelected(int position) {
            currentItem = position;
            // The page index is reduced to a picture index before picking the dot, e.g. page 5
            // with two pictures gives dot 1.
            setImageBackground(position % listImgStringUrl.size());
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int status) {

        }
    }
}
