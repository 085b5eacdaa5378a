/*
 * Drives the search, store-list and map screens under Robolectric and checks what they show or
 * start. Searches are observed through the intent each screen records as started: searched() takes
 * that intent, asserts it targets the result screen and returns its keywords extra. The city set
 * by chooseCity before a screen is built decides which hot words and merchants come back, so the
 * city-dependent tests set it first. Paging tests click the list footer, wait for the row count to
 * reach the expected total, then expect the footer to be hidden.
 */
package com.talvitec.baozi.home;

import static com.talvitec.baozi.home.StartAndTabsTest.chooseCity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.amap.api.maps.MapView;
import com.talvitec.baozi.AppTest;
import com.talvitec.baozi.activity.MapActivity;
import com.talvitec.baozi.activity.NearMapActivity;
import com.talvitec.baozi.activity.SearchHotActivity;
import com.talvitec.baozi.activity.SearchResultActivity;
import com.talvitec.baozi.activity.StoreListActivity;
import com.talvitec.baozi.android.R;
import com.talvitec.baozi.detail.BusinessDetailActivity;
import com.talvitec.baozi.detail.HongBaoDetailActivity;
import com.talvitec.baozi.widget.listview.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Hot search, history and results; the store list and a store on the map; the nearby map. */
public class SearchStoreMapTest extends AppTest {

	/**
	 * Takes the next recorded started activity, so each call consumes one intent; calling it after
	 * a tap that started nothing fails with a NullPointerException on the null intent.
	 */
	private static String searched(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
		return next.getStringExtra("keywords");
	}

	@Test
	public void hotWordsAndHistoryOpenResultsAndEmptyWordIsNotKept() {
		// The hot words depend on the selected city, so it is set before the activity is built.
		chooseCity("南昌市");
		ActivityController<SearchHotActivity> c = Robolectric.buildActivity(SearchHotActivity.class).setup();
		SearchHotActivity hot = c.get();
		GridView grid = hot.findViewById(R.id.search_hot_grid_view);
		waitUntil("hot words", () -> grid.getAdapter().getCount() == 5);
		assertEquals("火锅", rowText(grid, 0, R.id.search_hot_name));
		// Clicking position 1 picks the second hot word, so 咖啡 becomes the first search and later
		// the newest history row.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		assertEquals("咖啡", searched(hot));
		EditText input = hot.findViewById(R.id.search_hot_input);
		input.setText("火锅");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("火锅", searched(hot));
		// A blank-only input still starts a search, with an empty keyword; the history count of 2
		// below shows this empty search was not stored.
		input.setText(" ");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("", searched(hot));

		// After the pause and resume the history is expected to hold the two non-empty searches,
		// newest first (咖啡 then 火锅), with the input cleared.
		c.pause().resume();
		ListView history = hot.findViewById(R.id.search_history_lv);
		assertEquals(2, rows(history));
		assertEquals("咖啡", rowText(history, 0, R.id.distory_hot_name));
		assertEquals("", input.getText().toString());
		clickRow(history, 1);
		assertEquals("火锅", searched(hot));
		// Position 2 is one past the two history rows; clicking that extra row is expected to
		// clear the history, as the empty list after the next resume shows.
		history.getAdapter().getView(2, null, history).performClick();
		c.pause().resume();
		assertEquals(0, rows(history));

		// another city shows its own hot words
		chooseCity("北京市");
		// A fresh search screen for Beijing expects two hot words, so the grid follows the saved
		// city.
		GridView beijing = open(SearchHotActivity.class).findViewById(R.id.search_hot_grid_view);
		waitUntil("Beijing's hot words", () -> beijing.getAdapter().getCount() == 2);
		assertEquals("烤鸭", rowText(beijing, 0, R.id.search_hot_name));
	}

