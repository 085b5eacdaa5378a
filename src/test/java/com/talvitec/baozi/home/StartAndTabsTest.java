/*
 * Checks the launch path: the welcome screen finishes after a second and hands over to the guide
 * on a first start and to the main screen after that. Clicking the guide's start button opens the
 * main screen and clears the first_start flag, so the two parts of the first test must run in this
 * order. The second test switches the main tabs and checks that leaving takes two back presses.
 * chooseCity writes the city to both the shared preferences and the application object, so screens
 * reading either see the same city.
 */
package com.talvitec.baozi.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.talvitec.baozi.AppTest;
import com.talvitec.baozi.activity.GuideActvitiy;
import com.talvitec.baozi.activity.MainActivity;
import com.talvitec.baozi.activity.WelcomeActivity;
import com.talvitec.baozi.android.KsApplication;
import com.talvitec.baozi.android.R;
import com.talvitec.baozi.util.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** First and later starts; the main tabs, and back twice to leave. */
public class StartAndTabsTest extends AppTest {

	/**
	 * Package-private so the other home tests can reuse it; both places are written so they cannot
	 * disagree.
	 */
	static void chooseCity(String city) {
		SpUtil.saveStringSP(SpUtil.SELECT_CITY_NAME, city);
		KsApplication.getInstance().mSelectCity = city;
	}

	private Intent afterWelcome() {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Advances the main looper by one second so the welcome screen's delayed handover runs
		// before the finish check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(welcome.isFinishing());
		return shadowOf(welcome).getNextStartedActivity();
	}

	@Test
	public void firstStartShowsGuideThenLaterStartsGoToMainOnHomeTab() {
		chooseCity("南昌市");
		Intent next = afterWelcome();
		assertEquals(GuideActvitiy.class.getName(), next.getComponent().getClassName());

		GuideActvitiy guide = Robolectric.buildActivity(GuideActvitiy.class, next).setup().get();
		// One dot per guide page; the start button only shows once the pager reaches the last
		// page, index 2.
		assertEquals(3, ((ViewGroup) guide.findViewById(R.id.layout_dots)).getChildCount());
		View start = guide.findViewById(R.id.guid_start_btn);
		assertFalse(start.isShown());
		((ViewPager) guide.findViewById(R.id.guide_viewpager)).setCurrentItem(2);
		assertTrue(start.isShown());
		start.performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		// With the flag now false, the next welcome run goes straight to the main screen.
		assertFalse(SpUtil.getBooleanSp("first_start"));

		next = afterWelcome();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertTrue(main.findViewById(R.id.home_page_list_view).isShown());
		assertEquals("南昌市", text(main, R.id.common_layout_home_title_city));
	}

	@Test
	public void tabsSwitchAndBackTwiceCloses() {
		chooseCity("南昌市");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		click(main, R.id.main_radio_button_hongbao);
		settle();
		assertTrue(main.findViewById(R.id.fag_hongbao_page_listview).isShown());
		assertFalse(main.findViewById(R.id.home_page_list_view).isShown());
		click(main, R.id.main_radio_button_shangjin);
		settle();
		assertFalse(main.findViewById(R.id.fag_hongbao_page_listview).isShown());
		click(main, R.id.main_radio_button_home);
		settle();
		assertTrue(main.findViewById(R.id.home_page_list_view).isShown());


		// The first back press only shows the exit hint and keeps the screen; the second one
		// finishes it.
		main.onBackPressed();
		assertEquals(main.getString(R.string.main_activity_back_exit_text), lastToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
