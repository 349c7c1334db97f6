/*
 * Wraps a Dialog built from a fixed layout so callers only set the title, message and an ok
 * callback. The constructor wires both buttons once, and the ok listener reads myDialogOnClick
 * only when clicked, so setMyDialogOnClick may be called before or after the dialog is shown.
 */
package com.jallatix.buyerorder.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.yunzhonggou.yiwukan.R;

/**
 * A confirm dialog (title, message, 取消 / 确定). Callers show and dismiss {@link #dialog}
 * themselves; 确定 calls the MyDialogOnClick's ok(), 取消 closes it.
 */
public class MyDialog {

	public interface MyDialogOnClick {
		void ok();
	}

	public Dialog dialog;
	private final TextView title;
	private final TextView message;
	private MyDialogOnClick myDialogOnClick;

	public MyDialog(Context context) {
		dialog = new Dialog(context, R.style.dialog);
		View v = LayoutInflater.from(context).inflate(R.layout.alterdialog_layout, null);
		dialog.setContentView(v);
		title = (TextView) v.findViewById(R.id.alter_dialog_title);
		message = (TextView) v.findViewById(R.id.alter_dialog_content);
		Button cancelButton = (Button) v.findViewById(R.id.alterDialog_cancelButton);
		Button sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		sureButton.setText("确定");
		// 确定 does not dismiss the dialog: the callback must call dialog.dismiss() itself if the
		// dialog should close, and with no callback set the click does nothing.
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myDialogOnClick != null) {
					myDialogOnClick.ok();
				}
			}
		});
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setMessage(String text) {
		message.setText(text);
	}

	/**
	 * Passing null turns the 确定 button into a no-op.
	 */
	public void setMyDialogOnClick(MyDialogOnClick myDialogOnClick) {
		this.myDialogOnClick = myDialogOnClick;
	}
}
