/*
 * Exercises MainActivity's hongbao tab under Robolectric. openTab sets the selected city, builds
 * MainActivity, switches to the tab and lets pending work settle before returning the tab's list,
 * and summary reads that list. The first test pages the near list, including a failed page,
 * switches to the new list, opens a detail screen and checks that a city change reloads the list.
 * The second signs in first, then checks the message badge, the title-bar entries, a category tile
 * and the three filter popups of SearchHongBaoActivity.
 */
package com.talvitec.baozi.hongbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talvitec.baozi.AppTest;
import com.talvitec.baozi.activity.MainActivity;
import com.talvitec.baozi.activity.SearchHotActivity;
import com.talvitec.baozi.android.KsApplication;
import com.talvitec.baozi.android.R;
import com.talvitec.baozi.detail.HongBaoDetailActivity;
import com.talvitec.baozi.mine.MineMessageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

public class HongBaoTabTest extends AppTest {

	/**
	 * Set only by openTab, so openTab must run before a test body reads it.
	 */
	private MainActivity main;

	private ListView openTab() {
		// The city is set before MainActivity is built because the rows depend on it: this city
		// yields the ten-row first page checked below, and the other city used later yields two
		// rows.
		KsApplication.getInstance().mSelectCity = "南昌市";
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_radio_button_hongbao).performClick();
		// The list is read only after settle(), so the tab's load triggered by the click has had
		// its turn.
		settle();
		return (ListView) main.findViewById(R.id.fag_hongbao_page_listview);
	}

	/** Rows (headers and footer left out) and the title shown in the first row. */
	static String summary(ListView lv) {
		// Ten rows whose first title is T give "10 T", so one assertion checks both the row count
		// and the first row.
		return rows(lv) + " " + rowText(lv, 0, R.id.hongbao_title);
	}

	@Test
	public void nearAndNewListsPageAndFollowTheCity() {
		ListView lv = openTab();
		assertEquals("10 老街火锅代金券", summary(lv));
		// The footer is the adapter's last item, and a click on its content view asks for the next
		// page.
		View more = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).findViewById(R.id.xlistview_footer_content);
		// a page that failed is asked again
		StubServer.failNext();
		more.performClick();
		settle();
		// The failed request leaves the count at 10. The next click gets the page (13 rows), and
		// the footer then hides because no page is left.
		assertEquals("10 老街火锅代金券", summary(lv));
		more.performClick();
		settle();
		assertEquals("13 老街火锅代金券", summary(lv));
		assertEquals(View.GONE, more.getVisibility());

		((RadioButton) main.findViewById(R.id.my_hongbao_new)).setChecked(true);
		settle();
		// Checking the new button reloads the list with its own first row.
		assertEquals("10 书香咖啡新店", summary(lv));

		// The click starts HongBaoDetailActivity, passing the chosen row's id as the string extra
		// "id".
		lv.performItemClick(null, 1, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(HongBaoDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("9", next.getStringExtra("id"));

		KsApplication.getInstance().mSelectCity = "北京市";
		// Leaving the tab and coming back after a city change reloads the list and returns the
		// radio group to the near choice.
		main.findViewById(R.id.main_radio_button_home).performClick();
		main.findViewById(R.id.main_radio_button_hongbao).performClick();
		settle();
		assertEquals("2 涮肉代金券", summary(lv));
		assertTrue(((RadioButton) main.findViewById(R.id.my_hongbao_near)).isChecked());
	}

	private static PopupWindow popup() {
		// Only the application's latest PopupWindow is returned, so each lookup must come right
		// after the click that opened that popup.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void badgeMessageSearchAndCategories() {
		// The badge is visible with a count only for a signed-in member, so signIn comes before
		// openTab.
		signIn();
		openTab();
		TextView badge = (TextView) main.findViewById(R.id.hongbao_message_tv);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("4", badge.getText().toString());

		main.findViewById(R.id.common_layout_hongbao_title_msg_layout).performClick();
		assertEquals(MineMessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.common_layout_hongbao_title_search).performClick();
		assertEquals(SearchHotActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main.findViewById(R.id.hongbao_type_ktv).performClick();
		Intent tile = shadowOf(main).getNextStartedActivity();
		// The tile sends its name under SEARCH_TITLE_CODE. That same intent builds
		// SearchHongBaoActivity below, which is why its title reads the tile's name.
		assertEquals("KTV", tile.getStringExtra(SearchHongBaoActivity.SEARCH_TITLE_CODE));

		// the category screen: the tile's name as title, three tabs with their popups
		SearchHongBaoActivity s = Robolectric.buildActivity(SearchHongBaoActivity.class, tile).setup().get();
		assertEquals("KTV", ((TextView) s.findViewById(R.id.common_activity_title_layout_title)).getText().toString());
		s.findViewById(R.id.search_hongbao_type).performClick();
		PopupWindow w = popup();
		assertTrue(w.isShowing());
		// The type popup holds eight child views, the address popup lists twelve areas, and the
		// sort popup's third item is checked by text.
		assertEquals(8, ((android.view.ViewGroup) w.getContentView()).getChildCount());
		s.findViewById(R.id.search_hongbao_address).performClick();
		w = popup();
		ListView areas = (ListView) w.getContentView().findViewById(R.id.dialog_search_city_area_listview);
		assertEquals(12, areas.getAdapter().getCount());
		assertEquals("浦东新区", areas.getAdapter().getItem(0));
		s.findViewById(R.id.search_hongbao_order_by).performClick();
		w = popup();
		ListView sort = (ListView) w.getContentView().findViewById(R.id.dialog_search_sort_listview);
		assertEquals("最新发布", sort.getAdapter().getItem(2));
		assertTrue(w.isShowing());
	}
}
