/*
 * Shows one advertising activity: startInvoke reads the guid extra, attaches an empty hongbao
 * adapter and requests the detail, whose reply fills the list and then the picture, name and
 * description. The checkbox switches the content block between full height and a fixed height from
 * resources, and tapping a list entry opens that hongbao's detail. mAdvInfo is null until the
 * reply arrives, so displayWidget must only run after it is set.
 */
package com.talvitec.baozi.detail;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvitec.baozi.adapter.HongbaoListViewAdapter;
import com.talvitec.baozi.android.R;
import com.talvitec.baozi.base.BaseActivity;
import com.talvitec.baozi.bean.HomeAdvBean;
import com.talvitec.baozi.bean.HomeAdvDetalBean;
import com.talvitec.baozi.bean.HongBao;
import com.talvitec.baozi.net.HttpRequestControl;
import com.talvitec.baozi.net.ImageLoad;
import com.talvitec.baozi.net.JsonParse;
import com.loopj.android.http.RequestParams;

/**
 * 广告活动红包详情页
 */
public class HomeAdvDetailActivity extends BaseActivity {
    /**
     * Intent extra key for the activity guid sent to the server.
     */
    public final static String HOME_ADV_DETAIL_CODE = "home_adv_detail_code";
    private final String TAG = "HomeAdvDetailActivity";

    private CheckBox mCheckBox;
    private View mContentView;

    private ImageView mImageView;
    private TextView mNameTv;
    private TextView mContentTv;
    private HongbaoListViewAdapter mListViewAdapter;
    private ListView mListView;
    private String mcid;
    private String mAvdDetailId;
    private HomeAdvBean.HomeAdvInfo mAdvInfo;

    @Override
    public void setView() {
        setContentView(R.layout.home_adv_detail_activity);
    }

    @Override
    public void initWidget() {
        mListView = (ListView) findViewById(R.id.home_adv_detail_listview);
        mCheckBox = (CheckBox) findViewById(R.id.home_adv_detail_checkbox);
        mContentView = findViewById(R.id.home_adv_detail_content_layout);
        mImageView = (ImageView) findViewById(R.id.home_adv_detail_imv);
        mNameTv = (TextView) findViewById(R.id.home_adv_detail_name_tv);
        mContentTv = (TextView) findViewById(R.id.home_adv_detail_content_tv);

        // Checked expands the content block, unchecked collapses it.
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                changeContentViewSize(isChecked);

            }
        });

    }

    @Override
    public void startInvoke() {
        // The id must be read before callHomeAdvDetail, which sends it as guid.
        mAvdDetailId = getIntent().getStringExtra(HOME_ADV_DETAIL_CODE);
        setTitleText("广告活动页");
        mListViewAdapter = new HongbaoListViewAdapter(this);
        // The adapter is attached before the request, so the reply only has to add items and
        // notify.
        mListView.setAdapter(mListViewAdapter);
        callHomeAdvDetail();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The item comes from the list's own adapter; a null item opens nothing.
                HongBao hongBao = (HongBao) parent.getAdapter().getItem(position);
                if (hongBao != null) {
                    Intent intent = new Intent(HomeAdvDetailActivity.this, HongBaoDetailActivity.class);
                    intent.putExtra(HongBaoDetailActivity.HONGBAO_ID_CODE, hongBao.getId());
                    startActivity(intent);
                }
            }
        });
    }

    private void displayWidget() {
        String p = mAdvInfo.getPicurl();
        if (TextUtils.isEmpty(p)) {
            p= "drawable://" + R.drawable.no_pic;
        }
        ImageLoad.loadImage(p, mImageView);
        mNameTv.setText(mAdvInfo.getName());
        mContentTv.setText(mAdvInfo.getDesc());
    }

    private void changeContentViewSize(boolean isLarge) {

        // The cast requires the content view's parent to be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mContentView.getLayoutParams();
        if (isLarge) {
            mCheckBox.setText("收起");
            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        } else {
            mCheckBox.setText("查看更多");
            // The collapsed height comes from the home_adv_detail_textlayout_height dimension, in
            // pixels.
            layoutParams.height = this.getResources().getDimensionPixelOffset(R.dimen.home_adv_detail_textlayout_height);
        }

        // Setting the params back is what applies the new height.
        mContentView.setLayoutParams(layoutParams);

        mContentView.postInvalidate();

    }

    /**
     * 获取广告活动详情
     */
    private void callHomeAdvDetail() {
        // The dialog is dismissed at the start of the callback on every outcome.
        showProgressDialog();
        RequestParams requestParams = new RequestParams();
        requestParams.put("guid", mAvdDetailId);
        HttpRequestControl.getHomeAdvDetail(requestParams, new HttpRequestControl.HttpRequestListener() {

            @Override
            public void onRequestFinish(int code, String responseValue) {
                dismissProgressDialog();

                if (code == 200) {
                    HomeAdvDetalBean homeAdvDetalBean = JsonParse.fromJson(responseValue, HomeAdvDetalBean.class);
                    if (homeAdvDetalBean.isSuccess()) {
                        mListViewAdapter.addHongBaoList(homeAdvDetalBean.getData().getActlist());
                        mListViewAdapter.notifyDataSetChanged();
                        // mAdvInfo is set just before displayWidget, which reads it.
                        mAdvInfo = homeAdvDetalBean.getData().getDetails();
                        displayWidget();
                    } else {
                        apiError(homeAdvDetalBean.getCode(), homeAdvDetalBean.getMsg());
                    }
                } else {
                    httpError(code);
                }
            }
        });
    }
}
