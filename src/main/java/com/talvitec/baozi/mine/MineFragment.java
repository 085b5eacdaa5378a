/*
 * The "mine" tab shows the user's nickname and avatar and badges with the hongbao and
 * unread-message counts, and opens the matching screen for each entry tapped. initWidget binds the
 * views once and makes the fragment the click listener for all of them. onClick then dispatches by
 * view id, reusing the intent field. Display data is read from the KsApplication singleton in
 * onResume, so it is refreshed each time the fragment resumes. The statistics request is sent only
 * when a user is logged in.
 */
package com.talvitec.baozi.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvitec.baozi.activity.MainActivity;
import com.talvitec.baozi.android.KsApplication;
import com.talvitec.baozi.android.R;
import com.talvitec.baozi.base.BaseFragment;
import com.talvitec.baozi.bean.StatisticsInfoBean;
import com.talvitec.baozi.mine.servicecenter.ServiceCenterActivity;
import com.talvitec.baozi.net.HttpRequestControl;
import com.talvitec.baozi.net.ImageLoad;
import com.talvitec.baozi.net.JsonParse;
import com.talvitec.baozi.util.Constants;
import com.talvitec.baozi.util.SpUtil;
import com.talvitec.baozi.widget.AutoImageButton;
import com.talvitec.baozi.widget.RoundedImageView;
import com.loopj.android.http.RequestParams;

