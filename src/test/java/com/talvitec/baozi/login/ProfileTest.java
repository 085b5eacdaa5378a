/*
 * Tests the profile screen, MineInformationActivity, reached from the mine tab by profile(). The
 * tests cover the nickname dialog, a photo picked from the gallery and cropped, logout, and the
 * change-password and change-phone screens. profile() also stores the tab activity and the intent
 * it started, so the logout test can hand the profile screen's result back. Password and phone
 * changes are confirmed by logging in with the new details and failing with the old ones.
 */
package com.talvitec.baozi.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.talvitec.baozi.AppTest;
import com.talvitec.baozi.activity.MainActivity;
import com.talvitec.baozi.android.KsApplication;
import com.talvitec.baozi.android.R;
import com.talvitec.baozi.bean.BaseBean;
import com.talvitec.baozi.mine.ChangePasswordActivity;
import com.talvitec.baozi.mine.ChangePhoneActivity;
import com.talvitec.baozi.mine.MineInformationActivity;
import com.talvitec.baozi.net.HttpRequestControl;
import com.talvitec.baozi.net.JsonParse;
import com.talvitec.baozi.util.Constants;
import com.talvitec.baozi.util.SpUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import stubserver.StubServer;

public class ProfileTest extends AppTest {
	/**
	 * Set by profile() and later given the profile screen's result, so that the tab's reaction can
	 * be checked.
	 */
	MainActivity main;
	/**
	 * The intent that started the profile screen, kept so receiveResult can match it.
	 */
	Intent asked;

	MineInformationActivity profile() {
		signIn();
		main = MineTabTest.mineTab();
		click(main, R.id.information_imageButton);
		// Peeking leaves the intent queued for follow while also keeping it in asked.
		asked = shadowOf(main).peekNextStartedActivity();
		return follow(main, MineInformationActivity.class);
	}

	@Test
	public void nicknameSureSubmitsNoCancels() {
		MineInformationActivity a = profile();
		click(a, R.id.edit_name_tv);
		Dialog d = ShadowDialog.getLatestDialog();
		// The no button closes the dialog without submitting.
		d.findViewById(R.id.no_bt).performClick();
		assertFalse(d.isShowing());
		click(a, R.id.edit_name_tv);
		d.findViewById(R.id.sure_bt).performClick();
		// Sure with an empty name shows the hint and leaves the dialog open for the retry below.
		assertEquals("请输入新的昵称", lastToast());
		((EditText) d.findViewById(R.id.edit_name_et)).setText("新名字");
		d.findViewById(R.id.sure_bt).performClick();
		waitUntil("nickname changed", () -> "昵称已修改".equals(lastToast()));
		assertFalse(d.isShowing());
		assertEquals("新名字", SpUtil.getStringSp("user_nick_name"));
		// The new name is stored under "user_nick_name" and appears on a freshly built mine tab,
		// not only in memory.
		assertEquals("新名字", ((TextView) MineTabTest.mineTab().findViewById(R.id.mine_page_nickname_tv)).getText().toString());
	}

	@Test
	public void photoFromGalleryCroppedIsUploadedAndShown() {
		MineInformationActivity a = profile();
		String old = KsApplication.getInstance().Photo;
		click(a, R.id.edit_head_tv);
		ShadowDialog.getLatestDialog().findViewById(R.id.picture_tv).performClick();
		// The pick and the crop are chained: returning an image URI from the pick starts the crop
		// intent.
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Bitmap cropped = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		// The crop result carries its bitmap in the "data" extra, and that bitmap is what gets
		// uploaded.
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		waitUntil("photo uploaded", () -> "头像已更新".equals(lastToast()));
		String photo = KsApplication.getInstance().Photo;
		// The photo link must change, and it must be stored under "user_info_photo_" with the same
		// value.
		assertNotEquals(old, photo);
		assertEquals(photo, SpUtil.getStringSp("user_info_photo_"));
		MineTabTest.mineTab();
		// The new link's picture must reach the image cache once the mine tab is rebuilt.
		waitUntil("new photo on the mine tab", () -> MineTabTest.shows(photo));
	}

