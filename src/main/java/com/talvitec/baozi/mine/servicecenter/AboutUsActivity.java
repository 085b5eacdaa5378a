/*
 * Shows the about-us screen: initWidget sets the title and finds the views, then startInvoke loads
 * a fixed web page into the WebView. The WebView field must be assigned in initWidget before
 * startInvoke runs, because loadUrl is called on it.
 */
package com.talvitec.baozi.mine.servicecenter;

import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvitec.baozi.android.R;
import com.talvitec.baozi.base.BaseActivity;
import com.talvitec.baozi.bean.AboutOrXieyiBean;

public class AboutUsActivity extends BaseActivity {
	
	private ImageView aboutUsIv;
	private TextView aboutUsTv;
	private WebView aboutUsWb;
	private AboutOrXieyiBean bean;

	@Override
	public void setView() {
		setContentView(R.layout.servicecenter_about_us_activity);

	}

	@Override
	public void initWidget() {
		setTitleText(R.string.mine_frag_service_center_items_about_us);
		aboutUsIv = (ImageView)findViewById(R.id.about_us_iv);
		aboutUsTv = (TextView)findViewById(R.id.about_us_tv);
		aboutUsWb = (WebView)findViewById(R.id.about_us_wb);
		
		
	}

	@Override
	public void startInvoke() {
		aboutUsWb.loadUrl("http://api.shop.example/basic/index.aspx");
	}


	
}
