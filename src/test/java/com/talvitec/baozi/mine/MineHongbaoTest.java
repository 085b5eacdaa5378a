/*
 * Drives the coupon list screen after signing in: paging to the total, switching its status tabs,
 * and the shared refresh and refused-page case. Each test opens a fresh activity and waits for the
 * first page of 10 rows before reading rows by index. The tab helper clicks a tab and waits until
 * both the row count and the first row's status text match.
 */
package com.talvitec.baozi.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.talvitec.baozi.android.R;
import com.talvitec.baozi.widget.listview.XListView;

import org.junit.Test;

public class MineHongbaoTest extends MineTestBase {

	/** Page 2 adds to page 1, so the list reaches Total and load-more stops. */
	@Test
	public void pagesAddUpToTotalAndLoadMoreStops() {
		signIn();
		MineHongbaoActivity a = open(MineHongbaoActivity.class);
		XListView lv = a.findViewById(R.id.my_hongbao_list_view);
		waitUntil("page 1", () -> rows(lv) == 10);
		assertEquals("生煎早餐券", text(row(lv, 0), R.id.mine_hongbao_item_title));
		loadMore(lv);
		// Page 2 brings 3 more rows, 10 + 3 = 13, which is every coupon there is.
		waitUntil("page 2 added", () -> rows(lv) == 13);
		// Row 0 is unchanged, so page 2 was appended after page 1 rather than replacing it.
		assertEquals("生煎早餐券", text(row(lv, 0), R.id.mine_hongbao_item_title));
		assertEquals("火锅双人套餐", text(row(lv, 12), R.id.mine_hongbao_item_title));
		assertFalse(canLoadMore(lv));
		// A request past the end; settle lets anything it started run before the count is checked
		// again.
		loadMore(lv);
		settle();
		assertEquals(13, rows(lv));
	}

	@Test
	public void tabsLoadByFlag() {
		signIn();
		MineHongbaoActivity a = open(MineHongbaoActivity.class);
		XListView lv = a.findViewById(R.id.my_hongbao_list_view);
		waitUntil("all", () -> rows(lv) == 10);
		// The unused tab holds 8 rows, and only there is the gift action shown.
		tab(a, lv, R.id.my_hongbao_not_use, 8, "未使用");
		View unused = row(lv, 0);
		assertEquals("转赠", text(unused, R.id.mine_hongbao_zhuan_zeng_tv));
		assertEquals(View.VISIBLE, unused.findViewById(R.id.mine_hongbao_zhuan_zeng_tv).getVisibility());
		assertEquals("使用期限：2025-01-01 至 2099-12-31", text(unused, R.id.mine_hongbao_item_time_tv));
		tab(a, lv, R.id.my_hongbao_used, 2, "已使用");
		tab(a, lv, R.id.my_hongbao_out_date, 2, "已过期");
		// Expired rows hide the gift action.
		assertEquals(View.GONE, row(lv, 0).findViewById(R.id.mine_hongbao_zhuan_zeng_tv).getVisibility());
		tab(a, lv, R.id.my_hongbao_sent, 2, "已赠送");
		// On the sent tab the time line names the recipient instead of the validity dates.
		assertEquals("获赠人:王五", text(row(lv, 0), R.id.mine_hongbao_item_time_tv));
		assertEquals("获赠人:李四", text(row(lv, 1), R.id.mine_hongbao_item_time_tv));
	}

	private void tab(MineHongbaoActivity a, XListView lv, int id, int count, String tip) {
		a.findViewById(id).performClick();
		// The count alone is not enough: the used and expired tabs both hold 2 rows, so waiting
		// only for 2 could pass while the previous tab's rows still show.
		waitUntil(tip, () -> rows(lv) == count && text(row(lv, 0), R.id.mine_hongbao_item_have_count).equals(tip));
		for (int i = 0; i < count; i++) assertEquals(tip, text(row(lv, i), R.id.mine_hongbao_item_have_count));
	}

	/** A refresh tells the list at once that its rows are gone; a refused page is asked again. */
	@Test
	public void refreshWhileScrollingAndRefusedPage() {
		signIn();
		MineHongbaoActivity a = open(MineHongbaoActivity.class);
		XListView lv = a.findViewById(R.id.my_hongbao_list_view);
		waitUntil("page 1", () -> rows(lv) == 10);
		// The arguments match this list: 10 rows on the first page and 13 in all.
		refreshThenRetryARefusedPage(lv, 10, 13);
	}
}