	@Test
	public void logoutEndsTokenAndForgetsMember() {
		MineInformationActivity a = profile();
		// Id and token are read before logout so they can be replayed against the server
		// afterwards.
		String id = KsApplication.getInstance().id, token = KsApplication.getInstance().token;
		click(a, R.id.exit_login_bt);
		waitUntil("logged out", a::isFinishing);
		assertFalse(Constants.hasUserLogin());
		assertEquals("", SpUtil.getStringSp("user_info_toke"));
		// The profile's result code goes back to the tab with no data, and the tab then returns to
		// home.
		shadowOf(main).receiveResult(asked, shadowOf(a).getResultCode(), null);
		assertTrue(((RadioButton) main.findViewById(R.id.main_radio_button_home)).isChecked());

		RequestParams p = new RequestParams();
		p.put("mid", id);
		p.put("token", token);
		// A one-element array lets the callback store the body. Null means no answer has arrived
		// yet.
		final String[] body = new String[1];
		// Replaying the old id and token is refused with the please-log-in message, which shows
		// the token ended on the server side too.
		HttpRequestControl.statisticsInfo(p, (status, value) -> body[0] = value);
		waitUntil("member call answered", () -> body[0] != null);
		BaseBean bean = JsonParse.fromJson(body[0], BaseBean.class);
		assertFalse(bean.isSuccess());
		assertEquals("请先登录", bean.getMsg());
	}

	@Test
	public void changePasswordNeedsTheOldOne() {
		MineInformationActivity info = profile();
		click(info, R.id.edit_password_tv);
		ChangePasswordActivity a = follow(info, ChangePasswordActivity.class);
		// Each click stops at the first failing check: old password, new, repeat, then match. Only
		// after those does the server check the old password.
		click(a, R.id.change_password_compelet_bt);
		assertEquals(a.getString(R.string.old_password), lastToast());
		type(a, R.id.old_password_et, "111111");
		click(a, R.id.change_password_compelet_bt);
		assertEquals(a.getString(R.string.new_password), lastToast());
		type(a, R.id.new_password_et, "abcdef");
		click(a, R.id.change_password_compelet_bt);
		assertEquals(a.getString(R.string.again_password), lastToast());
		type(a, R.id.sure_password_et, "abcdeg");
		click(a, R.id.change_password_compelet_bt);
		assertEquals(a.getString(R.string.different_password), lastToast());
		type(a, R.id.sure_password_et, "abcdef");
		click(a, R.id.change_password_compelet_bt);
		// A wrong old password is refused without closing the screen, and the right one then
		// succeeds.
		waitUntil("wrong old password refused", () -> "原密码错误".equals(lastToast()));
		type(a, R.id.old_password_et, PASSWORD);
		click(a, R.id.change_password_compelet_bt);
		waitUntil("password changed", a::isFinishing);
		assertEquals(a.getString(R.string.mine_update_pwd_success_text), lastToast());
		// On success the screen starts an activity with "open_login" set to true, and only the new
		// password still logs in.
		assertTrue(shadowOf(a).getNextStartedActivity().getBooleanExtra("open_login", false));
		assertTrue(logIn(MOBILE, "abcdef"));
		assertFalse(logIn(MOBILE, PASSWORD));
	}

	@Test
	public void changePhoneThenNewNumberLogsIn() {
		MineInformationActivity info = profile();
		click(info, R.id.bind_phone_tv);
		ChangePhoneActivity a = follow(info, ChangePhoneActivity.class);
		// The screen shows the member's current number.
		assertEquals(MOBILE, ((TextView) a.findViewById(R.id.old_phone_tv)).getText().toString());
		click(a, R.id.change_phone_code_bt);
		assertEquals(a.getString(R.string.login_hint_phone), lastToast());
		String nm = "13512345678";
		type(a, R.id.new_phone_et, nm);
		click(a, R.id.change_phone_compelet_bt);
		// With a new number typed but no code, submit stops at the code hint.
		assertEquals(a.getString(R.string.register_hint_code), lastToast());
		click(a, R.id.change_phone_code_bt);
		// The sent toast is awaited, and by then the countdown has disabled the code button.
		waitUntil("code sent", () -> a.getString(R.string.mine_update_phone_send_sms_success_text).equals(lastToast()));
		assertFalse(a.findViewById(R.id.change_phone_code_bt).isEnabled());
		type(a, R.id.change_phone_code_et, StubServer.smsCode(nm, "3"));
		click(a, R.id.change_phone_compelet_bt);
		waitUntil("phone changed", a::isFinishing);
		assertEquals(a.getString(R.string.mine_update_phone_success_text), lastToast());
		assertTrue(shadowOf(a).getNextStartedActivity().getBooleanExtra("open_login", false));
		assertTrue(logIn(nm, PASSWORD));
		// The member now logs in with the new number, and the old number no longer works.
		assertFalse(logIn(MOBILE, PASSWORD));
	}
}
