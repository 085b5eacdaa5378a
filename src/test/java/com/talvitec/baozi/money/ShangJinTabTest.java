/*
 * Checks the main screen's rewards tab in its signed-out and signed-in forms, and the screens its
 * entries start. rewardsTab sets up MainActivity, selects the tab and settles so that loaded
 * answers are shown. opened clicks an entry and returns the class name of the activity it started.
 * Where a test signs in, it does so before rewardsTab is built, and a second account with 20.00
 * shows withdrawal closed.
 */
package com.talvitec.baozi.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.talvitec.baozi.AppTest;
import com.talvitec.baozi.activity.MainActivity;
import com.talvitec.baozi.android.R;
import com.talvitec.baozi.guide.ShangJinGuideActivity;
import com.talvitec.baozi.login.LoginActivity;
import com.talvitec.baozi.mine.MineFriendListActivity;
import com.talvitec.baozi.mine.MineHongbaoActivity;
import com.talvitec.baozi.mine.MineMessageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ShangJinTabTest extends AppTest {

	/** MainActivity on the rewards tab, answers in. */
	MainActivity rewardsTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_radio_button_shangjin).performClick();
		settle();
		return main;
	}

	/**
	 * Clicks the entry and returns the class name of the next started activity, so each call
	 * checks the intent its own click started.
	 */
	static String opened(Activity a, int id) {
		click(a, id);
		return started(a);
	}

	@Test
	public void signedOutShowsEarnersAndAsksRewardsLogin() {
		MainActivity main = rewardsTab();
		assertEquals(View.VISIBLE, main.findViewById(R.id.frag_shangjin_before_login_layout).getVisibility());
		// Signed out, the tab shows a total of 411.50 and five earner rows, the first at 268.50.
		assertEquals("411.50", text(main, R.id.frag_shangjin_before_login_page_all_tv));
		ViewGroup rows = (ViewGroup) main.findViewById(R.id.frag_shangjin_before_login_parent_layout);
		assertEquals(5, rows.getChildCount());
		assertEquals("包子用户", text(rows.getChildAt(0), R.id.frag_shangjin_before_login_item_name_tv));
		assertEquals("268.50", text(rows.getChildAt(0), R.id.frag_shangjin_before_login_item_money_tv));

		main.findViewById(R.id.zhuan_shangjin_button).performClick();
		Intent in = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), in.getComponent().getClassName());
		// The default of -1 makes a missing request type fail the check.
		assertEquals(LoginActivity.LOGIN_TYPE_ZHUANSHANGJIN_CODE, in.getIntExtra(LoginActivity.LOGIN_REQUEST_TYPE, -1));
		assertEquals(ShangJinGuideActivity.class.getName(), opened(main, R.id.common_layout_shangjin_hongbao_guide_tv));
	}

	@Test
	public void signedInShowsCountsEarningsAndEntries() {
		signIn();
		MainActivity main = rewardsTab();
		assertEquals(View.GONE, main.findViewById(R.id.frag_shangjin_before_login_layout).getVisibility());
		// The coupon and friend counts carry the 个 suffix, while the message count of 4 is bare.
		assertEquals("8个", text(main, R.id.frag_shangjin_page_hongbao_number_tv));
		assertEquals("12个", text(main, R.id.frag_shangjin_page_friend_tv));
		assertEquals("4", text(main, R.id.shangjin_message_tv));
		assertEquals("268.50", text(main, R.id.frag_shangjin_view_pager_one_num_tv));
		assertTrue(main.findViewById(R.id.frag_shangjinchi_withdraw_tv).isClickable());
		// The right switch turns to the week, month, year and total page. Its total matches the
		// first page's figure, 268.50.
		main.findViewById(R.id.pager_switch_right).performClick();
		assertEquals("30.00", text(main, R.id.shangjin_viewpager_two_week_tv));
		assertEquals("80.50", text(main, R.id.shangjin_viewpager_two_month_tv));
		assertEquals("168.50", text(main, R.id.shangjin_viewpager_two_year_tv));
		assertEquals("268.50", text(main, R.id.shangjin_viewpager_two_sum_tv));

		assertEquals(WithDrawActivity.class.getName(), opened(main, R.id.frag_shangjinchi_withdraw_tv));
		assertEquals(WithDrawHistoryActivity.class.getName(), opened(main, R.id.frag_shangjinchi_withdraw_history_tv));
		assertEquals(MineHongbaoActivity.class.getName(), opened(main, R.id.frag_shangjin_page_hongbao_layout));
		assertEquals(MineFriendListActivity.class.getName(), opened(main, R.id.frag_shangjin_page_friend_layout));
		assertEquals(MineMessageActivity.class.getName(), opened(main, R.id.common_layout_shangjin_title_msg_layout));
	}

	@Test
	public void withdrawClosedBelow100() {
		// This account holds 20.00, which is under 100, so withdrawal cannot be clicked and shows
		// the pressed-look background.
		signIn("13900139000", PASSWORD);
		MainActivity main = rewardsTab();
		assertEquals("20.00", text(main, R.id.frag_shangjin_view_pager_one_num_tv));
		View withdraw = main.findViewById(R.id.frag_shangjinchi_withdraw_tv);
		assertFalse(withdraw.isClickable());
		assertEquals(R.drawable.shangjin_tixian_button_press, shadowOf(withdraw.getBackground()).getCreatedFromResId());
	}
}
