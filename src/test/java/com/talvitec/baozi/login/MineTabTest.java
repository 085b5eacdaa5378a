/*
 * Tests MainActivity's mine tab for a signed-in member. It checks the nickname, the two counters
 * and the screen each entry opens, then decodes the QR image to confirm it holds the member's own
 * link. mineTab and shows are also called from ProfileTest. shows checks the image loader's memory
 * cache, which lets a test wait until a URL's picture has loaded.
 */
package com.talvitec.baozi.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.talvitec.baozi.AppTest;
import com.talvitec.baozi.activity.MainActivity;
import com.talvitec.baozi.android.KsApplication;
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

import java.util.HashSet;
import java.util.Set;

public class MineTabTest extends AppTest {

	/** MainActivity with the mine tab chosen by a signed-in member. */
	static MainActivity mineTab() {
		MainActivity main = open(MainActivity.class);
		click(main, R.id.main_radio_button_mine);
		// The main looper is idled so work posted by the tab switch runs before the activity is
		// returned. Callers must sign in first, because mineTab does not.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	static boolean shows(String url) {
		// A URL counts as shown once the memory cache holds at least one bitmap for it. Callers
		// wrap this in waitUntil because loading finishes later.
		return !MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache()).isEmpty();
	}

	@Test
	public void showsMemberCountersAndOpensEntries() {
		signIn();
		MainActivity main = mineTab();
		assertEquals("包子用户", ((TextView) main.findViewById(R.id.mine_page_nickname_tv)).getText().toString());
		TextView red = (TextView) main.findViewById(R.id.mine_frag_my_hongbao_count_tv);
		TextView msg = (TextView) main.findViewById(R.id.mine_message_count_tv);
		// The counters become visible only when their answers arrive, so both are awaited before
		// their texts are read.
		waitUntil("counters", () -> red.getVisibility() == View.VISIBLE && msg.getVisibility() == View.VISIBLE);
		assertEquals("8", red.getText().toString());
		assertEquals("4", msg.getText().toString());

		// ids and screens are parallel: ids[i] must open screens[i]. Both the information button
		// and the head image open MineInformationActivity, so an entry added to one array needs a
		// match at the same index in the other.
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
		// After the loop, in holds the last intent, the QR screen's. It must carry the stored code
		// link under "two_dimension_code_imv".
		assertEquals(SpUtil.getStringSp("two_dimension_code"), in.getStringExtra("two_dimension_code_imv"));
	}

	/** The QR screen shows the signed-in member's own code: a link that carries their guid. */
	@Test
	public void qrCodeScreenShowsTheMembersOwnCode() throws Exception {
		Set<String> codes = new HashSet<String>();
		// Two members sign in one after the other. Each decoded code must end with that member's
		// Guid, and a set of size 2 shows the two codes differ.
		for (String mobile : new String[] {MOBILE, "13900139000"}) {
			signIn(mobile, PASSWORD);
			MainActivity main = mineTab();
			click(main, R.id.frag_mine_page_two_dimension_code_btn);
			TwoDimensionCodeActivity a = follow(main, TwoDimensionCodeActivity.class);
			String url = SpUtil.getStringSp("two_dimension_code");
			waitUntil("QR picture shown", () -> shows(url));
			assertEquals("我的二维码", text(a, R.id.common_activity_title_layout_title));
			Bitmap b = ((BitmapDrawable) a.<ImageView>findViewById(R.id.two_dimension_code_imv).getDrawable()).getBitmap();
			// Pixels are copied in row-major order with a stride of one width, the layout
			// RGBLuminanceSource expects. HybridBinarizer then turns it into the black-and-white
			// bitmap QRCodeReader decodes.
			int[] pixels = new int[b.getWidth() * b.getHeight()];
			b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
			String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText();
			// The decoded text is the failure message, so a mismatch prints the whole link.
			assertTrue(code, code.endsWith("guid=" + KsApplication.getInstance().Guid));
			codes.add(code);
		}
		assertEquals(2, codes.size());
	}
}
