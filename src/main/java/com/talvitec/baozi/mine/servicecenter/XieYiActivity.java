/*
 * Shows the terms of service by loading a fixed web page into a WebView. initWidget sets the title
 * and binds the views, and startInvoke then loads the page, so xieyiWb must already be bound by
 * then.
 */
package com.talvitec.baozi.mine.servicecenter;

import android.webkit.WebView;
import android.widget.TextView;

import com.talvitec.baozi.android.R;
import com.talvitec.baozi.base.BaseActivity;
import com.talvitec.baozi.bean.AboutOrXieyiBean;

/**
  * 服务条款
  */
public class XieYiActivity extends BaseActivity{

	private AboutOrXieyiBean bean;
	
	private TextView titleTv;
	private TextView contentTv;
	private WebView xieyiWb;
	
	@Override
	public void setView() {
		setContentView(R.layout.servicecenter_xieyi_activity);
	}

	@Override
	public void initWidget() {
		setTitleText(R.string.mine_frag_service_center_items_use_terms);
		
		titleTv = (TextView)findViewById(R.id.xieyi_title_tv);
		contentTv = (TextView)findViewById(R.id.xieyi_content_tv);
		xieyiWb = (WebView)findViewById(R.id.xieyi_wb);
	}

	@Override
	public void startInvoke() {
		xieyiWb.loadUrl("http://api.terms.example/basic/index.aspx?id=3");
	}

	
}
