/*
 * Shows one red packet loaded by the id in the launching Intent, and lets the user grab it,
 * favorite it, share it, call or map its business, and open recommended packets. setView reads the
 * id and initWidget binds the views. startInvoke wires the favorite box and starts the detail
 * request, whose reply stores hongBaoDetail and has putData fill the screen. Actions that need a
 * login open LoginActivity for a result and are resumed in onActivityResult by request code. A
 * successful grab and the return from the bank card screen both set the status to "5" locally and
 * redraw.
 */
package com.talvitec.baozi.detail;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvitec.baozi.activity.GetHongbaoSuccessActivity;
import com.talvitec.baozi.activity.GuanLianCardActivity;
import com.talvitec.baozi.activity.MapActivity;
import com.talvitec.baozi.activity.StoreListActivity;
import com.talvitec.baozi.adapter.HongbaoListViewAdapter;
import com.talvitec.baozi.android.KsApplication;
import com.talvitec.baozi.android.R;
import com.talvitec.baozi.base.BaseShareActivity;
import com.talvitec.baozi.bean.BaseBean;
import com.talvitec.baozi.bean.HongBaoDetail;
import com.talvitec.baozi.bean.HongBaoDetailBean;
import com.talvitec.baozi.bean.QianghongbaoBean;
import com.talvitec.baozi.login.LoginActivity;
import com.talvitec.baozi.net.HttpRequestControl;
import com.talvitec.baozi.net.ImageLoad;
import com.talvitec.baozi.net.JsonParse;
import com.talvitec.baozi.util.CLog;
import com.talvitec.baozi.util.Constants;
import com.talvitec.baozi.widget.TextViewItem;
import com.loopj.android.http.RequestParams;

/**
 * Hosts the detail screen and is the click listener for its own views, the share dialog's buttons
 * and the recommendation rows.
 */
