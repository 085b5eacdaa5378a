package com.talvitec.baozi.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.talvitec.baozi.AppTest;
import com.talvitec.baozi.android.KsApplication;
import com.talvitec.baozi.android.R;

import org.robolectric.RuntimeEnvironment;

/** Typing and logging in through LoginActivity, for the login and account tests. */
abstract class LoginTestBase extends AppTest {

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** LoginActivity as the mine tab opens it. */
	static LoginActivity loginScreen() {
		return open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
				.putExtra("login_response_code", "main_login_request_code").putExtra("userlogin_request_type", 0));
	}

	/** Types mobile and password into the login screen, taps login and waits for the answer; true if it logged in. */
	boolean logIn(String mobile, String pwd) {
		KsApplication.getInstance().id = "";
		final LoginActivity a = loginScreen();
		type(a, R.id.login_phone_edit, mobile);
		type(a, R.id.login_password_edit, pwd);
		click(a, R.id.login_button);
		settle();
		return a.isFinishing() && mobile.equals(KsApplication.getInstance().mobile);
	}
}
