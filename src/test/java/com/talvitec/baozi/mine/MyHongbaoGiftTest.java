/*
 * Follows one coupon from the unused tab through a gift and back. It checks the detail fields, the
 * gift dialog's count bounds and sharing by QQ, then the lower count left and the coupon's new row
 * on the sent tab. The list activity stays open throughout, and each detail is reached by clicking
 * a row and following the started activity. Changes from the gift are therefore checked on a
 * freshly opened detail or tab.
 */
package com.talvitec.baozi.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talvitec.baozi.android.R;
import com.talvitec.baozi.detail.MyHongbaoDetailActivity;
import com.talvitec.baozi.widget.listview.XListView;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MyHongbaoGiftTest extends MineTestBase {

	/** Unused coupon 2 (半山咖啡券, 2 left): detail, the dialog's bounds, a gift of 1 by QQ. */
	@Test
	public void detailGiftLowersWhatIsLeftAndShowsUnderSent() {
		signIn();
		MineHongbaoActivity list = open(MineHongbaoActivity.class);
		XListView lv = list.findViewById(R.id.my_hongbao_list_view);
		waitUntil("list", () -> rows(lv) == 10);
		list.findViewById(R.id.my_hongbao_not_use).performClick();
		waitUntil("unused", () -> rows(lv) == 8);
		// Row 6 of the 8 unused coupons is 半山咖啡券, which has 2 left.
		row(lv, 6).performClick();
		MyHongbaoDetailActivity d = follow(list, MyHongbaoDetailActivity.class);
		waitUntil("detail", () -> text(d, R.id.my_hongbao_detail_name_tv).equals("半山咖啡券"));
		assertEquals("任意咖啡减10元", text(d, R.id.my_hongbao_detail_content_tv));
		assertEquals("10", text(d, R.id.my_hongbao_price_tv));
		assertEquals("有效期：2025-01-01 至 2099-12-31", text(d, R.id.my_hongbao_start_end_time_tv));
		LinearLayout rules = d.findViewById(R.id.my_baozi_detail_rule_layout);
		// Exactly one rule line is built into the layout.
		assertEquals(1, rules.getChildCount());
		assertEquals("每人限抢1个", text(rules.getChildAt(0), R.id.hongbao_detail_ruledesc_tv));
		Button gift = d.findViewById(R.id.my_hongbao_detail_bt);
		assertEquals("转赠", gift.getText().toString());

		gift.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog's count starts at the number left, 2.
		assertEquals("2", text(dialog, R.id.zhuan_zeng_dialog_change_number_tv));
		// Adding past 2 is refused with a toast and the count stays 2. One minus brings it to 1,
		// and a second minus is refused at the lower bound.
		dialog.findViewById(R.id.zhuan_zeng_dialog_add_iv).performClick();
		assertEquals("不能大于剩余红包数", lastToast());
		dialog.findViewById(R.id.zhuan_zeng_dialog_jian_iv).performClick();
		assertEquals("1", text(dialog, R.id.zhuan_zeng_dialog_change_number_tv));
		dialog.findViewById(R.id.zhuan_zeng_dialog_jian_iv).performClick();
		assertEquals("不能小于1", lastToast());
		dialog.findViewById(R.id.zhuan_zeng_dialog_qq_tv).performClick();
		// Sharing closes the dialog. The bundle of the last QQ share holds the claim address for
		// coupon id 1001 and the coupon's title.
		waitUntil("shared", () -> !dialog.isShowing());
		assertEquals("http://api.sample-app.example/Coupon/Claim.aspx?id=1001", Tencent.lastQQ.getString("targetUrl"));
		assertEquals("半山咖啡券", Tencent.lastQQ.getString("title"));
		assertEquals("分享QQ成功", lastToast());

		// Opening the same row again loads a new detail screen that reflects the gift.
		row(lv, 6).performClick();
		MyHongbaoDetailActivity again = follow(list, MyHongbaoDetailActivity.class);
		waitUntil("reloaded", () -> text(again, R.id.my_hongbao_detail_name_tv).equals("半山咖啡券"));
		again.findViewById(R.id.my_hongbao_detail_bt).performClick();
		// The number left is now 1: the 2 there were, minus the 1 given.
		assertEquals("1", text(ShadowDialog.getLatestDialog(), R.id.zhuan_zeng_dialog_number_tv));

		list.findViewById(R.id.my_hongbao_sent).performClick();
		// The sent tab held 2 rows before, and the gift adds a third at the top.
		waitUntil("sent", () -> rows(lv) == 3);
		assertEquals("半山咖啡券", text(row(lv, 0), R.id.mine_hongbao_item_title));
		// No one has claimed it yet, so the recipient reads 待领取.
		assertEquals("获赠人:待领取", text(row(lv, 0), R.id.mine_hongbao_item_time_tv));
		row(lv, 0).performClick();
		MyHongbaoDetailActivity sent = follow(list, MyHongbaoDetailActivity.class);
		Button tip = sent.findViewById(R.id.my_hongbao_detail_bt);
		waitUntil("sent detail", () -> tip.getText().toString().equals("已赠送"));
		// For a sent coupon the button only shows its state and cannot be clicked.
		assertFalse(tip.isClickable());
		assertEquals("半山咖啡券", text(sent, R.id.my_hongbao_detail_name_tv));
	}
}
