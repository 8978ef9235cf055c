/*
 * Dialog-style activity telling the user to log in again. It shows the text passed under the MSG
 * key, sets its content width to 90 percent of the screen width and ignores the back key. The OK
 * button, handled by ReloginClickListener, is the way out that this screen offers.
 */
package com.selroza.library.account.login.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jd.jrbt.R;
import com.selroza.library.base.BaseActivity;

/**
 * 需要重新登录对话框。
 */
public class ReloginDialog extends BaseActivity
{

	private String message;

	/** 消息的KEY **/
	public static String messageExtraKey = "MSG";

	/** 来源的KEY **/
	public static String sourceExtraKey = "SRC";

	/** 确定按钮 **/
	private TextView okButton = null;

	/** 标题 **/
	private TextView titleView = null;

	/** 按钮点击事件监听器 **/
	private View.OnClickListener okClickListener = new ReloginClickListener(this);

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.relogin_dialog);

		Bundle extras = getIntent().getExtras();
		// When extras exist but hold no MSG entry, getString returns null and the title shows
		// empty; the default text is used only when there are no extras at all.
		if(extras != null)
		{
			message = extras.getString(messageExtraKey);
		} else
		{
			message = "需要重新登录";
		}

		WindowManager window = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = window.getDefaultDisplay().getWidth();
		// For example, a 720-pixel-wide screen gives 648.
		int requiredWidth = (int) (screenWidth * 0.9);

		ViewGroup layout = (ViewGroup) findViewById(R.id.layout_content);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layout.getLayoutParams();
		lp.width = requiredWidth;
		layout.setLayoutParams(lp);

		titleView = (TextView) this.findViewById(R.id.relogin_title);
		titleView.setText(message);
		okButton = (TextView) this.findViewById(R.id.btn_ok);
		okButton.setOnClickListener(okClickListener);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes back, so this dialog cannot be dismissed that way.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
