package com.talvitec.baozi.mine;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talvitec.baozi.AppTest;
import com.talvitec.baozi.android.R;

import org.robolectric.shadows.ShadowDialog;

/** Helpers of the mine area's tests: long presses, dialogs and the load-more footer. */
abstract class MineTestBase extends AppTest {

	void longPressRow(ListView lv, int i) {
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, i), lv.getHeaderViewsCount() + i, 0);
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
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
