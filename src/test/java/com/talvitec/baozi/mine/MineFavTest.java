/*
 * Tests MineFavActivity's two tabs. The hongbao list opens a detail screen and deletes after a
 * confirmation. The business list opens a business screen, starts a dial, and deletes on long
 * press. The last test adds more favourite businesses through HttpRequestControl so the list runs
 * past one page, then calls refreshThenRetryARefusedPage.
 */
package com.talvitec.baozi.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.talvitec.baozi.android.KsApplication;
import com.talvitec.baozi.android.R;
import com.talvitec.baozi.detail.BusinessDetailActivity;
import com.talvitec.baozi.detail.HongBaoDetailActivity;
import com.talvitec.baozi.net.HttpRequestControl;
import com.talvitec.baozi.widget.listview.XListView;

import com.loopj.android.http.RequestParams;

import org.junit.Test;

public class MineFavTest extends MineTestBase {

	@Test
	public void favouriteHongbaoOpensAndDeletesThroughDialog() {
		signIn();
		MineFavActivity a = open(MineFavActivity.class);
		assertEquals("我的收藏", text(a, R.id.common_activity_title_layout_title));
		XListView lv = a.findViewById(R.id.mine_fav_hongbao_frag_listview);
		// The member has two favourite hongbao, in this order.
		waitUntil("hongbao", () -> rows(lv) == 2);
		assertEquals("半山咖啡券", text(row(lv, 0), R.id.hongbao_title));
		assertEquals("老街火锅代金券", text(row(lv, 1), R.id.hongbao_title));
		clickRow(lv, 0);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(HongBaoDetailActivity.class.getName(), open.getComponent().getClassName());
		// The first row opens HongBaoDetailActivity with id "3".
		assertEquals("3", open.getStringExtra("id"));
		longPressRow(lv, 0);
		confirmDelete("确定取消收藏这个包子吗？");
		// Once deleted, only the second favourite remains, now as row 0.
		waitUntil("deleted", () -> rows(lv) == 1 && text(row(lv, 0), R.id.hongbao_title).equals("老街火锅代金券"));
	}

	@Test
	public void favouriteBusinessesOpenDialAndDelete() {
		signIn();
		MineFavActivity a = open(MineFavActivity.class);
		a.findViewById(R.id.mine_fav_business_radiobtn).performClick();
		// The business list is looked up only after it exists once the tab has been switched, so
		// its presence is awaited first.
		waitUntil("tab", () -> a.findViewById(R.id.mine_fav_business_listview) != null);
		XListView lv = a.findViewById(R.id.mine_fav_business_listview);
		waitUntil("businesses", () -> rows(lv) == 2);
		View first = row(lv, 0);
		assertEquals("半山咖啡", text(first, R.id.mine_fav_business_item_name_tv));
		assertEquals("西湖区中山路3号", text(first, R.id.mine_fav_business_item_address_tv));
		// The distance field is hidden for these rows.
		assertEquals(View.GONE, first.findViewById(R.id.mine_fav_business_item_distance_tv).getVisibility());
		first.performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(BusinessDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("3", open.getStringExtra("id"));
		first.findViewById(R.id.mine_fav_business_item_telphone_imv).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The phone icon starts ACTION_DIAL with the business's number as a tel: URI.
		assertEquals("tel:0791-86000003", dial.getDataString());
		first.performLongClick();
		confirmDelete("确定取消收藏这个商家吗？");
		waitUntil("deleted", () -> rows(lv) == 1 && text(row(lv, 0), R.id.mine_fav_business_item_name_tv).equals("老街火锅(八一店)"));
	}

	/** With 11 favourite businesses: a refresh tells the list at once that its rows are gone; a refused page is asked again. */
	@Test
	public void favouriteBusinessesRefreshWhileScrollingAndRefusedPage() {
		signIn();
		// Ids 4 to 12 add nine businesses to the two already favourited, which makes the 11 in the
		// javadoc: a full page of 10 plus one more.
		for (int id = 4; id <= 12; id++) {
			RequestParams p = new RequestParams();
			p.put("mid", KsApplication.getInstance().id);
			p.put("token", KsApplication.getInstance().token);
			p.put("bid", String.valueOf(id));
			HttpRequestControl.add2CancelBusFav(p, (status, value) -> {});
		}
		// The adding calls ignore their answers, so settle lets them finish before the screen
		// loads its list.
		settle();
		MineFavActivity a = open(MineFavActivity.class);
		a.findViewById(R.id.mine_fav_business_radiobtn).performClick();
		waitUntil("tab", () -> a.findViewById(R.id.mine_fav_business_listview) != null);
		XListView lv = a.findViewById(R.id.mine_fav_business_listview);
		waitUntil("page 1", () -> rows(lv) == 10);
		// The arguments are the first page's size (10) and the total (11).
		refreshThenRetryARefusedPage(lv, 10, 11);
	}
}
