/*
 * Receives LoginManager's answer to the second login step started by LoginActivity.login. Result
 * code zero saves the account name, stores the LoginInfo in RunningEnvironment and AppConfig and
 * calls onLoginSuccess. Any other code opens LoginErrorDialog. onStart and onFinish show and hide
 * the activity's spinner around the request.
 */
package com.selroza.library.account.login.ui;

import android.content.Intent;
import android.widget.Toast;

import com.selroza.library.account.login.bean.LoginInfo;
import com.selroza.library.common.http.GetDataListener;
import com.selroza.library.config.AppConfig;
import com.selroza.library.config.RunningEnvironment;

class LoginListener extends GetDataListener
{

	final LoginActivity activity;

    LoginListener(LoginActivity activity)
    {
        super();
        this.activity = activity;
    }

    /**
     * 登录结果
     * @param resultCode        响应码0表示登录成功，其他登录失败
     * @param jrbResponseDesc   string字段，不同的响应码对应不同的文案
     * @param loginInfo         返回的loginInfo信息
     */
    @Override
    public void onSuccess(final int resultCode, final String jrbResponseDesc, final Object loginInfo)
    {
        // The cast requires the data object to be a LoginInfo; any other type throws
        // ClassCastException.
        handleLoginResult(resultCode, jrbResponseDesc, (LoginInfo) loginInfo);
    }

    @Override
    public void onStart()
    {
    	this.activity.showLoading();
       
    }

    @Override
    public void onFinish()
    {
    	this.activity.hideLoading();
        
    }

    /**
     * 处理登录结果
     * @param resultCode    响应码
     * @param jrbDesc       文案
     * @param loginInfo     登录信息
     */
    public void handleLoginResult(int resultCode, String jrbDesc, LoginInfo loginInfo) {

        if (resultCode != 0) {
            Intent loginErrorIntent = new Intent();
            loginErrorIntent.setClass(this.activity.context, LoginErrorDialog.class);
            this.activity.startActivity(loginErrorIntent);

        } else {

            Toast.makeText(this.activity.context, "登录成功", Toast.LENGTH_SHORT).show();
            // userId is replaced with the name typed on the login screen before anything is
            // stored, so the saved name, the last user and the stored info all match.
            loginInfo.userId = this.activity.userName;
            LoginActivity.saveLoginUserName(this.activity, loginInfo.userId);

            RunningEnvironment.sLoginInfo = loginInfo;
            AppConfig.setLoginInfo(loginInfo);
            AppConfig.setLastUser(loginInfo.userId);
            // All three stores are done before onLoginSuccess finishes the activity.
            this.activity.onLoginSuccess();
        }
    }

	@Override
	public void onFailure(Throwable throwable, String desc) {
		super.onFailure(throwable, desc);

	}
}
