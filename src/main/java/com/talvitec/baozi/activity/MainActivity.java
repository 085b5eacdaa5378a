/*
 * Hosts four tab fragments (home, hongbao, shangjin, mine) behind a bottom RadioGroup and swaps
 * them through addFragmentStack. The Mine tab requires login: without a logged-in user,
 * LoginActivity is started for a result, and onActivityResult decides which tab to show
 * afterwards. City switching and profile editing are also started for a result and handled there.
 * Back must be pressed twice within two seconds to close.
 */
package com.talvitec.baozi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.android.pushservice.PushManager;
import com.talvitec.baozi.android.R;
import com.talvitec.baozi.base.BaseFragment;
import com.talvitec.baozi.base.BaseFragmentActivity;
import com.talvitec.baozi.home.CityIndexActivity;
import com.talvitec.baozi.home.HomeFragment;
import com.talvitec.baozi.hongbao.HongBaoFragment;
import com.talvitec.baozi.login.LoginActivity;
import com.talvitec.baozi.mine.MineFragment;
import com.talvitec.baozi.mine.MineInformationActivity;
import com.talvitec.baozi.money.ShangJinFragment;
import com.talvitec.baozi.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * This is the extra key under which LoginActivity is expected to return its own result code;
	 * onActivityResult reads it back.
	 */
	private final String MAIN_USER_LOGIN_REQUEST = "main_login_request_code";
	/** 首页登录请求对应的动作 */
	private final int MAIN_USER_LOGIN_REQUEST_CODE = 1;
	/** 切换城市对应的动作 */
	private final int SWITCH_CITY_CODE = 2;
	/** 修改个人信息对应的动作 */
	private final int MINE_INFO_CODE = 3;

	/** 如果需要首页“我的”模块登录时使用此标示 */
	public static final String IS_OPEN_LOGIN = "open_login";
	/** 底部menu */
	private RadioGroup main_tab_group;

	/**
	 * A fragment's index in this list is its tab index; startInvoke adds them in the order home,
	 * hongbao, shangjin, mine to match RadioGroup children 0 to 3.
	 */
	private List<BaseFragment> frags;// 需要加载的主界面碎片

	private HomeFragment homeFragment;// 首页碎片

	private HongBaoFragment hongBaoFrag; // 红包碎片

	private ShangJinFragment shangJinFrag; // 商金界面碎片

	private MineFragment mineFrag; // 我的界面碎片
	/**
	 * Holds the last non-Mine tab shown; after a login attempt it decides where the user lands.
	 */
	private int mTabIndex = 0;
	/**
	 * Back presses less than waitTime milliseconds apart exit the app; touchTime holds the time of
	 * the last press.
	 */
	long waitTime = 2000;
	long touchTime = 0;

	@Override
	public void setView() {
		setContentView(R.layout.activity_main);
	}

	@Override
	public void initWidget() {
		frags = new ArrayList<BaseFragment>();
		homeFragment = new HomeFragment();
		hongBaoFrag = new HongBaoFragment();
		shangJinFrag = new ShangJinFragment();
		mineFrag = new MineFragment();
		main_tab_group = (RadioGroup) findViewById(R.id.main_tab_group);
	}

	@Override
	public void startInvoke() {
		// 绑定百度推送服务
		bindBaiduPushService();

		// frags is filled before child 0 is checked, because checking it fires onCheckedChanged,
		// which reads frags.
		frags.add(homeFragment);
		frags.add(hongBaoFrag);
		frags.add(shangJinFrag);
		frags.add(mineFrag);
		main_tab_group.setOnCheckedChangeListener(this);
		((RadioButton) main_tab_group.getChildAt(0)).setChecked(true);

		// Callers pass IS_OPEN_LOGIN as true to land on Mine, which runs the login check.
		boolean isOpenLogin = getIntent().getBooleanExtra(IS_OPEN_LOGIN, false);
		if (isOpenLogin) {
			((RadioButton) main_tab_group.getChildAt(3)).setChecked(true);
		}
	}

	/**
	 * 绑定百度推送服务
	 */
	private void bindBaiduPushService() {
		PushManager.startWork(MainActivity.this, 0, "BAIDU_PUSH_API_KEY_PLACEHOLDER");

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The first three tabs record mTabIndex and show their fragment directly; Mine goes
		// through the login check and leaves mTabIndex unchanged.
		switch (checkedId) {
		case R.id.main_radio_button_home:
			mTabIndex = 0;
			addFragmentStack(frags, R.id.main_added_frag_layout, mTabIndex);
			break;
		case R.id.main_radio_button_hongbao:
			mTabIndex = 1;
			addFragmentStack(frags, R.id.main_added_frag_layout, mTabIndex);
			break;
		case R.id.main_radio_button_shangjin:
			mTabIndex = 2;
			addFragmentStack(frags, R.id.main_added_frag_layout, mTabIndex);
			break;
		case R.id.main_radio_button_mine:
			userAuthLogin();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
	}

	public void startToCityIndexActivity() {
		Intent intent = new Intent(MainActivity.this, CityIndexActivity.class);
		startActivityForResult(intent, SWITCH_CITY_CODE);
	}

	public void startToMineInfoActivity() {
		Intent intent = new Intent(MainActivity.this, MineInformationActivity.class);
		startActivityForResult(intent, MINE_INFO_CODE);
	}

	/**
	 * 检查用户是否已经登录
	 */
	private void userAuthLogin() {

		// When no user is logged in, the Mine fragment is not shown yet and its radio button stays
		// checked while LoginActivity runs; onActivityResult settles the tab.
		if (!Constants.hasUserLogin()) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra(LoginActivity.LOGIN_RESPONSE_CODE, MAIN_USER_LOGIN_REQUEST);
			intent.putExtra(LoginActivity.LOGIN_REQUEST_TYPE, LoginActivity.LOGIN_TYPE_NORMAL_CODE);
			startActivityForResult(intent, MAIN_USER_LOGIN_REQUEST_CODE);

		} else {
			addFragmentStack(frags, R.id.main_added_frag_layout, 3);
		}
	}

	/**
	 * 调用首页碎片
	 */
	public void callHomeFrag() {
		RadioButton radioBtn = (RadioButton) main_tab_group.getChildAt(0);
		radioBtn.setChecked(true);
	}

	/**
	 * 转到商金首页
	 */
	public void callMineShangJinFrag() {
		RadioButton radioBtn = (RadioButton) main_tab_group.getChildAt(2);
		radioBtn.setChecked(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// If both resultCode and the returned extra report success, mTabIndex becomes 3; otherwise
		// the previous tab is restored, so cancelling login from Home re-checks child 0 and shows
		// the home fragment.
		case MAIN_USER_LOGIN_REQUEST_CODE:
			if (resultCode == Activity.RESULT_OK) {
				int res = data.getIntExtra(MAIN_USER_LOGIN_REQUEST, -1);
				if (res == Activity.RESULT_OK) {
					mTabIndex = 3;
				}

			}
			// The explicit addFragmentStack below covers the case where this button is already
			// checked, since RadioGroup fires no change callback then.
			RadioButton radioBtn = (RadioButton) main_tab_group.getChildAt(mTabIndex);
			radioBtn.setChecked(true);
			addFragmentStack(frags, R.id.main_added_frag_layout, mTabIndex);
			break;
		// Any result from the city picker, including a cancel, asks the home fragment to recheck
		// its city name.
		case SWITCH_CITY_CODE:
			homeFragment.detectionCityName();
			break;
		case MINE_INFO_CODE:
			// Only a successful profile edit sends the user back to the home tab.
			if (resultCode == Activity.RESULT_OK)
				callHomeFrag();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		long currentTime = System.currentTimeMillis();
		// A first press, or one more than 2000 ms after the last, only shows the hint toast and
		// stamps touchTime; for example, presses at 5000 ms and 6500 ms exit, while presses at
		// 5000 ms and 7500 ms only toast twice.
		if ((currentTime - touchTime) >= waitTime) {
			toastPrintShort(this, R.string.main_activity_back_exit_text);
			touchTime = currentTime;
		} else {
			finish();
		}
	}
}
