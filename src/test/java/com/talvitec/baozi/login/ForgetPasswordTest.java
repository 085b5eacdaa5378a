/*
 * Tests the two-step password reset. ForgetPasswordActivity checks the number and an SMS code,
 * then starts ForgetPasswordNextActivity with the number in the "mobile" extra, and that screen
 * sets the new password. One test runs the whole flow and then shows that only the new password
 * logs in. The other walks each input check in order and shows that a wrong code, or a reset that
 * skipped verification, keeps the screen open.
 */
package com.talvitec.baozi.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;

import com.talvitec.baozi.AppTest;
import com.talvitec.baozi.activity.MainActivity;
import com.talvitec.baozi.android.R;

import org.junit.Test;

import stubserver.StubServer;

public class ForgetPasswordTest extends AppTest {

	@Test
	public void resetPasswordThenOnlyTheNewOneLogsIn() {
		LoginActivity login = loginScreen();
		click(login, R.id.forget_password_tv);
		ForgetPasswordActivity a = follow(login, ForgetPasswordActivity.class);
		type(a, R.id.forget_password_phone_et, MOBILE);
		Button codeBtn = (Button) a.findViewById(R.id.forget_password_get_sms_code_btn);
		codeBtn.performClick();
		// The button is disabled once the countdown starts, so the code request has gone out
		// before StubServer.smsCode is asked for this number's code.
		waitUntil("countdown starts", () -> !codeBtn.isEnabled());
		type(a, R.id.forget_password_code_et, StubServer.smsCode(MOBILE, "2"));
		click(a, R.id.title_right_text);
		// The first screen finishes only after the server accepts the code. Its next started
		// intent is the hand-off to step two.
		waitUntil("code accepted", a::isFinishing);
		Intent in = shadowOf(a).getNextStartedActivity();
		assertEquals(MOBILE, in.getStringExtra("mobile"));

		// Step two is built from the intent step one produced, so it carries the verified number.
		ForgetPasswordNextActivity b = open(ForgetPasswordNextActivity.class, in);
		type(b, R.id.forget_password_next_new_password_et, "654321");
		type(b, R.id.again_password_editText, "654321");
		click(b, R.id.title_right_text);
		waitUntil("password reset", b::isFinishing);
		// A successful reset shows the re-login toast and returns to MainActivity.
		assertEquals("密码已重置，请重新登录", lastToast());
		assertEquals(MainActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
		// The new password must work and the old one must fail, which shows the reset replaced the
		// password rather than adding a second one.
		assertTrue(logIn(MOBILE, "654321"));
		assertFalse(logIn(MOBILE, PASSWORD));
	}

	@Test
	public void checks() {
		ForgetPasswordActivity a = open(ForgetPasswordActivity.class);
		click(a, R.id.forget_password_get_sms_code_btn);
		// With an empty number, both buttons give the same phone hint, so the phone is checked
		// before anything else.
		assertEquals(a.getString(R.string.login_hint_phone), lastToast());
		click(a, R.id.title_right_text);
		assertEquals(a.getString(R.string.login_hint_phone), lastToast());
		// Seven digits fail the mobile format check, which gives a different toast from the empty
		// case.
		type(a, R.id.forget_password_phone_et, "1380013");
		click(a, R.id.forget_password_get_sms_code_btn);
		assertEquals(a.getString(R.string.isMobile_str), lastToast());
		type(a, R.id.forget_password_phone_et, MOBILE);
		click(a, R.id.title_right_text);
		// A valid number with no code stops at the code hint before any request is sent.
		assertEquals(a.getString(R.string.register_hint_code), lastToast());
		type(a, R.id.forget_password_code_et, "000000");
		click(a, R.id.title_right_text);
		waitUntil("wrong code refused", () -> "验证码错误".equals(lastToast()));
		assertFalse(a.isFinishing());

		// Built directly with a "mobile" extra, this skips step one, so the final submit is
		// refused.
		ForgetPasswordNextActivity b = open(ForgetPasswordNextActivity.class,
				new Intent(a, ForgetPasswordNextActivity.class).putExtra("mobile", MOBILE));
		// the password shown in plain text stays a text field
		click(b, R.id.forget_password_next_password_visible_cb);
		// Showing the password switches the variation to visible password but keeps
		// TYPE_CLASS_TEXT.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
				((EditText) b.findViewById(R.id.forget_password_next_new_password_et)).getInputType());
		click(b, R.id.title_right_text);
		// Checks run in order: the new password, then the repeat, then the match. "654322" differs
		// only in its last digit.
		assertEquals(b.getString(R.string.new_password), lastToast());
		type(b, R.id.forget_password_next_new_password_et, "654321");
		click(b, R.id.title_right_text);
		assertEquals(b.getString(R.string.again_password), lastToast());
		type(b, R.id.again_password_editText, "654322");
		click(b, R.id.title_right_text);
		assertEquals(b.getString(R.string.different_password), lastToast());
		type(b, R.id.again_password_editText, "654321");
		click(b, R.id.title_right_text);
		waitUntil("unverified reset refused", () -> "请先验证手机号".equals(lastToast()));
		assertFalse(b.isFinishing());
	}
}
