package com.talvitec.baozi.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.talvitec.baozi.AppTest;
import com.talvitec.baozi.activity.MainActivity;
import com.talvitec.baozi.android.R;
import com.talvitec.baozi.mine.MineBankCardActivity;
import com.talvitec.baozi.mine.MineExpendActivity;
import com.talvitec.baozi.mine.MineFavActivity;
import com.talvitec.baozi.mine.MineHongbaoActivity;
import com.talvitec.baozi.mine.MineInformationActivity;
import com.talvitec.baozi.mine.MineMessageActivity;
import com.talvitec.baozi.mine.TwoDimensionCodeActivity;
import com.talvitec.baozi.mine.servicecenter.ServiceCenterActivity;
import com.talvitec.baozi.util.SpUtil;

import org.junit.Test;

public class MineTabTest extends AppTest {

	/** MainActivity with the mine tab chosen by a signed-in member. */
	static MainActivity mineTab() {
		MainActivity main = open(MainActivity.class);
		click(main, R.id.main_radio_button_mine);
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	static boolean shows(String url) {
		return !MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache()).isEmpty();
	}

	@Test
	public void showsMemberCountersAndOpensEntries() {
		signIn();
		MainActivity main = mineTab();
		assertEquals("包子用户", ((TextView) main.findViewById(R.id.mine_page_nickname_tv)).getText().toString());
		TextView red = (TextView) main.findViewById(R.id.mine_frag_my_hongbao_count_tv);
		TextView msg = (TextView) main.findViewById(R.id.mine_message_count_tv);
		waitUntil("counters", () -> red.getVisibility() == View.VISIBLE && msg.getVisibility() == View.VISIBLE);
		assertEquals("8", red.getText().toString());
		assertEquals("4", msg.getText().toString());

		int[] ids = {R.id.mine_fav_tv, R.id.mine_expend_tv, R.id.mine_bank_card_tv, R.id.mine_frag_to_my_hongbao_layout,
				R.id.mine_frag_to_my_message, R.id.mine_frag_to_service_center, R.id.information_imageButton, R.id.head_iv,
				R.id.frag_mine_page_two_dimension_code_btn};
		Class<?>[] screens = {MineFavActivity.class, MineExpendActivity.class, MineBankCardActivity.class, MineHongbaoActivity.class,
				MineMessageActivity.class, ServiceCenterActivity.class, MineInformationActivity.class, MineInformationActivity.class,
				TwoDimensionCodeActivity.class};
		Intent in = null;
		for (int i = 0; i < ids.length; i++) {
			click(main, ids[i]);
			in = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), in.getComponent().getClassName());
		}
		assertEquals(SpUtil.getStringSp("two_dimension_code"), in.getStringExtra("two_dimension_code_imv"));
	}

	@Test
	public void qrCodeScreenLoadsTheUrl() {
		signIn();
		MainActivity main = mineTab();
		ImageLoader.getInstance().clearMemoryCache();
		click(main, R.id.frag_mine_page_two_dimension_code_btn);
		TwoDimensionCodeActivity a = follow(main, TwoDimensionCodeActivity.class);
		String url = SpUtil.getStringSp("two_dimension_code");
		assertTrue(url.startsWith("http://"));
		waitUntil("QR picture shown", () -> shows(url));
		assertEquals("我的二维码", ((TextView) a.findViewById(R.id.common_activity_title_layout_title)).getText().toString());
	}
}
