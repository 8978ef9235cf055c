package com.selroza.library.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * 加载中对话框
 */
public class CPProgressDialog extends Dialog {

	public CPProgressDialog(Context context) {
		super(context);
	}
}