/**
 * 我的，进入显示Layout
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

	private final String TAG = getClass().getName();

	/** 跳转到页面 */
	private Intent intent;

	private TextView mNickNameTv, mMineFavTv, mMineBankCardTv, mMineExpendTv, toServiceCenter;

	private RelativeLayout mine_frag_to_my_message;
	private View mMineHongBaoView;

	private AutoImageButton mTwoDimensionCode;

	private TextView mMineHongBaoCountTv;
	private TextView messagecountTv;

	private ImageButton informationIb;
	
	private RoundedImageView headIv;

	@Override
	public View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing the container with attach set to false gives the root layout parameters from the
		// parent without adding the view to it.
		return inflater.inflate(R.layout.frag_mine_page, container, false);
	}

	/**
	 * 初始化
	 */
	@Override
	public void initWidget(View view) {

		mNickNameTv = (TextView) view.findViewById(R.id.mine_page_nickname_tv);

		toServiceCenter = (TextView) view.findViewById(R.id.mine_frag_to_service_center);

		mine_frag_to_my_message = (RelativeLayout) view.findViewById(R.id.mine_frag_to_my_message);

		mMineHongBaoView = view.findViewById(R.id.mine_frag_to_my_hongbao_layout);
		mMineHongBaoCountTv = (TextView) view.findViewById(R.id.mine_frag_my_hongbao_count_tv);

		mMineFavTv = (TextView) view.findViewById(R.id.mine_fav_tv);
		mMineBankCardTv = (TextView) view.findViewById(R.id.mine_bank_card_tv);
		mMineExpendTv = (TextView) view.findViewById(R.id.mine_expend_tv);

		informationIb = (ImageButton) view.findViewById(R.id.information_imageButton);

		mTwoDimensionCode = (AutoImageButton) view.findViewById(R.id.frag_mine_page_two_dimension_code_btn);
		headIv = (RoundedImageView) view.findViewById(R.id.head_iv);
		messagecountTv = (TextView) view.findViewById(R.id.mine_message_count_tv);

		// Every view shares this one listener, so each view id registered here needs a case in
		// onClick or its taps do nothing.
		toServiceCenter.setOnClickListener(this);
		mine_frag_to_my_message.setOnClickListener(this);
		mMineHongBaoView.setOnClickListener(this);
		mMineFavTv.setOnClickListener(this);
		mMineBankCardTv.setOnClickListener(this);
		mMineExpendTv.setOnClickListener(this);
		informationIb.setOnClickListener(this);
		headIv.setOnClickListener(this);
		mTwoDimensionCode.setOnClickListener(this);
	}

	/**
	 * Nothing is loaded here; the data work sits in onResume so it reruns whenever the fragment
	 * resumes.
	 */
	@Override
	public void startInvoke(View view) {

	}

	@Override
	public void onResume() {
		super.onResume();

		// Falls back to the mobile number when the nickname is null or empty.
		mNickNameTv.setText(!TextUtils.isEmpty(KsApplication.getInstance().nickName) ? KsApplication.getInstance().nickName
				: KsApplication.getInstance().mobile);

		String url = KsApplication.getInstance().Photo;
		url = TextUtils.isEmpty(url) ? "drawable://" + R.drawable.login_background : url;
		ImageLoad.loadImage(url, headIv);

		// The statistics request needs the stored id and token, so it is skipped when no user is
		// logged in and the badges keep their previous state.
		if (Constants.hasUserLogin()) {
			callStatisticsInfo();
		}

	}

	/**
	 * 获得统计的红包个数
	 */
	public void callStatisticsInfo() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("mid", KsApplication.getInstance().id);
		requestParams.put("token", KsApplication.getInstance().token);

		HttpRequestControl.statisticsInfo(requestParams, new HttpRequestControl.HttpRequestListener() {

			@Override
			public void onRequestFinish(int statusCode, String responseValue) {
				if (statusCode == 200) {
					StatisticsInfoBean sbean = JsonParse.fromJson(responseValue, StatisticsInfoBean.class);
					if (sbean.isSuccess()) {
						// redcount arrives as text; a null or non-numeric value makes
						// Integer.parseInt throw NumberFormatException.
						int count = Integer.parseInt(sbean.getData().getRedcount());
						// The badge shows only for a count above zero, but its text is the raw
						// string as received.
						mMineHongBaoCountTv.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
						mMineHongBaoCountTv.setText(sbean.getData().getRedcount());

						if (sbean.getData().getMessagecount() == 0) {
							messagecountTv.setVisibility(View.GONE);
						} else {
							messagecountTv.setVisibility(View.VISIBLE);
							// Appending "" turns the int into text; setText with a bare int would
							// be read as a string resource id.
							messagecountTv.setText(sbean.getData().getMessagecount() + "");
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mine_fav_tv:// 点击我的收藏

			intent = new Intent(getActivity(), MineFavActivity.class);
			startActivity(intent);
			break;

		case R.id.mine_expend_tv:

			intent = new Intent(getActivity(), MineExpendActivity.class);
			startActivity(intent);

			break;

		case R.id.mine_bank_card_tv:

			intent = new Intent(getActivity(), MineBankCardActivity.class);
			startActivity(intent);
			break;

		// Both the info button and the avatar go through callStartMineInfoActivity.
		case R.id.information_imageButton:
		case R.id.head_iv:
			callStartMineInfoActivity();
			break;

		case R.id.mine_frag_to_my_hongbao_layout:
			intent = new Intent(getActivity(), MineHongbaoActivity.class);
			startActivity(intent);
			break;

		case R.id.mine_frag_to_my_message:
			intent = new Intent(getActivity(), MineMessageActivity.class);
			startActivity(intent);
			break;

		case R.id.mine_frag_to_service_center:
			intent = new Intent(getActivity(), ServiceCenterActivity.class);
			startActivity(intent);
			break;

		case R.id.frag_mine_page_two_dimension_code_btn:

			intent = new Intent(mActivity, TwoDimensionCodeActivity.class);
			// The code image URL comes from shared preferences; when none is stored the no_pic
			// drawable URI is passed instead, under the extra key two_dimension_code_imv.
			String url = SpUtil.getStringSp(SpUtil.USER_TWO_DIMENSION_CODE_URL);
			if (TextUtils.isEmpty(url)) {
				url = "drawable://" + R.drawable.no_pic;
			}
			intent.putExtra("two_dimension_code_imv", url);
			startActivity(intent);

			break;
		}

	}

	/**
	 * Delegates to the host activity, which must be a MainActivity; any other host makes the cast
	 * throw ClassCastException.
	 */
	private void callStartMineInfoActivity() {
		((MainActivity) mActivity).startToMineInfoActivity();
	}

}
