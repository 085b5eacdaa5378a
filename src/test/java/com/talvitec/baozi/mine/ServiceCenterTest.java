/*
 * Checks the service center and the screens it opens. These are the image-loading switch and cache
 * clearing, the two guide links, the about and terms web pages, the common questions list, sending
 * feedback and the five message-tip switches. Screens are reached by clicking an entry and
 * following the started activity. Results are read from views, toasts, the started intent, a web
 * view's last loaded address, preferences and what StubServer stored for the signed-in mobile.
 * Only the feedback and tip tests sign in first.
 */
package com.talvitec.baozi.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.talvitec.baozi.android.R;
import com.talvitec.baozi.guide.HongbaoGuideActivity;
import com.talvitec.baozi.guide.ShangJinGuideActivity;
import com.talvitec.baozi.mine.servicecenter.AboutUsActivity;
import com.talvitec.baozi.mine.servicecenter.CommonProblemActivity;
import com.talvitec.baozi.mine.servicecenter.FeedBackActivity;
import com.talvitec.baozi.mine.servicecenter.NewMessageNotificationActivity;
import com.talvitec.baozi.mine.servicecenter.ServiceCenterActivity;
import com.talvitec.baozi.mine.servicecenter.XieYiActivity;
import com.talvitec.baozi.util.SpUtil;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

public class ServiceCenterTest extends MineTestBase {

