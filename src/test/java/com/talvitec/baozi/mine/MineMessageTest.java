/*
 * Covers the message list and the mine tab's unread badge. One test pages to all 12 messages,
 * checks red points on unread rows and deletes a message through a long press and the confirm
 * dialog. Another goes from the main screen into the list and a detail, then checks that the read
 * row loses its point and the badge drops from 4 to 3. The new read state is only checked after
 * the list fetches again and the main activity is paused and resumed.
 */
package com.talvitec.baozi.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.talvitec.baozi.activity.MainActivity;
import com.talvitec.baozi.android.R;
import com.talvitec.baozi.widget.listview.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MineMessageTest extends MineTestBase {

	@Test
	public void listPagesUnreadMarksAndDelete() {
		signIn();
		MineMessageActivity a = open(MineMessageActivity.class);
		assertEquals("我的消息", text(a, R.id.common_activity_title_layout_title));
		XListView lv = a.findViewById(R.id.mine_message_listview);
		waitUntil("page 1", () -> rows(lv) == 10);
		assertEquals("系统通知", text(row(lv, 0), R.id.message_title));
		assertEquals("五一活动即将开始。", text(row(lv, 0), R.id.message_content));
		assertEquals("2025-04-04 08:00", text(row(lv, 0), R.id.message_time));
		// Row 0 is unread and shows the red point, while row 4 is read and hides it.
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.message_red_point_iv).getVisibility());
		assertEquals(View.GONE, row(lv, 4).findViewById(R.id.message_red_point_iv).getVisibility());
		loadMore(lv);
		waitUntil("page 2", () -> rows(lv) == 12);
		// All 12 messages are now shown, so the footer hides.
		assertFalse(canLoadMore(lv));

		longPressRow(lv, 0);
		confirmDelete("确定删除这条消息吗？");
		// After deleting 1 of 12 the list holds 10 rows, not 11, and row 0 is the former second
		// message, so the list was reloaded from its first page.
		waitUntil("deleted", () -> "删除成功".equals(lastToast()) && rows(lv) == 10
				&& text(row(lv, 0), R.id.message_title).equals("红包将过期"));
		// 10 of the remaining 11 are shown, so the footer comes back.
		assertTrue(canLoadMore(lv));
	}

	/** From the mine tab: reading a message marks it read, and the tab's unread badge follows. */
	@Test
	public void readingMarksReadAndUnreadCountFollows() {
		signIn();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.main_radio_button_mine).performClick();
		// The badge starts at 4 unread messages.
		waitUntil("badge 4", () -> "4".equals(badge(main.get())));
		main.get().findViewById(R.id.mine_frag_to_my_message).performClick();
		MineMessageActivity list = follow(main.get(), MineMessageActivity.class);
		XListView lv = list.findViewById(R.id.mine_message_listview);
		waitUntil("list", () -> rows(lv) == 10);
		clickRow(lv, 0);
		MessageDetailActivity d = follow(list, MessageDetailActivity.class);
		assertEquals("系统通知", text(d, R.id.mine_message_detail_name_tv));
		assertEquals("2025-04-04 08:00", text(d, R.id.mine_message_detail_time_tv));
		assertEquals("五一活动即将开始。", text(d, R.id.mine_message_detail_content_tv));
		// Lets pending work of the detail screen run before the list is asked for again.
		settle();

		// Clicking the system tab makes the list fetch again. The wait needs both the count and
		// row 0's red point to be gone, while row 1 stays unread.
		list.findViewById(R.id.mine_message_system_radiobtn).performClick();
		waitUntil("read mark gone", () -> rows(lv) == 10
				&& row(lv, 0).findViewById(R.id.message_red_point_iv).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, row(lv, 1).findViewById(R.id.message_red_point_iv).getVisibility());
		// The badge is only checked after a pause and resume of the main screen. It should drop by
		// the one message read, from 4 to 3.
		main.pause().resume();
		waitUntil("badge 3", () -> "3".equals(badge(main.get())));
	}

	private static String badge(MainActivity m) {
		TextView b = m.findViewById(R.id.mine_message_count_tv);
		// Returns null when the badge view is missing or hidden, so a hidden badge never equals a
		// count.
		return b == null || b.getVisibility() != View.VISIBLE ? null : b.getText().toString();
	}

	/** A refresh tells the list at once that its rows are gone; a refused page is asked again. */
	@Test
	public void refreshWhileScrollingAndRefusedPage() {
		signIn();
		MineMessageActivity a = open(MineMessageActivity.class);
		XListView lv = a.findViewById(R.id.mine_message_listview);
		waitUntil("page 1", () -> rows(lv) == 10);
		// 10 rows on the first page, 12 messages in all.
		refreshThenRetryARefusedPage(lv, 10, 12);
	}
}