	@Test
	public void resultsPageUntilTotalAndOpenTheHongbao() {
		chooseCity("南昌市");
		Activity found = Robolectric.buildActivity(SearchResultActivity.class,
				new Intent().putExtra("keywords", "咖啡")).setup().get();
		ListView list = found.findViewById(R.id.listView);
		// Three results for 咖啡, and the toast reports the same count.
		waitUntil("results", () -> rows(list) == 3);
		assertEquals("找到3个红包", lastToast());
		assertEquals("半山咖啡券", rowText(list, 1, R.id.hongbao_title));
		assertEquals("咖啡", text(found, R.id.search_hot_input));
		clickRow(list, 1);
		Intent detail = shadowOf(found).getNextStartedActivity();
		assertEquals(HongBaoDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The hongbao id of row 1 is passed on as a string extra.
		assertEquals("3", detail.getStringExtra("id"));
		found.findViewById(R.id.back).performClick();
		assertTrue(found.isFinishing());

		// an empty word finds every hongbao of the city, a page at a time
		Activity all = Robolectric.buildActivity(SearchResultActivity.class,
				new Intent().putExtra("keywords", "")).setup().get();
		ListView rows = all.findViewById(R.id.listView);
		// With an empty keyword the city has 13 hongbaos: the first page shows 10, the footer
		// loads the remaining 3, and the footer hides once the total is reached.
		waitUntil("first page", () -> rows(rows) == 10);
		View more = rows.findViewById(R.id.xlistview_footer_content);
		more.performClick();
		waitUntil("second page", () -> rows(rows) == 13);
		assertFalse(more.isShown());
		// Tapping the search box on the result screen finishes it rather than editing in place.
		all.findViewById(R.id.search_hot_input).performClick();
		assertTrue(all.isFinishing());
	}

	@Test
	public void storeListPagesAndARowOpensTheStore() {
		// Both extras are strings; bustotal is shown in the count label, and the 12 stores arrive
		// as a page of 10 and then 2.
		Activity stores = Robolectric.buildActivity(StoreListActivity.class,
				new Intent().putExtra("id", "1").putExtra("bustotal", "12")).setup().get();
		assertEquals("12家门店通用", text(stores, R.id.bustotal_tv));
		assertEquals(stores.getString(R.string.store_list_title), text(stores, R.id.common_activity_title_layout_title));
		ListView list = stores.findViewById(R.id.store_list_list_view);
		waitUntil("first page", () -> rows(list) == 10);
		View row = row(list, 0);
		assertEquals("老街火锅(八一店)", text(row, R.id.store_list_store_name));
		assertFalse(row.findViewById(R.id.store_list_store_distance).getVisibility() == View.VISIBLE);
		View more = list.findViewById(R.id.xlistview_footer_content);
		more.performClick();
		waitUntil("second page", () -> rows(list) == 12);
		assertFalse(more.isShown());
		// The row view was fetched before paging; clicking it still opens store 1.
		row.performClick();
		Intent store = shadowOf(stores).getNextStartedActivity();
		assertEquals(BusinessDetailActivity.class.getName(), store.getComponent().getClassName());
		assertEquals("1", store.getStringExtra("id"));

		// a refresh empties the rows, and the list may scroll before the answer
		refreshAndScroll((XListView) list);
		// After the refresh the list is back to its first page of 10 rather than keeping all 12
		// rows.
		waitUntil("refreshed", () -> rows(list) == 10);
	}

	@Test
	public void mapShowsTheStoreAtItsLatitudeAndLongitude() {
		// Coordinates go in as strings with four decimals; the map text shows 28.676 and 115.892,
		// so the trailing zero is dropped once they are read as numbers.
		Activity map = Robolectric.buildActivity(MapActivity.class, new Intent().putExtra("map_lng", "115.8920")
				.putExtra("map_lat", "28.6760").putExtra("map_title", "老街火锅(八一店)")).setup().get();
		assertEquals("老街火锅(八一店)", text(map, R.id.common_activity_title_layout_title));
		String shown = ((MapView) map.findViewById(R.id.map_detail_mapview)).getText();
		assertTrue(shown, shown.contains("老街火锅(八一店)  纬度 28.676, 经度 115.892"));
	}

	@Test
	public void nearMapShowsTheMerchantsOfTheCity() {
		chooseCity("北京市");
		Activity near = Robolectric.buildActivity(NearMapActivity.class).setup().get();
		assertEquals(near.getString(R.string.near_map_title_text), text(near, R.id.common_activity_title_layout_title));
		MapView map = near.findViewById(R.id.near_map_mapview);
		// Beijing has two merchants, and the Nanchang store must not be among the markers.
		waitUntil("markers", () -> map.getMap().getMarkers().size() == 2);
		assertTrue(map.getText(), map.getText().contains("胡同涮肉  纬度 39.937, 经度 116.403"));
		assertFalse(map.getText().contains("老街火锅"));
	}
}
