/*
 * Checks the hongbao detail's share dialog across its channels. Sharing needs a signed-in user;
 * signed out, the share icon starts login instead of the dialog. share() opens the dialog from the
 * title icon, taps one channel, expects the dialog to close, then settles. Results are read from
 * last-request fields on the SDK classes and from the last toast. The wechat and weibo channels
 * first check that their apps are installed, which install() arranges in Robolectric's package
 * manager so the same screen can share again with the app present.
 */
package com.talvitec.baozi.hongbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.talvitec.baozi.AppTest;
import com.talvitec.baozi.android.KsApplication;
import com.talvitec.baozi.android.R;
import com.talvitec.baozi.detail.HongBaoDetailActivity;
import com.talvitec.baozi.login.LoginActivity;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class HongBaoShareTest extends AppTest {
	/**
	 * The expected name, text, picture and link of hongbao 1; the link carries id=1 and a guid.
	 */
	private static final String NAME = "老街火锅代金券", TEXT = "满100元减20元", PIC = "http://api.sample-app.example/pics/act1.png",
			LINK = "http://api.sample-app.example/Act/Share.aspx?id=1&guid=9f1c2b7e5a4d4c3b8e6f0a1b2c3d4e5f";

	/**
	 * Returns the controller rather than the activity so the weibo test can deliver a new intent
	 * to the screen.
	 */
	private ActivityController<HongBaoDetailActivity> open() {
		KsApplication.getInstance().mSelectCity = "南昌市";
		Intent i = new Intent(RuntimeEnvironment.getApplication(), HongBaoDetailActivity.class).putExtra("id", "1");
		ActivityController<HongBaoDetailActivity> c = Robolectric.buildActivity(HongBaoDetailActivity.class, i).setup();
		settle();
		return c;
	}

	/** Opens the share dialog from the title's share icon and taps one channel. */
	private void share(HongBaoDetailActivity a, int channel) {
		a.findViewById(R.id.title_share).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.findViewById(channel).performClick();
		assertFalse(d.isShowing());
		settle();
	}

	private static void install(String pkg) {
		// The package name is set on both objects, and the package is registered with
		// Robolectric's shadow package manager so a lookup by name finds it.
		PackageInfo p = new PackageInfo();
		p.packageName = pkg;
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = pkg;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
	}

	@Test
	public void signedOutTheShareIconAsksForLogin() {
		HongBaoDetailActivity a = open().get();
		a.findViewById(R.id.title_share).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
		Dialog d = ShadowDialog.getLatestDialog();
		// Passes if there is no dialog, or only a dialog without the share channels.
		assertTrue(d == null || d.findViewById(R.id.share_dialog_qq_tv) == null);
	}

	@Test
	public void qqAndQzoneGetTheMessageAndTheAppToastsTheAnswer() {
		signIn();
		HongBaoDetailActivity a = open().get();
		share(a, R.id.share_dialog_qq_tv);
		// QQ receives all four fields as separate strings.
		assertEquals(Arrays.asList(NAME, TEXT, LINK, PIC), Arrays.asList(Tencent.lastQQ.getString("title"),
				Tencent.lastQQ.getString("summary"), Tencent.lastQQ.getString("targetUrl"), Tencent.lastQQ.getString("imageUrl")));
		assertEquals("分享QQ成功", lastToast());
		share(a, R.id.share_dialog_qzone_tv);
		assertEquals(LINK, Tencent.lastQzone.getString("targetUrl"));
		// Qzone takes its image as a one-element list, not a single string.
		assertEquals(Arrays.asList(PIC), Tencent.lastQzone.getStringArrayList("imageUrl"));
		// QQ and Qzone confirm with differently worded toasts.
		assertEquals("QQ分享成功", lastToast());
	}

	@Test
	public void weiboAndWechatNeedTheirAppsThenGetTheMessage() {
		signIn();
		ActivityController<HongBaoDetailActivity> c = open();
		HongBaoDetailActivity a = c.get();
		// Cleared first, so the null check below proves that neither wechat tap sent a request
		// without the app.
		WXAPIFactory.lastReq = null;
		share(a, R.id.share_dialog_wechat_tv);
		assertEquals("您还没有安装微信", lastToast());
		share(a, R.id.share_dialog_moments_tv);
		assertEquals("您还没有安装微信", lastToast());
		assertNull(WXAPIFactory.lastReq);
		share(a, R.id.share_dialog_sina_tv);
		assertEquals("未安装微博客户端", lastToast());

		install("com.tencent.mm");
		share(a, R.id.share_dialog_wechat_tv);
		SendMessageToWX.Req req = WXAPIFactory.lastReq;
		// The chat channel uses the session scene; moments, below, uses the timeline scene.
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals(NAME + " " + LINK, req.message.title + " " + req.message.mediaObject.webpageUrl);
		share(a, R.id.share_dialog_moments_tv);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, WXAPIFactory.lastReq.scene);
		assertEquals(LINK, WXAPIFactory.lastReq.message.mediaObject.webpageUrl);

		install("com.sina.weibo");
		share(a, R.id.share_dialog_sina_tv);
		// The weibo text is the name followed directly by the link, with no space, and the
		// description is the offer text.
		assertEquals(NAME + LINK, WeiboShareSDK.lastRequest.multiMessage.textObject.text);
		assertEquals(TEXT, WeiboShareSDK.lastRequest.multiMessage.textObject.description);
		// Delivers errCode 0 through onNewIntent, which the screen reports as a successful weibo
		// share.
		c.newIntent(new Intent().putExtra("errCode", 0));
		assertEquals("微博分享成功", lastToast());
	}
}
