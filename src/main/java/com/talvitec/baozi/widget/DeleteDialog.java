/*
 * Wraps a cancellable Dialog asking the user to confirm a deletion, with a title text, a delete
 * button and a cancel button. The listener is read when the delete button is clicked, so it may be
 * set after construction but before the click.
 */
package com.talvitec.baozi.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talvitec.baozi.android.R;

/**
 * 删除确认对话框
 */
public class DeleteDialog {

	private Dialog dialog;

	private Context context;
	private DeleteDialogListener deleteDialogListener;
	
	/**
	 * Leaves the dialog null, so show() does nothing for an instance made this way.
	 */
	public DeleteDialog(){}
	
	public  DeleteDialog(Context context, int textId){
	    this(context, context.getString(textId));
	}
	public DeleteDialog(Context context, String titleText) {
		this.context = context;
		dialog = new Dialog(this.context, R.style.dialog_style);
		dialog.setCancelable(true);
	    dialog.setCanceledOnTouchOutside(true); 
	    dialog.setContentView(R.layout.delete_dialog_layout);
	    ((TextView) dialog.findViewById(R.id.delete_child_title_tv)).setText(titleText);
	    dialog.findViewById(R.id.delete_child_delete_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener, a delete click neither calls back nor closes the dialog.
				if(deleteDialogListener != null){
					deleteDialogListener.onDelete();
					dialog.dismiss();
				}
			}
		});
	    dialog.findViewById(R.id.delete_child_cancel_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	public void show() {
		if (dialog != null) {
			dialog.show();
		}
	}
	
	public void setDeleteDialogListener(DeleteDialogListener deleteDialogListener){
		this.deleteDialogListener = deleteDialogListener;
	}
	
	public interface DeleteDialogListener{
		public void onDelete();
	}
}
