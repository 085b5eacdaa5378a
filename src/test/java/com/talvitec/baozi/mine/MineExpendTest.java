/*
 * Tests MineExpendActivity's spending list. It checks the header total, the fields of the first
 * row, and paging from 10 rows to 12, after which no more can load. It also hands the list to
 * refreshThenRetryARefusedPage with those two counts.
 */
package com.talvitec.baozi.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.talvitec.baozi.android.R;
import com.talvitec.baozi.widget.listview.XListView;

import org.junit.Test;

public class MineExpendTest extends MineTestBase {

	@Test
	public void savedMoneyHeaderAndPages() {
		signIn();
		MineExpendActivity a = open(MineExpendActivity.class);
		assertEquals("消费记录", text(a, R.id.common_activity_title_layout_title));
		XListView lv = a.findViewById(R.id.mine_expend_listview);
		waitUntil("page 1", () -> rows(lv) == 10);
		// The header total is the same after page 2 as before it, so it does not depend on how
		// many rows have loaded.
		assertEquals("238.00", text(a, R.id.mine_expend_top_num_tv));
		View r = row(lv, 0);
		assertEquals("老街火锅(红谷店)", text(r, R.id.mine_expend_item_business_name_tv));
		assertEquals("2025-03-18 19:30", text(r, R.id.mine_expend_item_time_tv));
		assertEquals("150.00元", text(r, R.id.mine_expend_item_xiaofei_number_tv));
		assertEquals("120.00元", text(r, R.id.mine_expend_item_fukuan_number_tv));
		// Both saving fields are shown with a currency sign and two decimals, even when zero.
		assertEquals("¥30.00", text(r, R.id.mine_expend_item_jiesheng_bz_number_tv));
		assertEquals("¥0.00", text(r, R.id.mine_expend_item_jiesheng_other_number_tv));
		loadMore(lv);
		waitUntil("page 2", () -> rows(lv) == 12);
		assertEquals("老街火锅(八一店)", text(row(lv, 11), R.id.mine_expend_item_business_name_tv));
		assertEquals("238.00", text(a, R.id.mine_expend_top_num_tv));
		// Twelve rows are the whole record, so load-more turns off after page 2.
		assertFalse(canLoadMore(lv));
	}

	/** A refresh tells the list at once that its rows are gone; a refused page is asked again. */
	@Test
	public void refreshWhileScrollingAndRefusedPage() {
		signIn();
		MineExpendActivity a = open(MineExpendActivity.class);
		XListView lv = a.findViewById(R.id.mine_expend_listview);
		waitUntil("page 1", () -> rows(lv) == 10);
		// The arguments are the first page's size (10) and the full count (12) for this member.
		refreshThenRetryARefusedPage(lv, 10, 12);
	}
}