	/** The title shows in the title bar, not as the window title (setTitle). */
	@Test
	public void titleImageSettingCacheAndGuides() {
		ServiceCenterActivity a = open(ServiceCenterActivity.class);
		assertEquals("服务中心", text(a, R.id.common_activity_title_layout_title));
		CheckBox load = a.findViewById(R.id.service_center_load_imv_checkbox);
		// The switch starts on. One click turns it off and stores false under is_load_image, and a
		// newly opened screen reads that back as unchecked.
		assertTrue(load.isChecked());
		load.performClick();
		assertFalse(SpUtil.getBooleanSp("is_load_image"));
		assertFalse(open(ServiceCenterActivity.class).<CheckBox>findViewById(R.id.service_center_load_imv_checkbox).isChecked());
		a.findViewById(R.id.service_center_clearcache_button).performClick();
		assertEquals("缓存已清除", lastToast());
		a.findViewById(R.id.mine_frag_hongbao_guide_tv).performClick();
		// The next started intent is read right after each guide click, so each check sees only
		// the intent its own click started.
		assertEquals(HongbaoGuideActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.mine_frag_shangjin_guide_tv).performClick();
		assertEquals(ShangJinGuideActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aboutUsAndTermsLoadTheirAddresses() {
		ServiceCenterActivity a = open(ServiceCenterActivity.class);
		a.findViewById(R.id.aboutus_tv).performClick();
		AboutUsActivity about = follow(a, AboutUsActivity.class);
		assertEquals("关于我们", text(about, R.id.common_activity_title_layout_title));
		assertEquals("http://api.shop.example/basic/index.aspx",
				shadowOf(about.<WebView>findViewById(R.id.about_us_wb)).getLastLoadedUrl());
		a.findViewById(R.id.xieyi_tv).performClick();
		XieYiActivity terms = follow(a, XieYiActivity.class);
		assertEquals("使用条款", text(terms, R.id.common_activity_title_layout_title));
		assertEquals("http://api.terms.example/basic/index.aspx?id=3",
				shadowOf(terms.<WebView>findViewById(R.id.xieyi_wb)).getLastLoadedUrl());
	}

	@Test
	public void commonProblemsOpenAndClose() {
		ServiceCenterActivity a = open(ServiceCenterActivity.class);
		a.findViewById(R.id.common_problem_tv).performClick();
		CommonProblemActivity p = follow(a, CommonProblemActivity.class);
		ListView lv = p.findViewById(R.id.common_problem_lv);
		waitUntil("problems", () -> rows(lv) == 4);
		View q = row(lv, 0);
		assertEquals("Q1.如何抢红包？", text(q, R.id.common_problem_title_tv));
		assertEquals("进入红包详情，点击“我要抢”即可。", text(q, R.id.common_problem_answer_tv));
		// Answers start hidden, and ticking the row's box shows the answer.
		assertEquals(View.GONE, q.findViewById(R.id.common_problem_answer_tv).getVisibility());
		q.findViewById(R.id.common_problem_cb).performClick();
		assertEquals(View.VISIBLE, q.findViewById(R.id.common_problem_answer_tv).getVisibility());
		// the open row's view, recycled for question 2, shows it closed, and question 1 stays open
		lv.getAdapter().getView(1, q, lv);
		assertEquals("Q2.红包怎么使用？", text(q, R.id.common_problem_title_tv));
		assertEquals(View.GONE, q.findViewById(R.id.common_problem_answer_tv).getVisibility());
		// Binding question 1 into the same view again shows it open, so the open state follows the
		// position, not the recycled view.
		lv.getAdapter().getView(0, q, lv);
		assertEquals(View.VISIBLE, q.findViewById(R.id.common_problem_answer_tv).getVisibility());
		// A second click on the box closes the answer.
		q.findViewById(R.id.common_problem_cb).performClick();
		assertEquals(View.GONE, q.findViewById(R.id.common_problem_answer_tv).getVisibility());
	}

	@Test
	public void feedbackEmptyRefusedThenSent() {
		signIn();
		ServiceCenterActivity a = open(ServiceCenterActivity.class);
		a.findViewById(R.id.feedback_tv).performClick();
		FeedBackActivity f = follow(a, FeedBackActivity.class);
		// The phone field is filled in with the signed-in mobile.
		assertEquals(MOBILE, text(f, R.id.feedback_phone_et));
		// Text made only of spaces counts as empty.
		f.<EditText>findViewById(R.id.feedback_content_et).setText("  ");
		f.findViewById(R.id.feedback_commit_bt).performClick();
		assertEquals("请输入反馈内容", lastToast());
		// Lets pending work run, so the later check shows that the refusal did not close the
		// screen.
		settle();
		assertFalse(f.isFinishing());
		f.<EditText>findViewById(R.id.feedback_content_et).setText("希望多些咖啡店");
		f.findViewById(R.id.feedback_commit_bt).performClick();
		// Real text is sent and the screen closes.
		waitUntil("sent", f::isFinishing);
		assertEquals("感谢您的反馈", lastToast());
	}

	/** Each of the five switches sends its own typeid and value with User.asmx/SetMsgTip and toasts the answer. */
	@Test
	public void newMessageTogglesSendSetMsgTip() {
		signIn();
		ServiceCenterActivity a = open(ServiceCenterActivity.class);
		a.findViewById(R.id.new_message_tv).performClick();
		NewMessageNotificationActivity n = follow(a, NewMessageNotificationActivity.class);
		int[] boxes = {R.id.jiaoyi_cb, R.id.haoyou_cb, R.id.hongbao_cb, R.id.yongjin_cb, R.id.xitong_cb};
		Map<String, String> stored = new HashMap<String, String>();
		// Clicking switch i turns it off and stores typeid i + 1 with value 0. After each click
		// the stored map must hold exactly the switches turned so far; after the third click, for
		// example, it is {1=0, 2=0, 3=0}.
		for (int i = 0; i < boxes.length; i++) {
			n.findViewById(boxes[i]).performClick();
			settle();
			stored.put(String.valueOf(i + 1), "0");
			assertEquals(stored, StubServer.msgTips(MOBILE));
		}
		// Only the toast from the last turn-off is checked.
		assertEquals("已关闭提醒", lastToast());
		// Turning the system switch back on stores 5=1 and leaves the other four at 0.
		n.findViewById(R.id.xitong_cb).performClick();
		settle();
		stored.put("5", "1");
		assertEquals(stored, StubServer.msgTips(MOBILE));
		assertEquals("已开启提醒", lastToast());
	}
}
