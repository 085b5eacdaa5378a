package com.talvitec.baozi.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talvitec.baozi.android.R;

/**
 * 对话框工厂
 */
public class DialogFactory {

	/**
	 * Shows a dialog with the title, the message and one OK button that closes it, and returns it.
	 */
	public static Dialog createConfirmDialogByTitleAndMsg(Context context, String title, String msg) {
		final Dialog dialog = new Dialog(context, R.style.dialog_style);
		dialog.setContentView(R.layout.dialog_confirm_layout);
		((TextView) dialog.findViewById(R.id.dialog_confirm_title_tv)).setText(title);
		((TextView) dialog.findViewById(R.id.dialog_confirm_msg_tv)).setText(msg);
		dialog.findViewById(R.id.dialog_confirm_ok_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		return dialog;
	}
}
