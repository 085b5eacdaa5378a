/*
 * Tests MineBankCardActivity. It adds a spending card through AddExpendCardActivity, started for a
 * result, and the list reloads each time that result is delivered. It then checks that a failed
 * reload empties the list, and that a long press with confirmation deletes the card. A second test
 * opens the withdrawal-card screen and checks its title.
 */
package com.talvitec.baozi.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.talvitec.baozi.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

public class MineBankCardTest extends MineTestBase {

	@Test
	public void addExpendCardListAndDelete() {
		signIn();
		MineBankCardActivity a = open(MineBankCardActivity.class);
		assertEquals("关联银行卡", text(a, R.id.common_activity_title_layout_title));
		ListView lv = a.findViewById(R.id.mine_bank_card_listview);
		settle();
		// The signed-in member starts with no cards.
		assertEquals(0, rows(lv));

		a.findViewById(R.id.mine_bank_card_add_expend_btn).performClick();
		ShadowActivity.IntentForResult add = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(AddExpendCardActivity.class.getName(), add.intent.getComponent().getClassName());
		// The add screen is built from the very intent the list screen started, as launching it
		// for real would.
		AddExpendCardActivity e = Robolectric.buildActivity(AddExpendCardActivity.class, add.intent).setup().get();
		EditText number = e.findViewById(R.id.add_expand_card_edit);
		e.findViewById(R.id.add_expand_card_submit_btn).performClick();
		assertEquals("请输入银行卡号", lastToast());
		number.setText("6222");
		e.findViewById(R.id.add_expand_card_submit_btn).performClick();
		// A four-digit number is refused after a wait, and the screen stays open.
		waitUntil("refused", () -> "请输入正确的银行卡号".equals(lastToast()));
		assertFalse(e.isFinishing());
		number.setText("6222020200005678");
		e.findViewById(R.id.add_expand_card_submit_btn).performClick();
		waitUntil("added", e::isFinishing);
		// A valid number closes the screen with RESULT_OK, which is the code the list screen
		// reacts to.
		assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());

		// Delivering RESULT_OK reloads the list. The new card shows its bank, last four digits
		// "5678" and card type.
		shadowOf(a).receiveResult(add.intent, Activity.RESULT_OK, null);
		waitUntil("reloaded", () -> rows(lv) == 1);
		View card = row(lv, 0);
		assertEquals("工商银行", text(card, R.id.mine_back_card_item_name_tv));
		assertEquals("5678", text(card, R.id.mine_back_card_item_last_num_tv));
		assertEquals("信用卡", text(card, R.id.mine_back_card_item_type_tv));

		// a reload that fails leaves no stale card on the list
		StubServer.failNext();
		shadowOf(a).receiveResult(add.intent, Activity.RESULT_OK, null);
		settle();
		assertEquals(0, lv.getCount());
		// A second delivery without a failure loads the card again.
		shadowOf(a).receiveResult(add.intent, Activity.RESULT_OK, null);
		waitUntil("reloaded again", () -> rows(lv) == 1);

		// The long press opens a confirmation with this text, and confirming removes the only
		// card.
		longPressRow(lv, 0);
		confirmDelete("确定删除这张银行卡吗？");
		settle();
		assertEquals(0, rows(lv));
	}

	@Test
	public void addWithdrawalCardOpensWithItsTitle() {
		signIn();
		MineBankCardActivity a = open(MineBankCardActivity.class);
		a.findViewById(R.id.mine_bank_card_add_tx_btn).performClick();
		// The withdrawal button opens AddTxBankCardActivity, whose title is checked once it has
		// been built by follow.
		assertEquals("添加提现储蓄卡", text(follow(a, AddTxBankCardActivity.class), R.id.common_activity_title_layout_title));
	}
}
