package com.talvitec.baozi.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvitec.baozi.AppTest;
import com.talvitec.baozi.android.KsApplication;
import com.talvitec.baozi.android.R;
import com.talvitec.baozi.mine.MineFriendListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MoneyScreensTest extends AppTest {

	<T extends Activity> T open(Class<T> c) {
		T a = Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c)).setup().get();
		settle();
		return a;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The rows a list shows, without the headers and footer. */
	static ListAdapter rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static String row(ListView list, int pos, int id) {
		return text(rows(list).getView(pos, null, list), id);
	}

	/** Taps the list's "load more" footer and waits for the answer. */
	void loadMore(ListView list) {
		list.findViewById(R.id.xlistview_footer_content).performClick();
		settle();
	}

	@Test
	public void withdrawConfirmShowsDialog() {
		signIn();
		WithDrawActivity a = open(WithDrawActivity.class);
		assertNull(ShadowDialog.getLatestDialog());
		a.findViewById(R.id.with_draw_confirm_btn).performClick();
		View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("您已提现成功！", text(d, R.id.dialog_confirm_title_tv));
		assertEquals("您的银行账户将在3~5个工作日内收到提现金额", text(d, R.id.dialog_confirm_msg_tv));
	}

	@Test
	public void withdrawHistoryPagesToTotal() {
		signIn();
		WithDrawHistoryActivity a = open(WithDrawHistoryActivity.class);
		ListView list = (ListView) a.findViewById(R.id.with_draw_history_listview);
		assertEquals("150.00", text(list, R.id.with_draw_top_num_tv));
		assertEquals(10, rows(list).getCount());
		assertEquals("15.00", row(list, 0, R.id.with_draw_history_money_tv));
		assertEquals("工商银行", row(list, 0, R.id.with_draw_history_bankname_tv));
		assertEquals("6222****1234", row(list, 0, R.id.with_draw_history_bankcode_tv));
		assertEquals("2025-03-23 10:00", row(list, 0, R.id.with_draw_history_date_tv));
		loadMore(list);
		assertEquals(12, rows(list).getCount());
		assertEquals("2025-01-05 10:00", row(list, 11, R.id.with_draw_history_date_tv));
		assertEquals(View.GONE, list.findViewById(R.id.xlistview_footer_content).getVisibility());
	}

	@Test
	public void friendsTodayAndAllWithCounts() {
		signIn();
		MineFriendListActivity a = open(MineFriendListActivity.class);
		ListView list = (ListView) a.findViewById(R.id.mine_friend_list_listview);
		TextView all = (TextView) a.findViewById(R.id.mine_friend_list_all_count_tv);
		TextView now = (TextView) a.findViewById(R.id.mine_friend_list_now_count_tv);
		assertEquals("12", all.getText().toString());
		assertEquals(View.VISIBLE, all.getVisibility());
		assertEquals(View.GONE, now.getVisibility());
		assertEquals(10, rows(list).getCount());
		assertEquals("阿三", row(list, 0, R.id.friend_name_tv));
		loadMore(list);
		assertEquals(12, rows(list).getCount());
		assertEquals("十四", row(list, 11, R.id.friend_name_tv));

		a.findViewById(R.id.mine_friend_list_now_radiobtn).performClick();
		settle();
		assertEquals("3", now.getText().toString());
		assertEquals(View.VISIBLE, now.getVisibility());
		assertEquals(3, rows(list).getCount());
		assertEquals(R.drawable.msg_red_bg, shadowOf(now.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.msg_gray_bg, shadowOf(all.getBackground()).getCreatedFromResId());
	}

	@Test
	public void listsToastTheServerRefusal() {
		signIn();
		KsApplication.getInstance().token = "expired";
		open(WithDrawHistoryActivity.class);
		assertEquals("请先登录", lastToast());
		ShadowToast.reset();
		open(MineFriendListActivity.class);
		assertEquals("请先登录", lastToast());
	}
}
