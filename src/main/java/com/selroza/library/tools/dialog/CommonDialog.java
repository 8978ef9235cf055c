/*
 * Collects title, message, button texts and listeners through setters, then builds an AlertDialog
 * from the dialog_util layout when show is called. The setters only store values, so they must run
 * before show to take effect. Each show creates a new AlertDialog and replaces the stored
 * reference, so dismiss reaches only the latest one. Touching outside the dialog or pressing back
 * does not close it, so closing is left to code such as a button listener calling dismiss.
 */
package com.selroza.library.tools.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jd.jrbt.R;

/**
 * To get a common dialog for one-click and double-click button dialog;
 */
public class CommonDialog {

	private Context context;

	private Dialog dialog;

	private String title = null;

	private String message = null;

	private String okText = null;

	private String cancelText = null;

	private OnClickListener okListener;

	private OnClickListener cancelListener;

	public CommonDialog(Context context) {
		this.context = context;
	}

	public void setTitle(String t) {
		title = t;
	}

	public void setMessage(CharSequence m) {
		// m must be non-null; toString drops any styling spans carried by the CharSequence.
		message = m.toString();
	}

	public void setOkButton(String s, OnClickListener listener) {
		okText = s;
		okListener = listener;
	}

	public void setCancelButton(String s, OnClickListener listener) {
		cancelText = s;
		cancelListener = listener;
	}

	public void dismiss() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	public void show() {
		dialog = new AlertDialog.Builder(context).create();
		Window window = dialog.getWindow();
		// The content view is set after show because AlertDialog installs its own content when
		// first shown, which would replace a layout set earlier.
		dialog.show();
		window.setContentView(R.layout.dialog_util);
		TextView titleTag = (TextView) window.findViewById(R.id.dialog_title);
		TextView messageTag = (TextView) window.findViewById(R.id.dialog_message);

		// With a title, the title shows and the message shows only if non-empty; with only a
		// message, its text goes into the title view and the message view is hidden; with neither,
		// the title view is hidden and the message view keeps its layout visibility.
		if (!TextUtils.isEmpty(title)) {
			titleTag.setVisibility(View.VISIBLE);
			titleTag.setText(title);

			if (!TextUtils.isEmpty(message)) {
				messageTag.setVisibility(View.VISIBLE);
				messageTag.setText(message);
			} else {
				messageTag.setVisibility(View.GONE);
			}
		} else if (!TextUtils.isEmpty(message)) {
			titleTag.setVisibility(View.VISIBLE);
			messageTag.setVisibility(View.GONE);
			titleTag.setText(message);
		} else {
			titleTag.setVisibility(View.GONE);
		}
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard work with views inside the dialog
		// window.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.setCanceledOnTouchOutside(false); // 点击Dialog外屏幕不消失；
		dialog.setOnKeyListener(new BackKeyListener(CommonDialog.this));
		TextView okBtn = (TextView) window.findViewById(R.id.dialog_ok);
		// The OK button is always shown; a null okText leaves it blank and a null okListener gives
		// it no click action.
		okBtn.setText(okText);
		okBtn.setOnClickListener(okListener);

		TextView cancelBtn = (TextView) window.findViewById(R.id.dialog_cancle);
		View cancelDivider = window.findViewById(R.id.view_cancle);
		// The cancel button and its divider appear only for non-empty cancelText; a listener set
		// with empty text is never attached.
		if (!TextUtils.isEmpty(cancelText)) {
			cancelBtn.setText(cancelText);
			cancelDivider.setVisibility(View.VISIBLE);
			cancelBtn.setVisibility(View.VISIBLE);
			cancelBtn.setOnClickListener(cancelListener);
		} else {
			cancelDivider.setVisibility(View.GONE);
			cancelBtn.setVisibility(View.GONE);
		}
	}

}
