package com.selroza.library.base;

import android.app.Activity;

import com.selroza.library.common.gesture.GestureLockManager;

/**
 * 普通界面基类（启动页、对话框、手势密码界面），切到后台和回到前台时通知手势锁管理
 */
public class BaseActivity extends Activity {

	@Override
	protected void onStop() {
		GestureLockManager.getInstance().onAppStopped(this);
		super.onStop();
	}

	@Override
	protected void onRestart() {
		GestureLockManager.getInstance().onAppRestarted();
		super.onRestart();
	}
}
