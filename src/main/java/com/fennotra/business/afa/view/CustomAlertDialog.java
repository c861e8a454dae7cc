/*
 * Shows an AlertDialog whose window content is a given layout. It wires the optional submit and
 * cancel views to overridable handlers that dismiss by default, then calls initCustom for anything
 * else. The layout's own texts are read and passed back through setMsg, setPositiveMsg and
 * setNegetiveMsg, so a subclass that overrides those setters sees the initial values.
 */
package com.fennotra.business.afa.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fennotra.business.afa.R;

/**
 * 自定义布局的对话框，创建即显示。布局中的 dialog_msg（内容）、dialog_submit（确定）、
 * dialog_cancel（取消）都可省略；其他布局可在 initCustom 中自行处理。
 */
public class CustomAlertDialog {
	private AlertDialog dialog;
	private Window window;

	public CustomAlertDialog(Context context, int layoutID) {
		dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		window = dialog.getWindow();
		// Set after show(), so the custom layout replaces the content the dialog builds when
		// shown.
		window.setContentView(layoutID);
		View submit = window.findViewById(R.id.dialog_submit);
		if (submit != null) {
			submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickSubmit();
				}
			});
			// Views with these ids must be TextViews, or the cast fails.
			setPositiveMsg(((TextView) submit).getText().toString());
		}
		View cancel = window.findViewById(R.id.dialog_cancel);
		if (cancel != null) {
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickCancel();
				}
			});
			setNegetiveMsg(((TextView) cancel).getText().toString());
		}
		TextView msg = (TextView) window.findViewById(R.id.dialog_msg);
		if (msg != null)
			setMsg(msg.getText().toString());
		// Runs inside the constructor, so a subclass's own field initialisers have not run yet
		// when it is called.
		initCustom(window, layoutID);
	}

	/**
	 * 供子类处理布局中的其他控件
	 */
	public void initCustom(Window window, int layoutID) {

	}

	public void setMsg(String msg) {
		setText(R.id.dialog_msg, msg);
	}

	public void setPositiveMsg(String msg) {
		setText(R.id.dialog_submit, msg);
	}

	public void setNegetiveMsg(String msg) {
		setText(R.id.dialog_cancel, msg);
	}

	private void setText(int id, String text) {
		TextView view = (TextView) window.findViewById(id);
		if (view != null)
			view.setText(text);
	}

	public void onClickSubmit() {
		dismiss();
	}

	public void onClickCancel() {
		dismiss();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
