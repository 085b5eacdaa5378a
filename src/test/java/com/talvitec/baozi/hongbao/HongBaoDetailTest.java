/*
 * Exercises the hongbao detail, merchant detail, card-linking and grab-success screens against
 * StubServer. Tests build a screen for a given id, tap its controls and read the intents it
 * records as started. Actions that need a signed-in user start the login screen for a result;
 * login() completes that round trip by filling the form, waiting for the login screen to finish
 * and delivering its result back, after which the screen carries out the grab or favourite.
 * Because started intents queue up per activity, drain() is used so later checks only see what
 * happens after a given step.
 */
package com.talvitec.baozi.hongbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvitec.baozi.AppTest;
import com.talvitec.baozi.activity.GetHongbaoSuccessActivity;
import com.talvitec.baozi.activity.GuanLianCardActivity;
import com.talvitec.baozi.activity.MainActivity;
import com.talvitec.baozi.activity.MapActivity;
import com.talvitec.baozi.activity.StoreListActivity;
import com.talvitec.baozi.android.KsApplication;
import com.talvitec.baozi.android.R;
import com.talvitec.baozi.detail.BusinessDetailActivity;
import com.talvitec.baozi.detail.HongBaoDetailActivity;
import com.talvitec.baozi.detail.MyHongbaoDetailActivity;
import com.talvitec.baozi.login.LoginActivity;
import com.talvitec.baozi.mine.MineHongbaoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

public class HongBaoDetailTest extends AppTest {

	/**
	 * Sets the city on the application object only, builds the screen with the id extra, and
	 * settles so the detail response is applied before any assertion.
	 */
	HongBaoDetailActivity detail(String id) {
		KsApplication.getInstance().mSelectCity = "南昌市";
		Intent i = new Intent(RuntimeEnvironment.getApplication(), HongBaoDetailActivity.class).putExtra("id", id);
		HongBaoDetailActivity a = Robolectric.buildActivity(HongBaoDetailActivity.class, i).setup().get();
		settle();
		return a;
	}

	/** Empties the record of started activities. */
	static void drain(Activity a) {
		// getNextStartedActivity removes the intent it returns, so the loop needs no body: the
		// condition empties the queue.
		while (shadowOf(a).getNextStartedActivity() != null) {
		}
	}

