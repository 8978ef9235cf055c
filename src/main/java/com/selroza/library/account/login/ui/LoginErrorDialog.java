/*
 * Dialog-style activity that LoginListener opens when the second login step returns a non-zero
 * code. It sets the content width to 90 percent of the screen width, and ErrorDialogClickListener
 * closes it when OK is tapped.
 */
package com.selroza.library.account.login.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jd.jrbt.R;
import com.selroza.library.base.BaseActivity;

/**
 * 登录错误显示对话框
 */
public class LoginErrorDialog extends BaseActivity
{

	/** 确定按钮 **/
	private TextView okButton = null;

	/** 按钮点击事件监听器 **/
	private View.OnClickListener clickListener = new ErrorDialogClickListener(this);

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_passwd_error_dialog);

		WindowManager window = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = window.getDefaultDisplay().getWidth();
		// For example, a 1080-pixel-wide screen gives 972; the cast drops any fraction.
		int requiredWidth = (int) (screenWidth * 0.9);

		ViewGroup layout = (ViewGroup) findViewById(R.id.layout_content);
		// The cast requires the parent of layout_content to be a FrameLayout; any other parent
		// type throws ClassCastException.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layout
				.getLayoutParams();
		lp.width = requiredWidth;
		layout.setLayoutParams(lp);

		okButton = (TextView) this.findViewById(R.id.btn_ok);
		okButton.setOnClickListener(clickListener);
	}

}
