/*
 * Shows the details of one red packet fetched from the server and lets the user give some of it
 * away through a bottom share dialog. startInvoke reads the "id" and "texttip" intent extras and
 * uses texttip to choose between two detail endpoints. Either callback stores the parsed response
 * in WeiSongbean and its data in myHongbaoDetail, then putData fills the screen. The main button
 * opens the dialog only once that detail exists. The dialog keeps a count between 1 and the
 * packet's quantity, and each share target calls callShareHongbao, which sends count and then
 * shares the returned URL using fields from WeiSongbean.
 */
package com.talvitec.baozi.detail;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvitec.baozi.android.KsApplication;
import com.talvitec.baozi.android.R;
import com.talvitec.baozi.base.BaseShareActivity;
import com.talvitec.baozi.bean.HongBaoDetail;
import com.talvitec.baozi.bean.HongBaoDetailBean;
import com.talvitec.baozi.bean.ZhuanZengBean;
import com.talvitec.baozi.net.HttpRequestControl;
import com.talvitec.baozi.net.ImageLoad;
import com.talvitec.baozi.net.JsonParse;
import com.talvitec.baozi.util.CLog;
import com.talvitec.baozi.util.Constants;
import com.talvitec.baozi.widget.TextViewItem;
import com.loopj.android.http.RequestParams;

public class MyHongbaoDetailActivity extends BaseShareActivity
{

    /**
     * Packet id taken from the intent extra and sent as "id" in all three requests.
     */
    private String id;

    private TextView nameTv;
    private TextView themedescTv;
    private Button zhuanZengBt;
    private TextView moneyTv;
    private TextView timeTv;
    private ImageView picIv;
    /**
     * Chooses the detail endpoint. putData instead reads the texttip inside the fetched detail, so
     * the two values can differ.
     */
    private String texttip;
    /**
     * Response bean from the last detail request. The share callback reads name, description and
     * picture from its data, so it must be set before any share succeeds.
     */
    private HongBaoDetailBean WeiSongbean;
    /**
     * Null until a detail request succeeds. The main button and the plus control check it before
     * using it.
     */
    private HongBaoDetail myHongbaoDetail;
    private TextView hongbaoNumberTv;
    /**
     * Built anew each time the dialog is opened. It is dismissed on cancel or after a successful
     * share request.
     */
    private Dialog zhuanzengDialog;
    private TextView numberTv;
    private ImageView jianIv;
    private ImageView addIv;
    /**
     * Number of packets to give away, sent as "quantity". It is reset to the full quantity every
     * time the dialog opens.
     */
    private int count = 1;
    private TextView pengyouTv;
    private TextView weixinTv;
    private TextView sinaTv;
    private TextView qqTv, qqZoneTv;
    private Button cancelBt;

    @Override
    public void setView()
    {
        setContentView(R.layout.activity_my_hongbao_detail);
    }

    /**
     * Binds only views from the activity layout. The dialog's views are bound in
     * showZhuanzengToDialog because they are inflated with the dialog.
     */
    @Override
    public void initWidget()
    {
        nameTv = (TextView) findViewById(R.id.my_hongbao_detail_name_tv);
        themedescTv = (TextView) findViewById(R.id.my_hongbao_detail_content_tv);
        zhuanZengBt = (Button) findViewById(R.id.my_hongbao_detail_bt);
        moneyTv = (TextView) findViewById(R.id.my_hongbao_price_tv);
        timeTv = (TextView) findViewById(R.id.my_hongbao_start_end_time_tv);
        picIv = (ImageView) findViewById(R.id.my_hongbao_detail_iv);
    }