	/** The screen asked for the login screen with this request code: log in there and hand its answer back. */
	void login(Activity from, int requestCode) {
		// The request code identifies the action that asked for login: 2 for the grab and 3 for
		// the favourite in the tests below.
		IntentForResult req = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), req.intent.getComponent().getClassName());
		assertEquals(requestCode, req.requestCode);
		// Clears whatever else the screen recorded, so checks after login only see what it starts
		// once the result arrives.
		drain(from);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, req.intent).setup().get();
		((EditText) login.findViewById(R.id.login_phone_edit)).setText(MOBILE);
		((EditText) login.findViewById(R.id.login_password_edit)).setText(PASSWORD);
		login.findViewById(R.id.login_button).performClick();
		waitUntil("login", login::isFinishing);
		// Robolectric matches the original request intent to its request code, so the screen's
		// result handler receives the login screen's own result code and data.
		shadowOf(from).receiveResult(req.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		settle();
	}

	@Test
	public void detailShowsTheHongbaoItsRulesStoreAndGuesses() {
		HongBaoDetailActivity a = detail("1");
		assertEquals("老街火锅代金券", text(a, R.id.hongbao_detail_name_tv));
		assertEquals("满100元减20元", text(a, R.id.hongbao_detail_themedesc_tv));
		assertEquals("20", text(a, R.id.price_tv));
		assertEquals("50人已获得", text(a, R.id.hasnum_tv));
		assertEquals("仅剩50个", text(a, R.id.surplus_tv));
		assertEquals("活动时间：2024-01-01 00:00 至 2099-12-31 23:59", text(a, R.id.timetip_tv));
		assertEquals("有效期：2024-01-01 至 2099-12-31", text(a, R.id.start_end_time_tv));
		LinearLayout rules = (LinearLayout) a.findViewById(R.id.baozi_detail_rule_layout);
		assertEquals(2, rules.getChildCount());
		// Two children in the rule layout, the second reading the all-store rule.
		assertEquals("全部门店通用", ((TextView) rules.getChildAt(1)).getText().toString());
		assertEquals("我要抢", text(a, R.id.baozi_detail_get_hong_bao));
		assertEquals("未收藏", text(a, R.id.baozi_detail_favorite));
		assertEquals("适用于12家门店 >>", text(a, R.id.baozi_detail_store_count));
		assertEquals("老街火锅(八一店)", text(a, R.id.baozi_detail_store_name));
		assertEquals("东湖区八一大道1号", text(a, R.id.baozi_detail_store_address));
		assertEquals("0791-86000001", text(a, R.id.baozi_detail_phone_tv));
		assertEquals(View.GONE, a.findViewById(R.id.baozi_detail_store_distance).getVisibility());

		a.findViewById(R.id.business_layout).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(StoreListActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("1", i.getStringExtra("id"));
		assertEquals("12", i.getStringExtra("bustotal"));
		a.findViewById(R.id.business_detail_layout).performClick();
		i = shadowOf(a).getNextStartedActivity();
		assertEquals(BusinessDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("1", i.getStringExtra("id"));
		a.findViewById(R.id.baozi_detail_phone_layout).performClick();
		i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, i.getAction());
		assertEquals("tel:0791-86000001", i.getDataString());
		a.findViewById(R.id.baozi_detail_map_btn).performClick();
		i = shadowOf(a).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), i.getComponent().getClassName());
		// The three map extras are strings, joined here so one assertion checks them all.
		assertEquals("115.8920 28.6760 老街火锅(八一店)", i.getStringExtra("map_lng") + " " + i.getStringExtra("map_lat") + " " + i.getStringExtra("map_title"));

		ListView guess = (ListView) a.findViewById(R.id.guess_like_list_view);
		assertEquals(3, guess.getAdapter().getCount());
		// The first guess opens hongbao 2.
		guess.performItemClick(null, 0, 0);
		assertEquals("2", shadowOf(a).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void grabSignedOutLogsInThenTheCardPathOpensTheSuccessPageOnce() {
		HongBaoDetailActivity a = detail("1");
		a.findViewById(R.id.baozi_detail_get_hong_bao).performClick();
		// A signed-out grab asks for login with code 2; the grab proceeds once the login result
		// comes back.
		login(a, 2);
		// the seeded member has no card: the grab went through and asks for one
		IntentForResult card = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(GuanLianCardActivity.class.getName(), card.intent.getComponent().getClassName());
		// Card linking is started for a result with request code 4.
		assertEquals(4, card.requestCode);
		drain(a);

		GuanLianCardActivity c = Robolectric.buildActivity(GuanLianCardActivity.class, card.intent).setup().get();
		c.findViewById(R.id.guan_lian_card_submit_btn).performClick();
		// An empty card number only shows a toast and starts nothing.
		assertEquals("请输入银行卡号", lastToast());
		assertNull(shadowOf(c).getNextStartedActivity());
		((EditText) c.findViewById(R.id.guan_lian_card_edit)).setText("6222021234567890");
		c.findViewById(R.id.guan_lian_card_submit_btn).performClick();
		settle();
		assertEquals("银行卡关联成功", lastToast());
		assertEquals(GetHongbaoSuccessActivity.class.getName(), started(c));
		assertTrue(c.isFinishing());

		// Handing a canceled result back to the detail screen starts nothing more, so the success
		// page is opened once, by the card screen; the button now reads 已抢 and is no longer
		// clickable.
		shadowOf(a).receiveResult(card.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("已抢", text(a, R.id.baozi_detail_get_hong_bao));
		assertFalse(a.findViewById(R.id.baozi_detail_get_hong_bao).isClickable());

		// skip and look around
		c = Robolectric.buildActivity(GuanLianCardActivity.class).setup().get();
		c.findViewById(R.id.guan_lian_card_jump_tv).performClick();
		assertEquals(GetHongbaoSuccessActivity.class.getName(), started(c));
		assertTrue(c.isFinishing());
		c = Robolectric.buildActivity(GuanLianCardActivity.class).setup().get();
		c.findViewById(R.id.guan_lian_card_other_tv).performClick();
		Intent main = shadowOf(c).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The flags must be exactly FLAG_ACTIVITY_CLEAR_TOP, with no other flag added.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags());
	}

	@Test
	public void grabWithACardOpensTheSuccessPageAndRefusalsShowTheServersMsg() {
		// The success page opens straight after this member's grab, with no card step.
		signIn("13900139000", PASSWORD);
		// Both screens load before any grab, so stale still offers the button; its later grab is
		// refused with 您已抢过该红包.
		HongBaoDetailActivity a = detail("2"), stale = detail("2");
		a.findViewById(R.id.baozi_detail_get_hong_bao).performClick();
		settle();
		assertEquals(GetHongbaoSuccessActivity.class.getName(), started(a));
		assertEquals("已抢", text(a, R.id.baozi_detail_get_hong_bao));

		GetHongbaoSuccessActivity s = Robolectric.buildActivity(GetHongbaoSuccessActivity.class).setup().get();
		s.findViewById(R.id.get_hongbao_success_mine_btn).performClick();
		assertEquals(MineHongbaoActivity.class.getName(), started(s));
		s.findViewById(R.id.get_hongbao_success_look_other_btn).performClick();
		Intent main = shadowOf(s).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags());

		// a second grab (from a screen loaded before the first), an ended and a sold-out hongbao
		stale.findViewById(R.id.baozi_detail_get_hong_bao).performClick();
		settle();
		assertEquals("您已抢过该红包", lastToast());
		assertNull(shadowOf(stale).getNextStartedActivity());
		// Each row holds a hongbao id, the expected button label and the expected toast.
		for (String[] c : new String[][] { { "10", "已结束", "活动已结束" }, { "11", "已抢完", "红包已抢完" } }) {
			HongBaoDetailActivity d = detail(c[0]);
			View grab = d.findViewById(R.id.baozi_detail_get_hong_bao);
			assertEquals(c[1], ((TextView) grab).getText().toString());
			assertFalse(grab.isClickable());
			// performClick runs the listener even on a view that is not clickable, so the tap
			// still reaches the server and the toast shows its refusal.
			grab.performClick();
			settle();
			assertEquals(c[2], lastToast());
			assertNull(shadowOf(d).getNextStartedActivity());
		}
	}

	@Test
	public void favouriteSignedOutLogsInFirstThenTheBoxAndItsLabelFollowTheServer() {
		HongBaoDetailActivity a = detail("2");
		assertEquals("未收藏", text(a, R.id.baozi_detail_favorite));
		a.findViewById(R.id.baozi_detail_favorite).performClick();
		// A signed-out favourite asks for login with code 3, then the favourite is sent and the
		// label flips.
		login(a, 3);
		assertEquals("收藏成功", lastToast());
		assertEquals("已收藏", text(a, R.id.baozi_detail_favorite));

		// A freshly built screen reads 已收藏, so the state comes from the server; toggling it off is
		// confirmed by a third fresh screen.
		HongBaoDetailActivity again = detail("2");
		assertEquals("已收藏", text(again, R.id.baozi_detail_favorite));
		again.findViewById(R.id.baozi_detail_favorite).performClick();
		settle();
		assertEquals("已取消收藏", lastToast());
		assertEquals("未收藏", text(again, R.id.baozi_detail_favorite));
		assertEquals("未收藏", text(detail("2"), R.id.baozi_detail_favorite));
	}

	@Test
	public void merchantPageShowsBannerTextAndHongbaosAndTogglesItsFavourite() {
		// For the default member, merchant 1 starts out favourited, as the label check below
		// expects.
		signIn();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), BusinessDetailActivity.class).putExtra("id", "1");
		BusinessDetailActivity b = Robolectric.buildActivity(BusinessDetailActivity.class, i).setup().get();
		settle();
		assertEquals("商家详情", text(b, R.id.common_activity_title_layout_title));
		assertEquals("老街火锅(八一店)", text(b, R.id.business_detail_name_tv));
		assertEquals("东湖区八一大道1号", text(b, R.id.business_detail_address_tv));
		assertEquals("营业时间：10:00-22:00", text(b, R.id.business_detail_hours_tv));
		assertEquals(View.GONE, b.findViewById(R.id.business_detail_distanse_tv).getVisibility());
		assertEquals("0791-86000001", text(b, R.id.business_detail_phone_tv));
		assertEquals("老字号火锅", text(b, R.id.business_detail_jianjie_tv));
		assertEquals(2, ((LinearLayout) b.findViewById(R.id.layout_dots)).getChildCount());
		assertEquals(2, ((ListView) b.findViewById(R.id.business_detail_listView)).getAdapter().getCount());

		TextView about = (TextView) b.findViewById(R.id.business_detail_jianjie_tv);
		// The intro is held to 4 lines; the more box expands it past 4 and turns its label to 收起,
		// and a second click turns the label back.
		assertEquals(4, about.getMaxLines());
		b.findViewById(R.id.business_detail_more_cb).performClick();
		assertEquals("收起", text(b, R.id.business_detail_more_cb));
		assertTrue(about.getMaxLines() > 4);
		b.findViewById(R.id.business_detail_more_cb).performClick();
		assertEquals("更多详情", text(b, R.id.business_detail_more_cb));

		assertEquals("已收藏", text(b, R.id.business_detail_favorite));
		b.findViewById(R.id.business_detail_favorite).performClick();
		settle();
		assertEquals("已取消收藏", lastToast());
		assertEquals("未收藏", text(b, R.id.business_detail_favorite));

		b.findViewById(R.id.business_detail_phone_tv).performClick();
		assertEquals("tel:0791-86000001", shadowOf(b).getNextStartedActivity().getDataString());
		b.findViewById(R.id.business_detail_map_tv).performClick();
		assertEquals("28.6760", shadowOf(b).getNextStartedActivity().getStringExtra("map_lat"));
	}

	/** Each detail request fails: taps that need the detail do nothing. */
	@Test
	public void withoutTheirDetailTheScreensIgnoreTapsThatNeedIt() {
		// Called before each screen is built, so that screen's detail load is the request expected
		// to fail.
		StubServer.failNext();
		MyHongbaoDetailActivity m = open(MyHongbaoDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyHongbaoDetailActivity.class).putExtra("id", "2").putExtra("texttip", "未使用"));
		settle();
		m.findViewById(R.id.my_hongbao_detail_bt).performClick();
		// Without the detail, the button shows no dialog.
		assertNull(ShadowDialog.getLatestDialog());

		StubServer.failNext();
		HongBaoDetailActivity a = detail("1");
		for (int id : new int[] { R.id.business_detail_layout, R.id.baozi_detail_phone_layout, R.id.baozi_detail_map_btn })
			a.findViewById(id).performClick();
		// None of the three taps starts an activity.
		assertNull(shadowOf(a).getNextStartedActivity());
		// signed out, the favourite logs in first, then has no detail to send
		a.findViewById(R.id.baozi_detail_favorite).performClick();
		login(a, 3);

		StubServer.failNext();
		BusinessDetailActivity b = open(BusinessDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BusinessDetailActivity.class).putExtra("id", "1"));
		settle();
		for (int id : new int[] { R.id.business_detail_phone_tv, R.id.business_detail_map_tv, R.id.business_detail_favorite })
			b.findViewById(id).performClick();
		// Here the favourite is also ignored, even though the member is now signed in.
		assertNull(shadowOf(b).getNextStartedActivity());
	}
}
