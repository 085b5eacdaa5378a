/*
 * Shows one message passed in through the intent and reports it to the server as read when the
 * screen opens. The message object read in initWidget supplies both the displayed fields and the
 * id sent by callUpdateMessage, so it must be in the intent under MESSAGE_OBJECT_CODE.
 */
package com.talvitec.baozi.mine;

import android.widget.TextView;

import com.talvitec.baozi.android.KsApplication;
import com.talvitec.baozi.android.R;
import com.talvitec.baozi.base.BaseActivity;
import com.talvitec.baozi.bean.MessageBean;
import com.talvitec.baozi.net.HttpRequestControl;
import com.loopj.android.http.RequestParams;

/**
 * @todo 消息详情页面，查看消息后将标记消息为已读
 * 
 */
public class MessageDetailActivity extends BaseActivity {

	private TextView mNameTv;
	private TextView mTimeTv;
	private TextView mContentTv;
	/**
	 * Intent extra key under which callers put the serializable MessageInfo to display.
	 */
	public static final String MESSAGE_OBJECT_CODE = "message_object_code";

	private MessageBean.MessageInfo mMessageInfo;

	@Override
	public void setView() {
		setContentView(R.layout.mine_message_detail_activity);
	}

	@Override
	public void initWidget() {
		mMessageInfo = (MessageBean.MessageInfo) getIntent().getSerializableExtra(MESSAGE_OBJECT_CODE);
		mNameTv = (TextView) findViewById(R.id.mine_message_detail_name_tv);
		mTimeTv = (TextView) findViewById(R.id.mine_message_detail_time_tv);
		mContentTv = (TextView) findViewById(R.id.mine_message_detail_content_tv);
	}

	@Override
	public void startInvoke() {
		setTitleText(R.string.mine_frag_items_my_message);
		// The mark-as-read call is made before the texts are set, and its reply is used only to
		// close the progress dialog.
		callUpdateMessage();
		mNameTv.setText(mMessageInfo.getTitle());
		mTimeTv.setText(mMessageInfo.getTime());
		mContentTv.setText(mMessageInfo.getContent());
	}

	/**
	 * 
	 * @todo 更改消息状态,将未读状态标记为已读
	 * 
	 */
	private void callUpdateMessage() {
		showProgressDialog();
		RequestParams requestParams = new RequestParams();
		requestParams.put("id", mMessageInfo.getId());
		requestParams.put("mid", KsApplication.getInstance().id);
		requestParams.put("token", KsApplication.getInstance().token);
		HttpRequestControl.updateMessageById(requestParams, new HttpRequestControl.HttpRequestListener() {

			// Only the progress dialog is closed. Status and body are not read, so the screen
			// looks the same whether marking as read succeeded or not.
			@Override
			public void onRequestFinish(int statusCode, String responseValue) {
				dismissProgressDialog();
			}
		});
		
	}

}
