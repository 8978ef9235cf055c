package com.selroza.library.widget.input;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 输入框
 */
public class CPEdit extends EditText {

	public CPEdit(Context context) {
		super(context);
	}

	public CPEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
