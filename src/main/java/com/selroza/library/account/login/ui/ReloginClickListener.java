/*
 * On the OK button of the relogin dialog, wipes the current login by clearing AppConfig and
 * storing an empty LoginInfo. It then opens LoginActivity with MainActivity as the screen to
 * return to, and closes the dialog.
 */
package com.selroza.library.account.login.ui;

import android.content.Intent;
import android.view.View;

import com.jd.jrbt.R;
import com.jd.jrbt.main.ui.MainActivity;
import com.selroza.library.account.login.bean.LoginInfo;
import com.selroza.library.config.AppConfig;
import com.selroza.library.config.RunningEnvironment;

/** 重新登录对话框-按钮点击事件监听器 */
class ReloginClickListener implements View.OnClickListener
{
	final ReloginDialog dialog;

	ReloginClickListener(ReloginDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View view)
	{
    	switch (view.getId()) {
    	case R.id.btn_ok:

    		LoginInfo loginInfo = new LoginInfo();
    		loginInfo.jdPin = "";
    		RunningEnvironment.sLoginInfo = loginInfo;
    		// clearInfo runs before setLoginInfo, so the empty info written afterwards is what
    		// stays stored.
    		AppConfig.clearInfo(this.dialog);
    		AppConfig.setLoginInfo(loginInfo);

    		Intent loginIntent = new Intent();
    		// LoginActivity reads this key in onCreate and restarts MainActivity after login or on
    		// back.
    		loginIntent.putExtra("target_contxt", MainActivity.class.getName());
    		loginIntent.setClass(this.dialog, LoginActivity.class);
    		this.dialog.startActivity(loginIntent);
    		this.dialog.finish();

    		break;

    	default:
    		break;
    	}
    }
}
