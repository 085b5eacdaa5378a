/*
 * Drives MainActivity's home page against the seeded StubServer data, using AppTest's helpers:
 * waitUntil for the first rows, then settle for the remaining requests. The city is chosen
 * beforehand with chooseCity, or through the picker the page opens. Each test checks what the page
 * shows: rows, counters, banner dots and pages. It also checks the Intent each tap starts, read
 * back from the shadow activity.
 */
package com.talvitec.baozi.home;

import static com.talvitec.baozi.home.StartAndTabsTest.chooseCity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.talvitec.baozi.AppTest;
import com.talvitec.baozi.activity.MainActivity;
import com.talvitec.baozi.activity.SearchHotActivity;
import com.talvitec.baozi.android.KsApplication;
import com.talvitec.baozi.android.R;
import com.talvitec.baozi.detail.HomeAdvDetailActivity;
import com.talvitec.baozi.detail.HomeAdvPictureDetailActivity;
import com.talvitec.baozi.detail.HongBaoDetailActivity;
import com.talvitec.baozi.guide.HongbaoGuideActivity;
import com.talvitec.baozi.guide.ShangJinGuideActivity;
import com.talvitec.baozi.mine.MineHongbaoActivity;
import com.talvitec.baozi.mine.MineMessageActivity;
import com.talvitec.baozi.util.SpUtil;
import com.talvitec.baozi.widget.AutoScrollViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import stubserver.StubServer;

/** The home page, switching the city, and adverts by cid. */
public class HomePageTest extends AppTest {

	@Test
	public void homePageShowsAdvertsActsAndCountersAndLoadsMoreUntilTotal() {
		// The test signs in first, so the two tiles show the member's counts rather than the
		// guides.
		signIn();
		chooseCity("南昌市");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		ListView list = main.findViewById(R.id.home_page_list_view);
		// The first page holds 10 rows; settle then lets the counter and advert requests finish
		// before anything is asserted.
		waitUntil("first page", () -> rows(list) == 10);
		settle();
		assertEquals("南昌市", text(main, R.id.common_layout_home_title_city));
		assertEquals("老街火锅代金券", rowText(list, 0, R.id.hongbao_title));
		// There is one dot per advert, and the seed data gives this city three adverts.
		assertEquals(3, ((LinearLayout) main.findViewById(R.id.layout_dots)).getChildCount());
		AutoScrollViewPager banner = main.findViewById(R.id.home_page_banner_view_pager);
		// Moving the main looper's clock on by 2.1 s lets the banner's automatic scroll go from
		// page 0 to page 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertEquals(1, banner.getCurrentItem());
		assertEquals("我的红包", text(main, R.id.frag_hongbao_tv));
		assertTrue(text(main, R.id.frag_hongbao_number_tv).matches("\\d+个"));
		assertEquals("我的赏金", text(main, R.id.frag_shangjin_tv));
		assertTrue(text(main, R.id.frag_shangjin_number_tv).endsWith("元"));
		assertEquals("4", text(main, R.id.home_message_count_tv));

		View more = list.findViewById(R.id.xlistview_footer_content);
		// a page that failed is asked again
		StubServer.failNext();
		// The refused page leaves the list at 10 rows, and the following tap asks for it again.
		more.performClick();
		settle();
		assertEquals(10, rows(list));
		more.performClick();
		settle();
		// The second page adds 3 rows, reaching the total of 13, so the footer is hidden and a
		// further tap adds nothing.
		assertEquals(13, rows(list));
		assertFalse(more.isShown());
		more.performClick();
		settle();
		assertEquals(13, rows(list));

		clickRow(list, 0);
		// Row 0 opens the act detail with its id as a String extra.
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(HongBaoDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("id"));
		main.findViewById(R.id.frag_hongbao_layout).performClick();
		// Each call to started consumes the next started Intent, so every tap is checked on its
		// own.
		assertEquals(MineHongbaoActivity.class.getName(), started(main));
		main.findViewById(R.id.common_layout_home_title_msg_layout).performClick();
		assertEquals(MineMessageActivity.class.getName(), started(main));
		main.findViewById(R.id.common_layout_home_title_search).performClick();
		assertEquals(SearchHotActivity.class.getName(), started(main));
		main.findViewById(R.id.frag_shangjin_layout).performClick();
		settle();
		// The reward tile starts no screen; it switches the main page to the reward tab.
		assertTrue(((RadioButton) main.findViewById(R.id.main_radio_button_shangjin)).isChecked());

		// a token the server no longer knows: its refusal is shown
		KsApplication.getInstance().token = "stale";
		// Pausing and resuming makes the page ask the server again with the stale token, and the
		// server's refusal is shown as a toast.
		c.pause().resume();
		settle();
		assertEquals("请先登录", lastToast());
	}

	@Test
	public void noCityOpensThePickerAndTheChosenCityReloadsTheHomePage() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The preferences are empty, so there is no city, and the main page opens the city picker
		// for a result with request code 2.
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(CityIndexActivity.class.getName(), pick.intent.getComponent().getClassName());
		assertEquals(2, pick.requestCode);
		// nobody signed in: the tiles show the guides, whose pages close with their button
		assertEquals("红包攻略", text(main, R.id.frag_hongbao_tv));
		// With no one signed in, the count under the tile is hidden.
		assertFalse(main.findViewById(R.id.frag_hongbao_number_tv).isShown());
		main.findViewById(R.id.frag_hongbao_layout).performClick();
		Activity guide = follow(main, HongbaoGuideActivity.class);
		assertEquals(5, ((ViewPager) guide.findViewById(R.id.hongbao_guide_viewPager)).getAdapter().getCount());
		click(guide, R.id.hongbao_guid_close_btn);
		assertTrue(guide.isFinishing());
		main.findViewById(R.id.frag_shangjin_layout).performClick();
		guide = follow(main, ShangJinGuideActivity.class);
		assertEquals(4, ((ViewPager) guide.findViewById(R.id.shangjin_guide_viewPager)).getAdapter().getCount());
		click(guide, R.id.shangjin_guide_close_btn);
		assertTrue(guide.isFinishing());

