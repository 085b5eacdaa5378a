/*
 * Tests RegisterActivity. It checks the number's availability when focus leaves the phone field,
 * runs the SMS-code countdown, then registers and logs in with the new account. A second test
 * walks the submit checks in order, toggles password visibility and opens the agreement screen.
 * NEW is a number the server reports as free, and MOBILE one it reports as taken.
 */
package com.talvitec.baozi.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.InputType;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.talvitec.baozi.AppTest;
import com.talvitec.baozi.android.R;
import com.talvitec.baozi.mine.servicecenter.XieYiActivity;

import org.junit.Test;

import java.time.Duration;

import stubserver.StubServer;

public class RegisterTest extends AppTest {
	static final String NEW = "13612345678";

	@Test
	public void registerWithSmsCodeThenLogIn() {
		LoginActivity login = loginScreen();
		click(login, R.id.register);
		RegisterActivity a = follow(login, RegisterActivity.class);
		EditText phone = (EditText) a.findViewById(R.id.register_phonenum_edit);
		// The availability check runs when focus leaves the phone field, so the text is set while
		// the field is focused and focus then moves to the password field.
		phone.requestFocus();
		phone.setText(MOBILE);
		a.findViewById(R.id.register_pwd_edit).requestFocus();
		waitUntil("taken number told", () -> "该手机号已注册".equals(lastToast()));
		phone.requestFocus();
		phone.setText(NEW);
		a.findViewById(R.id.register_pwd_edit).requestFocus();
		waitUntil("free number told", () -> "该手机号可以注册".equals(lastToast()));

		Button codeBtn = (Button) a.findViewById(R.id.register_get_sms_code_btn);
		codeBtn.performClick();
		// The countdown text starts at 60 seconds with the button disabled.
		waitUntil("countdown starts", () -> "请等待(60)秒".equals(codeBtn.getText().toString()));
		assertFalse(codeBtn.isEnabled());
		// Idling 62 seconds covers the 60-second countdown, after which the button's text and
		// enabled state return.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));
		assertEquals("获取验证码", codeBtn.getText().toString());
		assertTrue(codeBtn.isEnabled());

		type(a, R.id.register_pwd_edit, "abc123");
		type(a, R.id.register_sms_code_edit, StubServer.smsCode(NEW, "1"));
		((CheckBox) a.findViewById(R.id.register_xieyi_checkbox)).setChecked(true);
		click(a, R.id.register_submit_btn);
		waitUntil("registered", a::isFinishing);
		assertEquals("注册成功", lastToast());
		assertTrue(logIn(NEW, "abc123"));
	}

	@Test
	public void checksAgreementAndToggle() {
		RegisterActivity a = open(RegisterActivity.class);
		click(a, R.id.register_get_sms_code_btn);
		assertEquals(a.getString(R.string.login_hint_phone), lastToast());
		click(a, R.id.register_submit_btn);
		// With nothing filled in, the agreement check comes before the phone check.
		assertEquals(a.getString(R.string.register_xieyi_null_checkbox), lastToast());
		((CheckBox) a.findViewById(R.id.register_xieyi_checkbox)).setChecked(true);
		click(a, R.id.register_submit_btn);
		assertEquals(a.getString(R.string.login_hint_phone), lastToast());
		type(a, R.id.register_phonenum_edit, NEW);
		click(a, R.id.register_submit_btn);
		assertEquals(a.getString(R.string.login_hint_password), lastToast());
		type(a, R.id.register_pwd_edit, "abc123");
		click(a, R.id.register_submit_btn);
		assertEquals(a.getString(R.string.register_hint_code), lastToast());
		type(a, R.id.register_sms_code_edit, "000000");
		click(a, R.id.register_submit_btn);
		// A wrong code is refused after a wait, and the screen stays open.
		waitUntil("wrong code refused", () -> "验证码错误".equals(lastToast()));
		assertFalse(a.isFinishing());

		EditText pwd = (EditText) a.findViewById(R.id.register_pwd_edit);
		click(a, R.id.register_password_visible_tv);
		// The visibility control toggles between the visible-password and password variations,
		// both with TYPE_CLASS_TEXT.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.getInputType());
		click(a, R.id.register_password_visible_tv);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());

		click(a, R.id.register_use_xieyi_tv);
		assertEquals(XieYiActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