public class HongBaoDetailActivity extends BaseShareActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Extra key for the packet id; callers, including onItemClick here, pass the id under it, and
	 * setView reads it once.
	 */
	public static final String HONGBAO_ID_CODE = "id";

	private final String TAG = getClass().getName();

	// 抢红包要跳的登录
	private final String QiangHongbao_USER_LOGIN_REQUEST = "QiangHongbao_user_login_request_code";
	// 收藏要跳的登录
	private final String FAVORITES_ADD_CANCEL_LOGIN_REQUEST = "favorites_add_cancel_login_request";

	/**
	 * Request codes told apart in onActivityResult. Each login code is paired with one of the two
	 * strings above: that string is sent to LoginActivity under LOGIN_RESPONSE_CODE and later used
	 * as the int extra key read from its result.
	 */
	private final int QIANGHONGBAO_USER_LOGIN_REQUEST_CODE = 2;

	private final int FAVORITES_ADD_CANCEL_LOGIN_REQUEST_CODE = 3;

	/**
	 * Request code for the bank card screen, which is opened when a grab reply has skip "1".
	 */
	private final int QIANGHONGBAP_ADD_BANK = 4;

	/**
	 * A result under this code only reaches the general RESULT_OK branch, which refreshes the
	 * share icon; no share is resumed.
	 */
	private final int SHARE_LOGIN_REQUEST_CODE = 5;

	/**
	 * Shared by several handlers; each one assigns a new Intent before using it, so nothing
	 * carries over between taps.
	 */
	private Intent intent;
	private Button getHongbaoBt;
	private TextView startEndTimeTv, surplusTv, priceTv, hasnumTv, timetipTv;
	private CheckBox favCb;
	private ListView guessLikeListView;
	private TextView businessNumberTv, businessNameTv, addressTv, distanceTv,
			phoneTv, nameTv, themedescTv;
	private RelativeLayout businessLayout, ruledescLayout, businessDetailLayout;

	private ImageView hongbaoDetailIv;
	private View mBaoZiMapBtn, mBaoziPhoneLayout, mLikeLayout;

	/**
	 * Null until the detail request succeeds; onClick and callAdd2CancelActFav return early while
	 * it is null.
	 */
	private HongBaoDetail hongBaoDetail;

	/**
	 * Created only when the detail has recommendations; rows can be tapped only once it exists,
	 * because the section is hidden otherwise.
	 */
	private HongbaoListViewAdapter mGuessLikeAdapter;
	private ImageView mShareImv;
	/**
	 * A new dialog is built on each showShareToDialog call, and the share branches of onClick
	 * dismiss the latest one.
	 */
	private Dialog shareDialog;
	/** ID 参数 */
	private String id;

	/**
	 * Must run before initWidget, whose lookups need this layout; it also captures the id sent by
	 * the detail and grab requests, which is null if the extra is missing.
	 */
	@Override
	public void setView() {
		setContentView(R.layout.activity_baozi_detail);
		id = getIntent().getStringExtra(HONGBAO_ID_CODE);
	}

	/**
	 * The activity itself listens on the map button, store rows, phone row and grab button, so all
	 * of their clicks land in onClick; the favorite box gets its own listener in startInvoke.
	 */
	@Override
	public void initWidget() {
		guessLikeListView = (ListView) findViewById(R.id.guess_like_list_view);
		getHongbaoBt = (Button) findViewById(R.id.baozi_detail_get_hong_bao);
		mBaoZiMapBtn = findViewById(R.id.baozi_detail_map_btn);
		mBaoziPhoneLayout = findViewById(R.id.baozi_detail_phone_layout);
		mLikeLayout = findViewById(R.id.baozi_detail_like_layout);

		priceTv = (TextView) findViewById(R.id.price_tv);
		hasnumTv = (TextView) findViewById(R.id.hasnum_tv);
		timetipTv = (TextView) findViewById(R.id.timetip_tv);
		surplusTv = (TextView) findViewById(R.id.surplus_tv);
		startEndTimeTv = (TextView) findViewById(R.id.start_end_time_tv);
		favCb = (CheckBox) findViewById(R.id.baozi_detail_favorite);
		businessLayout = (RelativeLayout) findViewById(R.id.business_layout);
		businessNumberTv = (TextView) findViewById(R.id.baozi_detail_store_count);
		businessNameTv = (TextView) findViewById(R.id.baozi_detail_store_name);
		addressTv = (TextView) findViewById(R.id.baozi_detail_store_address);
		distanceTv = (TextView) findViewById(R.id.baozi_detail_store_distance);
		phoneTv = (TextView) findViewById(R.id.baozi_detail_phone_tv);
		nameTv = (TextView) findViewById(R.id.hongbao_detail_name_tv);
		themedescTv = (TextView) findViewById(R.id.hongbao_detail_themedesc_tv);
		hongbaoDetailIv = (ImageView) findViewById(R.id.hongbao_detail_picture_iv);
		businessDetailLayout = (RelativeLayout) findViewById(R.id.business_detail_layout);
		mShareImv = (ImageView) findViewById(R.id.title_share);

		mBaoZiMapBtn.setOnClickListener(this);
		guessLikeListView.setOnItemClickListener(this);
		businessLayout.setOnClickListener(this);
		getHongbaoBt.setOnClickListener(this);
		businessDetailLayout.setOnClickListener(this);
		mBaoziPhoneLayout.setOnClickListener(this);
	}

	/**
	 * Needs favCb from initWidget. The favorite listener is in place before the detail arrives,
	 * but a tap by a logged-in user sends nothing until hongBaoDetail is set.
	 */
	@Override
	public void startInvoke() {
		favCb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A logged-out tap is put on hold: LoginActivity opens, and onActivityResult
				// either sends the favorite request or, on cancel, undoes the toggle.
				if (!Constants.hasUserLogin()) {
					intent = new Intent(HongBaoDetailActivity.this,
							LoginActivity.class);
					intent.putExtra(LoginActivity.LOGIN_RESPONSE_CODE,
							FAVORITES_ADD_CANCEL_LOGIN_REQUEST);
					intent.putExtra(LoginActivity.LOGIN_REQUEST_TYPE, LoginActivity.LOGIN_TYPE_QIANGHONGBAO_CODE);
					startActivityForResult(intent,
							FAVORITES_ADD_CANCEL_LOGIN_REQUEST_CODE);
				} else if (hongBaoDetail != null) {
					callAdd2CancelActFav();
				}
			}
		});
		// Starts the only load of the detail; everything else on the screen waits for its reply.
		callGetDetailsById();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Every tap below reads hongBaoDetail, at once or on its reply, so none acts before the
		// detail has arrived.
		if (hongBaoDetail == null) {
			return;
		}
		// Dispatch by view id; the share dialog buttons arrive here too, because showShareToDialog
		// registers this activity on them.
		switch (v.getId()) {
		case R.id.baozi_detail_get_hong_bao:
			// A logged-out tap passes its string key as the login response code, which
			// onActivityResult reads back to retry callGrabBaozi.
			if (!Constants.hasUserLogin()) {
				Intent intent = new Intent(HongBaoDetailActivity.this,
						LoginActivity.class);
				intent.putExtra(LoginActivity.LOGIN_RESPONSE_CODE,
						QiangHongbao_USER_LOGIN_REQUEST);
				intent.putExtra(LoginActivity.LOGIN_REQUEST_TYPE, LoginActivity.LOGIN_TYPE_QIANGHONGBAO_CODE);
				startActivityForResult(intent,
						QIANGHONGBAO_USER_LOGIN_REQUEST_CODE);
				break;
			}
			// Reachable only while the button is clickable; putData turns clicking off for
			// statuses "2" to "7".
			callGrabBaozi();
			break;

		case R.id.business_layout:// 跳转到商户列表
			if (hongBaoDetail != null) {
				// The store list gets the packet id and the total store count under plain string
				// keys.
				intent = new Intent(this, StoreListActivity.class);
				intent.putExtra("id", hongBaoDetail.getId());
				intent.putExtra("bustotal", hongBaoDetail.getBustotal());
				startActivity(intent);
			}
			break;
		// These branches read hongBaoDetail and its business directly.
		case R.id.business_detail_layout: // 跳转到商户详情
			intent = new Intent(this, BusinessDetailActivity.class);
			intent.putExtra(BusinessDetailActivity.BUSINESS_ID_CODE, hongBaoDetail.getBusiness().getId());
			startActivity(intent);
			break;
		case R.id.baozi_detail_phone_layout:
			String phone = hongBaoDetail.getBusiness().getPhone();
			// An empty or missing phone number is skipped, so no call is started.
			if (!TextUtils.isEmpty(phone)) {
				startCallTelphone(phone);
			}
			break;
		case R.id.baozi_detail_map_btn: // 定位到商户位置
			// x is passed as longitude and y as latitude, with the business name as the map title.
			Intent inten = new Intent(HongBaoDetailActivity.this,
					MapActivity.class);
			inten.putExtra(MapActivity.MAP_LNG_CODE, hongBaoDetail.getBusiness()
					.getX());
			inten.putExtra(MapActivity.MAP_LAT_CODE, hongBaoDetail.getBusiness()
					.getY());
			inten.putExtra(MapActivity.MAP_TITLE_CODE, hongBaoDetail.getBusiness()
					.getName());
			startActivity(inten);
			break;
		case R.id.title_share:
			// Sharing needs a login. After the login returns, only the share icon's visibility is
			// updated, so the user taps again to share.
			if (Constants.hasUserLogin()) {
				showShareToDialog();
			} else {
				Intent intent = new Intent(HongBaoDetailActivity.this,
						LoginActivity.class);
				startActivityForResult(intent, SHARE_LOGIN_REQUEST_CODE);
			}
			break;

		case R.id.share_dialog_qq_tv:
			// Each share target closes the dialog first and builds the link by appending the
			// application's Guid to shareurl. QQ, Qzone and Weibo also get themedesc; WeChat and
			// Moments get only the title, link and picture.
			shareDialog.dismiss();
			shareToQQ(hongBaoDetail.getName(), hongBaoDetail.getThemedesc(),
					hongBaoDetail.getShareurl()
							+ KsApplication.getInstance().Guid,
					hongBaoDetail.getPicurl());
			break;
		case R.id.share_dialog_moments_tv:
			shareDialog.dismiss();
			shareToMomentsURL(hongBaoDetail.getName(), hongBaoDetail.getShareurl()
					+ KsApplication.getInstance().Guid,
					hongBaoDetail.getPicurl());
			break;
		case R.id.share_dialog_wechat_tv:
			shareDialog.dismiss();
			shareToWeChatUrl(hongBaoDetail.getName(), hongBaoDetail.getShareurl()
					+ KsApplication.getInstance().Guid,
					hongBaoDetail.getPicurl());
			break;
		case R.id.share_dialog_sina_tv:
			shareDialog.dismiss();
			shareToWeiBo(hongBaoDetail.getName(), hongBaoDetail.getThemedesc(),
					hongBaoDetail.getShareurl()
							+ KsApplication.getInstance().Guid,
					hongBaoDetail.getPicurl());
			break;
		case R.id.share_dialog_qzone_tv:
			shareDialog.dismiss();
			shareToQQZone(hongBaoDetail.getName(), hongBaoDetail.getThemedesc(),
					hongBaoDetail.getShareurl()
							+ KsApplication.getInstance().Guid,
					hongBaoDetail.getPicurl());
			break;

		default:
			break;
		}
	}

	/**
	 * Builds a new dialog anchored to the bottom and as wide as the display. Its five share
	 * targets go to onClick and its cancel button just dismisses it.
	 */
	private void showShareToDialog() {
		shareDialog = new Dialog(this, R.style.dialog_style);
		shareDialog.setContentView(R.layout.share_dialog_layout);
		shareDialog.getWindow().setGravity(Gravity.BOTTOM);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = shareDialog.getWindow().getAttributes();
		// The default display's width in pixels, so the sheet spans the whole screen.
		p.width = d.getWidth();
		shareDialog.getWindow().setAttributes(p);
		shareDialog.findViewById(R.id.share_dialog_moments_tv)
				.setOnClickListener(this);
		shareDialog.findViewById(R.id.share_dialog_wechat_tv)
				.setOnClickListener(this);
		shareDialog.findViewById(R.id.share_dialog_sina_tv).setOnClickListener(
				this);
		shareDialog.findViewById(R.id.share_dialog_qzone_tv)
				.setOnClickListener(this);
		shareDialog.findViewById(R.id.share_dialog_qq_tv).setOnClickListener(
				this);
		shareDialog.findViewById(R.id.share_dialog_cancel_btn)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						shareDialog.dismiss();
					}
				});
		shareDialog.show();
	}

	/**
	 * Opens another instance of this activity for the tapped recommendation, which loads its own
	 * detail by the id passed here.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		intent = new Intent(HongBaoDetailActivity.this,
				HongBaoDetailActivity.class);
		intent.putExtra(HongBaoDetailActivity.HONGBAO_ID_CODE,
				mGuessLikeAdapter.getItem(position).getId());
		startActivity(intent);
	}

	/**
	 * 请求接口，根据id获取HongBaoDetail信息
	 */
	private void callGetDetailsById() {
		// The progress dialog is closed in the reply, whatever the status code.
		showProgressDialog();
		RequestParams requestParams = new RequestParams();
		requestParams.put("id", id);
		requestParams.put("x", -1);
		requestParams.put("y", -1);
		requestParams.put("cityname", KsApplication.getInstance().mSelectCity);
		// If the application id is blank, mid is sent as 0; otherwise the stored id is sent.
		if ("".equals(KsApplication.getInstance().id)) {
			requestParams.put("mid", 0);
		} else {
			requestParams.put("mid", KsApplication.getInstance().id);
		}
		HttpRequestControl.getDetailsById(requestParams,
				new HttpRequestControl.HttpRequestListener() {

					@Override
					public void onRequestFinish(int statusCode,
							String responseValue) {
						dismissProgressDialog();
						// Only a 200 is parsed; other codes go to httpError. A 200 whose body
						// reports failure goes to apiError with the server's code and message, and
						// hongBaoDetail stays null.
						if (statusCode == 200) {
							HongBaoDetailBean hongbaoDetailBean = JsonParse
									.fromJson(responseValue,
											HongBaoDetailBean.class);
							if (hongbaoDetailBean.isSuccess()) {
								// The field must be set before putData, because putData and all
								// later handlers read it.
								hongBaoDetail = hongbaoDetailBean.getData();
								putData();
							} else {
								apiError(hongbaoDetailBean.getCode(),
										hongbaoDetailBean.getMsg());
							}
						} else {
							httpError(statusCode);
						}

					}
				});

	}

	/**
	 * 填充数据
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void putData() {
		// Runs after the first load and again after each grab. Rule rows are cleared and rebuilt
		// and the recommendation adapter is recreated, so a rerun does not duplicate content. The
		// JELLY_BEAN target covers the setBackground calls below.
		nameTv.setText(hongBaoDetail.getName());
		themedescTv.setText(hongBaoDetail.getThemedesc());
		priceTv.setText(Constants.formatPrice(hongBaoDetail.getPrice()));

		// For example, a hasnum of 12 shows "12人已获得".
		hasnumTv.setText(hongBaoDetail.getHasnum() + "人已获得");

		timetipTv.setText(hongBaoDetail.getTimetip());

		// 仅剩*个的处理
		if (hongBaoDetail.getSurplus() <= 0) { // 没有剩余的不显示
			surplusTv.setVisibility(View.GONE);
		} else { // 仅剩*个的显示
			// For example, a surplus of 3 shows "仅剩3个".
			surplusTv.setText("仅剩" + hongBaoDetail.getSurplus() + "个");
		}

		startEndTimeTv.setText(hongBaoDetail.getUsetimetip());
		// isfav is compared as text, so only the exact string "true" shows the packet as
		// favorited.
		if ("true".equals(hongBaoDetail.getIsfav())) {
			favCb.setChecked(true);
			favCb.setText("已收藏");
		} else {
			favCb.setChecked(false);
			favCb.setText("未收藏");
		}
		// For example, a bustotal of 5 shows "适用于5家门店 >>".
		businessNumberTv.setText("适用于" + hongBaoDetail.getBustotal() + "家门店 >>");
		// Expects the detail to carry a business object; this code and the business branches of
		// onClick read it without a check.
		businessNameTv.setText(hongBaoDetail.getBusiness().getName());
		addressTv.setText(hongBaoDetail.getBusiness().getAddress());
		if (hongBaoDetail.getBusiness().getDistance() < 0) {// 负数不显示
			distanceTv.setVisibility(View.GONE);
		} else {
			// Zero or more is shown with "km" appended to the value.
			distanceTv.setText(hongBaoDetail.getBusiness().getDistance() + "km");
		}

		phoneTv.setText(hongBaoDetail.getBusiness().getPhone());

		// 要抢红包的状态按钮
		// 1正常，2未开始，3结束，4抢完，5已抢，6收藏商户即送，7到店消费即送
		if ("1".equals(hongBaoDetail.getStatus())) {// 1正常
			getHongbaoBt.setText("我要抢");// (可抢)
			getHongbaoBt.setClickable(true);
		} else if ("2".equals(hongBaoDetail.getStatus())) {// 2未开始
			// Statuses "2" to "7" share one look: the button is not clickable, its background is
			// removed and its text color comes from get_hongbao_btn_text_color. Only the label
			// differs.
			getHongbaoBt.setText("未开始");
			getHongbaoBt.setClickable(false);
			getHongbaoBt.setBackground(null);
			getHongbaoBt.setTextColor(getResources().getColor(
					R.color.get_hongbao_btn_text_color));
		} else if ("3".equals(hongBaoDetail.getStatus())) {// 3结束
			getHongbaoBt.setText("已结束");
			getHongbaoBt.setClickable(false);
			getHongbaoBt.setBackground(null);
			getHongbaoBt.setTextColor(getResources().getColor(
					R.color.get_hongbao_btn_text_color));
		} else if ("4".equals(hongBaoDetail.getStatus())) {// 4抢完(已抢完)
			getHongbaoBt.setText("已抢完");
			getHongbaoBt.setClickable(false);
			getHongbaoBt.setBackground(null);
			getHongbaoBt.setTextColor(getResources().getColor(
					R.color.get_hongbao_btn_text_color));
		} else if ("5".equals(hongBaoDetail.getStatus())) {// 5已抢(已抢)
			getHongbaoBt.setText("已抢");
			getHongbaoBt.setClickable(false);
			getHongbaoBt.setBackground(null);
			getHongbaoBt.setTextColor(getResources().getColor(
					R.color.get_hongbao_btn_text_color));
		} else if ("6".equals(hongBaoDetail.getStatus())) {// 6(收藏商户即送)
			getHongbaoBt.setText("收藏商户即送");
			getHongbaoBt.setClickable(false);
			getHongbaoBt.setBackground(null);
			getHongbaoBt.setTextColor(getResources().getColor(
					R.color.get_hongbao_btn_text_color));
		} else if ("7".equals(hongBaoDetail.getStatus())) {// 7(到店消费即送)
			getHongbaoBt.setText("到店消费即送");
			getHongbaoBt.setClickable(false);
			getHongbaoBt.setBackground(null);
			getHongbaoBt.setTextColor(getResources().getColor(
					R.color.get_hongbao_btn_text_color));
		}

		// 红包详情标题图片
		String u = hongBaoDetail.getPicurl();
		if (TextUtils.isEmpty(u)) {
			u = "drawable://" + R.drawable.no_pic;
		}
		ImageLoad.loadImage(u, hongbaoDetailIv);
		// 红包规则
		LinearLayout parentLayout = (LinearLayout) findViewById(R.id.baozi_detail_rule_layout);

		CLog.d("parentLayout size ", parentLayout.getChildCount() + "");
		// Each newline-separated line of ruledesc becomes one inflated row. For example, "a\nb"
		// gives two rows, and split drops trailing empty pieces.
		String[] ruleArrays = hongBaoDetail.getRuledesc().split("\n");
		// Clearing first keeps a redraw after a grab from adding a second copy of the rules.
		parentLayout.removeAllViews();
		if (ruleArrays != null && ruleArrays.length > 0) {
			int count = ruleArrays.length;
			for (int i = 0; i < count; i++) {
				View ruleView = getLayoutInflater().inflate(
						R.layout.hongbao_detail_rule_item_layout, null);
				TextViewItem ruleTV = (TextViewItem) ruleView
						.findViewById(R.id.hongbao_detail_ruledesc_tv);
				ruleTV.setText(ruleArrays[i]);
				parentLayout.addView(ruleView);
			}
		}

		// The recommendation section is hidden when reclist is null or empty, so onItemClick
		// cannot fire before mGuessLikeAdapter exists.
		if (hongBaoDetail.getReclist() == null
				|| hongBaoDetail.getReclist().size() == 0) {
			mLikeLayout.setVisibility(View.GONE);
		} else {
			mLikeLayout.setVisibility(View.VISIBLE);
			mGuessLikeAdapter = new HongbaoListViewAdapter(this);
			mGuessLikeAdapter.addHongBaoList(hongBaoDetail.getReclist());
			guessLikeListView.setAdapter(mGuessLikeAdapter);
		}
	}

	/**
	 * 动作抢红包接口
	 */
	private void callGrabBaozi() {
		// Sends the packet id with the stored member id and token. On success, skip "0" opens the
		// success screen and redraws the button as grabbed. Skip "1" opens the bank card screen,
		// and onActivityResult marks the packet grabbed when it returns. Other skip values do
		// nothing.
		showProgressDialog();
		RequestParams requestParams = new RequestParams();
		requestParams.put("id", id);
		requestParams.put("mid", KsApplication.getInstance().id);
		requestParams.put("token", KsApplication.getInstance().token);
		HttpRequestControl.grabBaozi(requestParams,
				new HttpRequestControl.HttpRequestListener() {

					@Override
					public void onRequestFinish(int statusCode,
							String responseValue) {
						dismissProgressDialog();
						if (statusCode == 200) {
							QianghongbaoBean grabBaozi = JsonParse.fromJson(
									responseValue, QianghongbaoBean.class);
							if (grabBaozi.isSuccess()) {
								if ("0".equals(grabBaozi.getData().getSkip())) {// 抢到红包
									intent = new Intent(
											HongBaoDetailActivity.this,
											GetHongbaoSuccessActivity.class);
									startActivity(intent);
									// Setting status "5" locally and rerunning putData turns the
									// button into the disabled "已抢" state without reloading the
									// detail.
									hongBaoDetail.setStatus("5");
									putData();
								}
								if ("1".equals(grabBaozi.getData().getSkip())) {// 跳转到关联银行卡页面
									intent = new Intent(
											HongBaoDetailActivity.this,
											GuanLianCardActivity.class);
									startActivityForResult(intent,
											QIANGHONGBAP_ADD_BANK);
								}
							} else {
								apiError(grabBaozi.getCode(),
										grabBaozi.getMsg());
							}

						} else {
							httpError(statusCode);
						}
					}
				});
	}

	/**
	 * 红包收藏
	 */
	private void callAdd2CancelActFav() {
		// A login from a screen whose detail never arrived has nothing to send.
		if (hongBaoDetail == null) {
			return;
		}
		// The request carries no add or remove flag, only mid, token and actid; the checkbox is
		// kept in step with the reply.
		showProgressDialog();
		RequestParams requestParams = new RequestParams();
		requestParams.put("mid", KsApplication.getInstance().id);
		requestParams.put("token", KsApplication.getInstance().token);
		requestParams.put("actid", hongBaoDetail.getId());

		HttpRequestControl.add2CancelActFav(requestParams,
				new HttpRequestControl.HttpRequestListener() {

					@Override
					public void onRequestFinish(int statusCode,
							String responseValue) {
						dismissProgressDialog();
						if (statusCode == 200) {
							// The checkbox has already toggled itself by the time this runs. On
							// success the label is set to match the new state. On a refusal or an
							// HTTP error the toggle is reversed.
							BaseBean favorite = JsonParse.fromJson(
									responseValue, BaseBean.class);
							if (favorite.isSuccess()) {
								// Success only sets the label: a checked box reads "已收藏" and an
								// unchecked one "未收藏".
								if (favCb.isChecked()) {
									favCb.setText("已收藏");
								} else {
									favCb.setChecked(false);
									favCb.setText("未收藏");
								}
							} else {
								// Flipping the box back restores the state that its unchanged
								// label still describes.
								favCb.setChecked(!favCb.isChecked());
							}
							toastPrintShort(HongBaoDetailActivity.this,
									favorite.getMsg());
						} else {
							if (favCb.isChecked()) {
								favCb.setText("未收藏");
								favCb.setChecked(false);
							} else {
								favCb.setChecked(true);
								favCb.setText("已收藏");
							}
							httpError(statusCode);
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Any successful return refreshes the share icon from the current login state.
			mShareImv.setVisibility(Constants.hasUserLogin() ? View.VISIBLE
					: View.GONE);

			// Only sent from the grab button. The grab is retried only when the returned Intent
			// has RESULT_OK under this key, or no int, which reads as the same -1. These branches
			// expect the login screen to return a non-null Intent with RESULT_OK.
			if (requestCode == QIANGHONGBAO_USER_LOGIN_REQUEST_CODE) {
				// 回到当前页抢红包要请求的方法
				int loginResponseId = data
						.getIntExtra(QiangHongbao_USER_LOGIN_REQUEST, -1);
				if (loginResponseId == RESULT_OK) {
					callGrabBaozi();
				}
			}
			// Favorite retry after a login: the box already shows the toggled state, and the reply
			// decides whether it stays.
			if (requestCode == FAVORITES_ADD_CANCEL_LOGIN_REQUEST_CODE) {
				// 回到当前页收藏要请求的方法
				int loginResponseId = data
						.getIntExtra(FAVORITES_ADD_CANCEL_LOGIN_REQUEST, -1);
				if (loginResponseId == RESULT_OK) {
					callAdd2CancelActFav();
				}
			}
		} else if (requestCode == FAVORITES_ADD_CANCEL_LOGIN_REQUEST_CODE) {
			// A cancelled login switches back the checkbox the tap toggled.
			favCb.setChecked(!favCb.isChecked());
		}
		// Runs for any result code, including a cancelled card screen. Returning from the bank
		// card screen is treated as a finished grab, so status becomes "5" and the page is
		// redrawn. The card screen itself opens the success page.
		if (requestCode == QIANGHONGBAP_ADD_BANK) {
			// Relies on hongBaoDetail being set; the card screen opens only from a grab reply, and
			// grabs start from onClick after the detail has loaded.
			hongBaoDetail.setStatus("5");
			putData();
		}
	}
}
