package com.talvitec.baozi.hongbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.talvitec.baozi.AppTest;
import com.talvitec.baozi.activity.MainActivity;
import com.talvitec.baozi.android.KsApplication;
import com.talvitec.baozi.android.R;
import com.talvitec.baozi.guide.HongbaoGuideActivity;
import com.talvitec.baozi.guide.ShangJinGuideActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GuideTest extends AppTest {

	@Test
	public void homeTilesSignedOutOpenTheGuidesWhosePagesCloseWithTheButton() {
		KsApplication.getInstance().mSelectCity = "南昌市";
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		Object[][] cases = { { R.id.frag_hongbao_layout, HongbaoGuideActivity.class, R.id.hongbao_guide_viewPager, R.id.hongbao_guid_close_btn, 5 },
				{ R.id.frag_shangjin_layout, ShangJinGuideActivity.class, R.id.shangjin_guide_viewPager, R.id.shangjin_guide_close_btn, 4 } };
		for (Object[] c : cases) {
			main.findViewById((Integer) c[0]).performClick();
			Intent i = shadowOf(main).getNextStartedActivity();
			assertEquals(((Class<?>) c[1]).getName(), i.getComponent().getClassName());
			@SuppressWarnings("unchecked")
			Activity g = Robolectric.buildActivity((Class<Activity>) c[1], i).setup().get();
			assertEquals(c[4], ((ViewPager) g.findViewById((Integer) c[2])).getAdapter().getCount());
			g.findViewById((Integer) c[3]).performClick();
			assertTrue(g.isFinishing());
		}
	}
}