    @Override
    public void startInvoke()
    {
        setTitleText(R.string.baozi_detail);
        id = getIntent().getStringExtra("id");
        texttip = getIntent().getStringExtra("texttip");
        // If either extra is missing or empty, no request is made. The layout then keeps its
        // defaults and the button stays inert because myHongbaoDetail remains null.
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(texttip))
        {
            // A texttip containing this marker uses the sharing-detail endpoint. Any other
            // non-empty texttip uses the plain detail endpoint.
            if (texttip.contains("已赠送"))
                callMyHongbaoZengSongDetail();
            else
                callMyHongbaoDetail();
        }
        zhuanZengBt.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The dialog reads the detail, so the button does nothing until it has arrived.
                if (myHongbaoDetail != null)
                    showZhuanzengToDialog();
            }
        });
    }

    /**
     * Posts the packet id with the member id and token from the application singleton. A non-200
     * status goes to httpError, and a response flagged unsuccessful goes to apiError with its code
     * and message.
     */
    private void callMyHongbaoDetail()
    {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("mid", KsApplication.getInstance().id);
        params.put("token", KsApplication.getInstance().token);

        HttpRequestControl.GetDetailsById(params, new HttpRequestControl.HttpRequestListener()
        {

            @Override
            public void onRequestFinish(int stausCode, String responseValue)
            {
                if (stausCode == 200)
                {
                    // Assigned before the success check, so an unsuccessful response still
                    // replaces WeiSongbean, while myHongbaoDetail keeps its old value.
                    WeiSongbean = JsonParse.fromJson(responseValue, HongBaoDetailBean.class);
                    if (WeiSongbean.isSuccess())
                    {
                        myHongbaoDetail = WeiSongbean.getData();
                        putData();
                    }
                    else
                    {
                        apiError(WeiSongbean.getCode(), WeiSongbean.getMsg());
                    }
                }
                else
                {
                    httpError(stausCode);
                }
            }
        });
    }

    /**
     * Same parameters as callMyHongbaoDetail but a different endpoint. It fills WeiSongbean and
     * myHongbaoDetail the same way, as a share reads WeiSongbean.
     */
    private void callMyHongbaoZengSongDetail()
    {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("mid", KsApplication.getInstance().id);
        params.put("token", KsApplication.getInstance().token);

        HttpRequestControl.GetDetailsBySharingId(params, new HttpRequestControl.HttpRequestListener()
        {

            @Override
            public void onRequestFinish(int stausCode, String responseValue)
            {
                if (stausCode == 200)
                {
                    HongBaoDetailBean bean = JsonParse.fromJson(responseValue, HongBaoDetailBean.class);
                    if (bean.isSuccess())
                    {
                        WeiSongbean = bean;
                        myHongbaoDetail = bean.getData();
                        putData();
                    }
                    else
                    {
                        apiError(bean.getCode(), bean.getMsg());
                    }
                }
                else
                {
                    httpError(stausCode);
                }
            }
        });
    }

    /**
     * type selects the share target, using the numbers onClick passes: 1 moments, 2 WeChat chat, 3
     * Weibo, 4 QQ Zone, 5 QQ. Sharing starts only after the server accepts the giveaway and
     * returns a URL.
     */
    private void callShareHongbao(final int type)
    {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("mid", KsApplication.getInstance().id);
        params.put("token", KsApplication.getInstance().token);
        // Sends count as it stands when the target is tapped. For example, lowering it from 3 to 2
        // in the dialog sends 2.
        params.put("quantity", count);

        HttpRequestControl.SharingById(params, new HttpRequestControl.HttpRequestListener()
        {

            @Override
            public void onRequestFinish(int stausCode, String responseValue)
            {
                if (stausCode == 200)
                {

                    ZhuanZengBean bean = JsonParse.fromJson(responseValue, ZhuanZengBean.class);
                    if (bean.isSuccess())
                    {
                        // The dialog closes before the share call, so it is gone whether or not
                        // the share itself completes.
                        zhuanzengDialog.dismiss();
                        switch (type)
                        {
                            case 1:
                                // Moments and WeChat receive only name, URL and picture. Weibo, QQ
                                // Zone and QQ also receive the theme description.
                                shareToMomentsURL(WeiSongbean.getData().getName(), bean.getData().getUrl(), WeiSongbean.getData()
                                        .getPicurl());
                                break;
                            case 2:
                                shareToWeChatUrl(WeiSongbean.getData().getName(), bean.getData().getUrl(), WeiSongbean.getData()
                                        .getPicurl());
                                break;
                            case 3:
                                shareToWeiBo(WeiSongbean.getData().getName(), WeiSongbean.getData().getThemedesc(), bean.getData()
                                        .getUrl(), WeiSongbean.getData().getPicurl());

                                break;
                            case 4:
                                shareToQQZone(WeiSongbean.getData().getName(), WeiSongbean.getData().getThemedesc(), bean.getData()
                                        .getUrl(), WeiSongbean.getData().getPicurl());
                                break;
                            case 5:
                                shareToQQ(WeiSongbean.getData().getName(), WeiSongbean.getData().getThemedesc(), bean.getData().getUrl(),
                                        WeiSongbean.getData().getPicurl());
                                break;
                        }
                    }
                    else
                    {
                        apiError(bean.getCode(), bean.getMsg());
                    }
                }
                else
                {
                    httpError(stausCode);
                }
            }
        });
    }

    /**
     * Marked for API 16 because View.setBackground, used below, was added in that level.
     */
    @TargetApi(16)
    private void putData()
    {
        nameTv.setText(myHongbaoDetail.getName());
        themedescTv.setText(myHongbaoDetail.getThemedesc());
        moneyTv.setText(Constants.formatPrice(myHongbaoDetail.getMoney()));
        timeTv.setText(myHongbaoDetail.getUsetimetip());
        String u = myHongbaoDetail.getPicurl();
        // With no picture URL, a reference to a bundled default drawable is passed to the image
        // loader instead.
        if (TextUtils.isEmpty(u))
            u = "drawable://" + R.drawable.default_pic_redpack;
        ImageLoad.loadImage(u, picIv);

        LinearLayout parentLayout = (LinearLayout) findViewById(R.id.my_baozi_detail_rule_layout);

        CLog.d("parentLayout size ", parentLayout.getChildCount() + "");

        // Each newline-separated line of the rule text becomes one inflated row. For example,
        // "a\nb" yields two rows.
        String[] ruleArrays = myHongbaoDetail.getRuledesc().split("\n");
        // Clears earlier rows so a repeated call does not append duplicates.
        parentLayout.removeAllViews();
        if (ruleArrays == null || ruleArrays.length < 0)
            return;
        // This local shadows the count field, so the loop leaves the giveaway count untouched.
        final int count = ruleArrays.length;
        for (int i = 0; i < count; i++)
        {
            View view = getLayoutInflater().inflate(R.layout.hongbao_detail_rule_item_layout, null);
            TextViewItem tv = (TextViewItem) view.findViewById(R.id.hongbao_detail_ruledesc_tv);
            tv.setText(ruleArrays[i]);
            parentLayout.addView(view);
        }

        // Unless the detail's own texttip contains this marker, the button shows that text, stops
        // accepting clicks, loses its background and takes the disabled text colour.
        if (!myHongbaoDetail.getTexttip().contains("未使用"))
        {
            zhuanZengBt.setText(myHongbaoDetail.getTexttip());
            zhuanZengBt.setClickable(false);
            zhuanZengBt.setBackground(null);
            zhuanZengBt.setTextColor(getResources().getColor(R.color.get_hongbao_btn_text_color));
        }

    }

    /**
     * Only called after myHongbaoDetail is set, because it reads the quantity right away.
     */
    protected void showZhuanzengToDialog()
    {
        zhuanzengDialog = new Dialog(this, R.style.dialog_style);
        View view = LayoutInflater.from(this).inflate(R.layout.zhuanzeng_dialog_layout, null);
        zhuanzengDialog.setContentView(view);
        zhuanzengDialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = zhuanzengDialog.getWindow().getAttributes();
        // Stretches the dialog to the full display width. Together with bottom gravity, this makes
        // it a bottom sheet.
        lp.width = display.getWidth();
        zhuanzengDialog.getWindow().setAttributes(lp);
        zhuanzengDialog.show();

        hongbaoNumberTv = (TextView) view.findViewById(R.id.zhuan_zeng_dialog_number_tv);
        numberTv = (TextView) view.findViewById(R.id.zhuan_zeng_dialog_change_number_tv);
        // Both labels show the raw quantity string, one as the total and one as the editable
        // count.
        hongbaoNumberTv.setText(myHongbaoDetail.getQuantity());
        numberTv.setText(myHongbaoDetail.getQuantity());
        // Parsed as a double and truncated, so "3" and "3.0" both give 3. The count therefore
        // starts at the maximum.
        count = (int) Double.parseDouble(myHongbaoDetail.getQuantity());
        jianIv = (ImageView) view.findViewById(R.id.zhuan_zeng_dialog_jian_iv);
        addIv = (ImageView) view.findViewById(R.id.zhuan_zeng_dialog_add_iv);
        pengyouTv = (TextView) view.findViewById(R.id.zhuan_zeng_dialog_pengyou_tv);
        weixinTv = (TextView) view.findViewById(R.id.zhuan_zeng_dialog_weixin_tv);
        sinaTv = (TextView) view.findViewById(R.id.zhuan_zeng_dialog_sina_tv);
        qqTv = (TextView) view.findViewById(R.id.zhuan_zeng_dialog_qq_tv);
        cancelBt = (Button) view.findViewById(R.id.zhuan_zeng_dialog_cancel_bt);
        qqZoneTv = (TextView) view.findViewById(R.id.zhuan_zeng_dialog_qqZone_tv);
        // All dialog controls route to this activity's onClick, which dispatches on view id.
        jianIv.setOnClickListener(this);
        addIv.setOnClickListener(this);
        pengyouTv.setOnClickListener(this);
        weixinTv.setOnClickListener(this);
        sinaTv.setOnClickListener(this);
        qqTv.setOnClickListener(this);
        qqZoneTv.setOnClickListener(this);
        cancelBt.setOnClickListener(this);

    }

    @Override
    public void onClick(View v)
    {
        // The base class gets the click first, so ids it handles keep working alongside the cases
        // below.
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.zhuan_zeng_dialog_jian_iv:
                // Lower bound is 1. At count 1 a tap only shows a toast, and at count 3 it drops
                // to 2.
                if (count > 1)
                {
                    count--;
                    numberTv.setText(count + "");
                }
                else
                {
                    toastPrintShort(this, "不能小于1");
                }
                break;
            case R.id.zhuan_zeng_dialog_add_iv:
                if (myHongbaoDetail != null)
                {
                    // Upper bound is the quantity. With quantity "3", a count of 2 rises to 3 and
                    // a count of 3 only shows a toast.
                    if (Double.parseDouble(myHongbaoDetail.getQuantity()) > count)
                    {
                        count++;
                        numberTv.setText(count + "");
                    }
                    else
                    {
                        toastPrintShort(this, "不能大于剩余红包数");
                    }
                }
                break;
            case R.id.zhuan_zeng_dialog_qq_tv:
                callShareHongbao(5);
                break;
            case R.id.zhuan_zeng_dialog_pengyou_tv:
                callShareHongbao(1);
                break;
            case R.id.zhuan_zeng_dialog_weixin_tv:
                callShareHongbao(2);
                break;
            case R.id.zhuan_zeng_dialog_sina_tv:
                callShareHongbao(3);
                break;
            case R.id.zhuan_zeng_dialog_qqZone_tv:
                callShareHongbao(4);
                break;
            case R.id.zhuan_zeng_dialog_cancel_bt:
                // Cancel just closes the dialog. count keeps its value, but it is reset when the
                // dialog is opened again.
                zhuanzengDialog.dismiss();
                break;
        }
    }
}
