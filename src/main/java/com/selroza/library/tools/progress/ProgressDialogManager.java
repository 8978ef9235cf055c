/*
 * Keeps one process-wide instance that can dismiss a stored CPProgressDialog, but only for a live
 * Activity context; a null, non-Activity or finishing context makes dismissDialog return without
 * touching the dialog.
 */
package com.selroza.library.tools.progress;

import android.app.Activity;
import android.content.Context;

import com.selroza.library.widget.CPProgressDialog;

/**
 * Progress dialog manager; dismisses the dialog only for a running activity;
 */
public class ProgressDialogManager {
	private static ProgressDialogManager instance = null;
	private CPProgressDialog dialog = null;

	/**
	 * Synchronized on the class, so concurrent first calls create only one instance.
	 */
	public synchronized static ProgressDialogManager getInstance() {
		if (instance == null) {
			instance = new ProgressDialogManager();
		}
		return instance;
	}

	public void dismissDialog(Context context) {
		if (context == null) {
			return;
		}

		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			return;
		}

		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
				// The reference is cleared only when the dialog was showing; a dialog that is not
				// showing stays stored.
				dialog = null;
			}
		}
	}
}