		// The picker is built from the exact Intent the main page started, so its result can be
		// handed back to it.
		CityIndexActivity city = Robolectric.buildActivity(CityIndexActivity.class, pick.intent).setup().get();
		ListView cities = city.findViewById(R.id.city_index_listview);
		waitUntil("city list", () -> rows(cities) > 0);
		assertEquals("热门", rowText(cities, 0, R.id.row_title));
		// Row 0 is the hot section's title and row 1 its first city.
		assertEquals("南昌市", rowText(cities, 1, R.id.city_list_item_py_tv));
		// the index bar: touching a letter shows it and moves the list to its section
		View bar = ((ViewGroup) cities.getParent()).getChildAt(2);
		// With six sections, a touch at one and a half sixths of the bar's height falls in slot 1,
		// as IndexBarView computes (1.5 / 6 * 6 = 1.5, truncated to 1).
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 1.5f / 6, 0));
		settle();
		assertEquals("B", text(city, R.id.preview_view));
		assertEquals(4, cities.getFirstVisiblePosition());
		// Picking row 2 saves the city name, sets RESULT_OK and closes the picker.
		clickRow(cities, 2);
		assertTrue(city.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(city).getResultCode());
		assertEquals("北京市", SpUtil.getStringSp("city_name"));

		// The main page gets the picker's result and reloads for the saved city.
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, null);
		ListView list = main.findViewById(R.id.home_page_list_view);
		waitUntil("Beijing acts", () -> rows(list) == 2);
		assertEquals("北京市", text(main, R.id.common_layout_home_title_city));
		assertEquals("涮肉代金券", rowText(list, 0, R.id.hongbao_title));
		// Beijing has one advert: no dots
		assertEquals(0, ((LinearLayout) main.findViewById(R.id.layout_dots)).getChildCount());
	}

	@Test
	public void aCityWithNoAdvertsShowsItsHongbaoUnderAnEmptyBanner() {
		chooseCity("景德镇市");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = main.findViewById(R.id.home_page_list_view);
		// The city is saved before the page starts, so it loads straight away; this city has one
		// act.
		waitUntil("acts", () -> rows(list) == 1);
		settle();
		assertEquals("瓷都早茶券", rowText(list, 0, R.id.hongbao_title));
		// The banner has no pages, and the list still shows the act.
		assertEquals(0, ((AutoScrollViewPager) main.findViewById(R.id.home_page_banner_view_pager)).getAdapter().getCount());
	}

	@Test
	public void eachAdvertOpensItsScreenByCid() {
		chooseCity("南昌市");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// settle waits until the adverts have loaded, so the banner's pages can be built.
		settle();
		AutoScrollViewPager banner = main.findViewById(R.id.home_page_banner_view_pager);

		((View) banner.getAdapter().instantiateItem(banner, 0)).performClick();
		Intent pic = shadowOf(main).getNextStartedActivity();
		assertEquals(HomeAdvPictureDetailActivity.class.getName(), pic.getComponent().getClassName());
		assertTrue(pic.getStringExtra("pic").endsWith("act1.png"));
		Activity picture = Robolectric.buildActivity(HomeAdvPictureDetailActivity.class, pic).setup().get();
		picture.findViewById(R.id.adv_picture_guid_close_btn).performClick();
		assertTrue(picture.isFinishing());

		((View) banner.getAdapter().instantiateItem(banner, 1)).performClick();
		Intent act = shadowOf(main).getNextStartedActivity();
		assertEquals(HongBaoDetailActivity.class.getName(), act.getComponent().getClassName());
		assertEquals("1", act.getStringExtra("id"));

		((View) banner.getAdapter().instantiateItem(banner, 2)).performClick();
		Intent topic = shadowOf(main).getNextStartedActivity();
		assertEquals(HomeAdvDetailActivity.class.getName(), topic.getComponent().getClassName());
		Activity adv = Robolectric.buildActivity(HomeAdvDetailActivity.class, topic).setup().get();
		waitUntil("topic", () -> text(adv, R.id.home_adv_detail_name_tv).equals("南昌美食节"));
		assertEquals("火锅、咖啡、早餐一起抢", text(adv, R.id.home_adv_detail_content_tv));
		ListView acts = adv.findViewById(R.id.home_adv_detail_listview);
		assertEquals(3, rows(acts));
		CheckBox more = adv.findViewById(R.id.home_adv_detail_checkbox);
		View content = adv.findViewById(R.id.home_adv_detail_content_layout);
		// The check box expands the text, setting the label to the collapse text and the height to
		// MATCH_PARENT; a second tap collapses it again.
		more.performClick();
		assertEquals("收起", more.getText().toString());
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, content.getLayoutParams().height);
		more.performClick();
		assertEquals("查看更多", more.getText().toString());
		// A row of the topic's list opens the act detail with that act's id.
		clickRow(acts, 0);
		assertEquals("1", shadowOf(adv).getNextStartedActivity().getStringExtra("id"));
	}
}
