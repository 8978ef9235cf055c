/*
 * Consumes every back-key event on the dialog it is attached to, so pressing back neither closes
 * the dialog nor reaches other handlers; all other keys pass through.
 */
package com.selroza.library.tools.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back键Listener
 */
class BackKeyListener implements DialogInterface.OnKeyListener {

	final CommonDialog dialog;
	BackKeyListener(CommonDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 点击返回键，不做任何反应；
			return true;
		}
		return false;
	}
}
