/*
 * Covers the money screens: the withdraw confirmation dialog, the withdraw history list, and the
 * friend list with its all and today tabs. The history tests page, refresh and handle a refused
 * session. Each test signs in, opens the screen and lets pending work finish before it reads rows
 * through rows and rowText. The history has 12 entries and the friend list 12 friends, so one
 * load-more of 2 rows ends the paging.
 */
package com.talvitec.baozi.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talvitec.baozi.AppTest;
import com.talvitec.baozi.android.KsApplication;
import com.talvitec.baozi.android.R;
import com.talvitec.baozi.mine.MineFriendListActivity;
import com.talvitec.baozi.widget.listview.XListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MoneyScreensTest extends AppTest {

	@Test
	public void withdrawConfirmShowsDialog() {
		signIn();
		WithDrawActivity a = open(WithDrawActivity.class);
		settle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // only the login's progress dialog so far
		a.findViewById(R.id.with_draw_confirm_btn).performClick();
		View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("您已提现成功！", text(d, R.id.dialog_confirm_title_tv));
		assertEquals("您的银行账户将在3~5个工作日内收到提现金额", text(d, R.id.dialog_confirm_msg_tv));
	}

	@Test
	public void withdrawHistoryPagesToTotal() {
		signIn();
		WithDrawHistoryActivity a = open(WithDrawHistoryActivity.class);
		settle();
		ListView list = (ListView) a.findViewById(R.id.with_draw_history_listview);
		assertEquals("150.00", text(list, R.id.with_draw_top_num_tv));
		assertEquals(10, rows(list));
		assertEquals("15.00", rowText(list, 0, R.id.with_draw_history_money_tv));
		assertEquals("工商银行", rowText(list, 0, R.id.with_draw_history_bankname_tv));
		assertEquals("6222****1234", rowText(list, 0, R.id.with_draw_history_bankcode_tv));
		assertEquals("2025-03-23 10:00", rowText(list, 0, R.id.with_draw_history_date_tv));
		loadMore(list);
		settle();
		// Load-more adds the last 2 of 12 entries, the oldest dated 2025-01-05. The footer hides
		// because nothing is left.
		assertEquals(12, rows(list));
		assertEquals("2025-01-05 10:00", rowText(list, 11, R.id.with_draw_history_date_tv));
		assertEquals(View.GONE, list.findViewById(R.id.xlistview_footer_content).getVisibility());
	}

	/** A refresh tells the list at once that its rows are gone; a refused page is asked again. */
	@Test
	public void withdrawHistoryRefreshWhileScrollingAndRefusedPage() {
		signIn();
		XListView list = open(WithDrawHistoryActivity.class).findViewById(R.id.with_draw_history_listview);
		waitUntil("page 1", () -> rows(list) == 10);
		// 10 rows on the first page, 12 entries in all.
		refreshThenRetryARefusedPage(list, 10, 12);
	}

	@Test
	public void friendsTodayAndAllWithCounts() {
		signIn();
		MineFriendListActivity a = open(MineFriendListActivity.class);
		settle();
		ListView list = (ListView) a.findViewById(R.id.mine_friend_list_listview);
		TextView all = (TextView) a.findViewById(R.id.mine_friend_list_all_count_tv);
		TextView now = (TextView) a.findViewById(R.id.mine_friend_list_now_count_tv);
		assertEquals("12", all.getText().toString());
		assertEquals(View.VISIBLE, all.getVisibility());
		// On the all tab only the all count is shown, and the today count stays hidden until its
		// tab is picked.
		assertEquals(View.GONE, now.getVisibility());
		assertEquals(10, rows(list));
		assertEquals("阿三", rowText(list, 0, R.id.friend_name_tv));
		loadMore(list);
		settle();
		assertEquals(12, rows(list));
		assertEquals("十四", rowText(list, 11, R.id.friend_name_tv));

		// Switching to today replaces the 12 rows with 3 friends.
		a.findViewById(R.id.mine_friend_list_now_radiobtn).performClick();
		settle();
		assertEquals("3", now.getText().toString());
		assertEquals(View.VISIBLE, now.getVisibility());
		assertEquals(3, rows(list));
		// The picked tab's count gets the red background and the other count the gray one.
		assertEquals(R.drawable.msg_red_bg, shadowOf(now.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.msg_gray_bg, shadowOf(all.getBackground()).getCreatedFromResId());
	}

	@Test
	public void withdrawHistoryToastsTheServerRefusal() {
		signIn();
		// The token is replaced after sign-in so that the next request is refused, and the
		// server's refusal appears as a toast.
		KsApplication.getInstance().token = "expired";
		open(WithDrawHistoryActivity.class);
		settle();
		assertEquals("请先登录", lastToast());
	}
}
