/*
 * Tests LoginActivity: a login started from MainActivity's mine tab, the local input checks and a
 * server refusal, and the backgrounds chosen by the "userlogin_request_type" extra. A successful
 * login fills KsApplication's member fields and SpUtil's stored values, and the result is handed
 * back to MainActivity, which then shows the nickname.
 */
package com.talvitec.baozi.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talvitec.baozi.AppTest;
import com.talvitec.baozi.activity.MainActivity;
import com.talvitec.baozi.android.KsApplication;
import com.talvitec.baozi.android.R;
import com.talvitec.baozi.util.SpUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends AppTest {

	@Test
	public void loginFromMineTabKeepsMemberAndReturnsOk() {
		MainActivity main = open(MainActivity.class);
		click(main, R.id.main_radio_button_mine);
		// The intent is peeked, not taken, so follow can still build LoginActivity from it, and
		// the test keeps it to hand the result back later.
		Intent asked = shadowOf(main).peekNextStartedActivityForResult().intent;
		LoginActivity a = follow(main, LoginActivity.class);
		type(a, R.id.login_phone_edit, MOBILE);
		type(a, R.id.login_password_edit, PASSWORD);
		click(a, R.id.login_button);
		waitUntil("login answer", a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// Both the result code and the "main_login_request_code" extra are RESULT_OK. The 0
		// default would make a missing extra fail the check.
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultIntent().getIntExtra("main_login_request_code", 0));
		KsApplication app = KsApplication.getInstance();
		assertEquals(MOBILE, app.mobile);
		assertEquals("包子用户", app.nickName);
		assertFalse(app.token.isEmpty());
		// The session is stored through SpUtil with the same token and id held in memory, and the
		// QR code link is stored as an http URL.
		assertEquals(app.token, SpUtil.getStringSp("user_info_toke"));
		assertEquals(app.id, SpUtil.getStringSp("user_id"));
		assertTrue(SpUtil.getStringSp("two_dimension_code").startsWith("http://"));
		// Delivering the result to MainActivity is what makes the mine tab show the member.
		// Without it the nickname check below has nothing to show.
		shadowOf(main).receiveResult(asked, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		settle();
		assertEquals("包子用户", ((TextView) main.findViewById(R.id.mine_page_nickname_tv)).getText().toString());
		assertTrue(main.findViewById(R.id.mine_page_nickname_tv).isShown());
	}

	@Test
	public void inputChecksAndWrongPassword() {
		LoginActivity a = loginScreen();
		click(a, R.id.login_button);
		// Each click stops at the first failing check: empty phone, then bad format ("12345"),
		// then empty password.
		assertEquals(a.getString(R.string.login_hint_phone), lastToast());
		type(a, R.id.login_phone_edit, "12345");
		click(a, R.id.login_button);
		assertEquals(a.getString(R.string.isMobile_str), lastToast());
		type(a, R.id.login_phone_edit, MOBILE);
		click(a, R.id.login_button);
		assertEquals(a.getString(R.string.login_hint_password), lastToast());
		type(a, R.id.login_password_edit, "654321");
		click(a, R.id.login_button);
		// The refusal arrives as a toast after a wait, the screen stays open, and the member id
		// stays the empty string.
		waitUntil("server refusal", () -> "手机号或密码错误".equals(lastToast()));
		assertFalse(a.isFinishing());
		assertEquals("", KsApplication.getInstance().id);
	}

	@Test
	public void backgroundFollowsLoginType() {
		LoginActivity a = loginScreen();
		// Without the extra, the head image shows and the bottom image is hidden.
		assertEquals(View.VISIBLE, a.findViewById(R.id.login_top_user_head_imv).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.login_bottom_type_imv).getVisibility());
		int[] bg = {R.drawable.login_hongbao_background, R.drawable.login_shangjin_background};
		// Types 1 and 2 index bg at type - 1, so type 2 must get the second background drawable,
		// and the head image is hidden in both cases.
		for (int type = 1; type <= 2; type++) {
			a = open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
					.putExtra("userlogin_request_type", type));
			View bottom = a.findViewById(R.id.login_bottom_type_imv);
			assertEquals(View.GONE, a.findViewById(R.id.login_top_user_head_imv).getVisibility());
			assertEquals(View.VISIBLE, bottom.getVisibility());
			assertEquals(bg[type - 1], shadowOf(bottom.getBackground()).getCreatedFromResId());
		}
	}
}
