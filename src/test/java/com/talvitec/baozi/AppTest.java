package com.talvitec.baozi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvitec.baozi.android.KsApplication;
import com.talvitec.baozi.android.R;
import com.talvitec.baozi.login.LoginActivity;
import com.talvitec.baozi.widget.listview.XListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base class of the Robolectric tests: a fresh store on the backend stand-in (stubserver.StubServer) and empty
 * preferences before each test, plus helpers to wait for the app's asynchronous HTTP answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/** The seeded member of stubs/server/stubserver/data.json. */
	protected static final String MOBILE = "13800138000", PASSWORD = "123456";

	@Before
	public void startServer() {
		StubServer.start();
		StubServer.reset();
		RuntimeEnvironment.getApplication().getSharedPreferences("baozi_share_file", Context.MODE_PRIVATE).edit().clear().commit();
	}

	/** Runs the main looper until cond holds; fails with what after 10 s. */
	protected void waitUntil(String what, BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) fail(what);
			sleep(20);
		}
	}

	/** Runs the main looper until, for 0.3 s, nothing ran on it and the server answered nothing. */
	protected void settle() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 10000, quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() - quietSince < 300) {
			boolean ran = !looper.isIdle();
			looper.idle();
			if (ran || StubServer.quietMillis() < 300) quietSince = System.currentTimeMillis();
			if (System.currentTimeMillis() > end) fail("requests still running after 10 s");
			sleep(20);
		}
	}

	/** Signs the seeded member in through LoginActivity. */
	protected void signIn() {
		signIn(MOBILE, PASSWORD);
	}

	protected void signIn(String mobile, String password) {
		if (!logIn(mobile, password)) fail("login " + mobile + ": " + lastToast());
	}

	/** LoginActivity as the mine tab opens it. */
	protected static LoginActivity loginScreen() {
		return open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
				.putExtra("login_response_code", "main_login_request_code").putExtra("userlogin_request_type", 0));
	}

	/** Types mobile and password into the login screen, taps login and waits for the answer; true if it logged in. */
	protected boolean logIn(String mobile, String pwd) {
		KsApplication.getInstance().id = "";
		LoginActivity a = loginScreen();
		type(a, R.id.login_phone_edit, mobile);
		type(a, R.id.login_password_edit, pwd);
		click(a, R.id.login_button);
		settle();
		return a.isFinishing() && mobile.equals(KsApplication.getInstance().mobile);
	}

	protected String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Opens a screen with the plain Intent its caller builds. */
	protected static <T extends Activity> T open(Class<T> c) {
		return open(c, new Intent(RuntimeEnvironment.getApplication(), c));
	}

	protected static <T extends Activity> T open(Class<T> c, Intent in) {
		return Robolectric.buildActivity(c, in).setup().get();
	}

	/** Opens the screen `from` has just started, with the Intent it built. */
	protected static <T extends Activity> T follow(Activity from, Class<T> c) {
		Intent in = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), in.getComponent().getClassName());
		return open(c, in);
	}

	/** Class name of the activity a started next, or null. */
	protected static String started(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Rows of a list, its header and footer views left out. */
	protected static int rows(AbsListView list) {
		return adapter(list).getCount();
	}

	/** Row i (after the list's headers) as the adapter draws it. */
	protected static View row(AbsListView list, int i) {
		return adapter(list).getView(i, null, list);
	}

	protected static String rowText(AbsListView list, int i, int id) {
		return text(row(list, i), id);
	}

	/** Taps row i (after the list's headers) the way the list does. */
	protected static void clickRow(ListView list, int i) {
		list.performItemClick(row(list, i), list.getHeaderViewsCount() + i, 0);
	}

	/** Taps "load more" in an XListView's footer. */
	protected static void loadMore(ListView list) {
		list.findViewById(R.id.xlistview_footer_content).performClick();
	}

	/** Starts a list's refresh as a pull does and scrolls it on before a frame lays it out again, as a fling does. */
	protected static void refreshAndScroll(XListView list) {
		list.autoRefresh();
		shadowOf(Looper.getMainLooper()).runOneTask();
		list.scrollListBy(300);
	}

	/** From a first page of `first` rows: a refresh while the list scrolls, then a refused page asked again until `all` rows show. */
	protected void refreshThenRetryARefusedPage(XListView list, int first, int all) {
		refreshAndScroll(list);
		waitUntil("page 1 again", () -> rows(list) == first);
		StubServer.failNext();
		loadMore(list);
		settle();
		loadMore(list);
		waitUntil("the refused page", () -> rows(list) == all);
	}

	private static ListAdapter adapter(AbsListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
