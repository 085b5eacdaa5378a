package com.talvitec.baozi.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talvitec.baozi.AppTest;
import com.talvitec.baozi.android.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Helpers of the mine area's tests: open screens as their callers do, read list rows as drawn. */
abstract class MineTestBase extends AppTest {

	/** Opens a screen with the plain Intent its caller builds. */
	<T extends Activity> T open(Class<T> c) {
		return Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c)).setup().get();
	}

	/** Opens the screen `from` has just started, with the Intent it built. */
	<T extends Activity> T follow(Activity from, Class<T> c) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	int rows(ListView lv) {
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** Row i (after the list's headers) as the adapter draws it. */
	View row(ListView lv, int i) {
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}

	void clickRow(ListView lv, int i) {
		lv.performItemClick(row(lv, i), lv.getHeaderViewsCount() + i, 0);
	}

	void longPressRow(ListView lv, int i) {
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, i), lv.getHeaderViewsCount() + i, 0);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** Taps "load more" in an XListView's footer. */
	static void loadMore(ListView lv) {
		lv.findViewById(R.id.xlistview_footer_content).performClick();
	}

	static boolean canLoadMore(ListView lv) {
		return lv.findViewById(R.id.xlistview_footer_content).getVisibility() == View.VISIBLE;
	}

	/** Confirms the DeleteDialog on screen, after checking its question. */
	static void confirmDelete(String question) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(question, text(d, R.id.delete_child_title_tv));
		d.findViewById(R.id.delete_child_delete_tv).performClick();
	}
}
