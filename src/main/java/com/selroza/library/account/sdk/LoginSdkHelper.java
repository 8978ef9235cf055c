/*
 * Keeps one process-wide LoginHandler for the login SDK and turns SDK error JSON into a toast.
 * getSdkInstance is synchronized and builds the handler once from
 * LoginSdkInfoFactory.buildSdkInfo, with debug off and initGuid called; later calls return that
 * handler and ignore their context argument.
 */
package com.selroza.library.account.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selroza.library.account.login.bean.WJLoginError;

import jd.wjlogin_sdk.login.LoginHandler;

public class LoginSdkHelper {

	private static LoginHandler sInstance;

	/** 获取登录SDK 实例 */
	public static synchronized LoginHandler getSdkInstance(Context context) {
		if (sInstance == null) {
			sInstance = new LoginHandler(context, LoginSdkInfoFactory.buildSdkInfo(context));
			sInstance.setDebug(false);
			sInstance.initGuid();
		}
		return sInstance;
	}

	/** 弹出登录错误 */
	public static void showLoginError(Context context, String errorJson) {
		WJLoginError wjLoginError = null;
		try {
			Gson gson = new Gson();
			wjLoginError = gson.fromJson(errorJson, WJLoginError.class);
		} catch (Exception exception) {
		}
		// If the JSON cannot be parsed, wjLoginError stays null and no toast appears; a null or
		// empty errMsg also shows nothing.
		if (wjLoginError != null) {
			String errMsg = wjLoginError.getErrMsg();
			if (!TextUtils.isEmpty(errMsg)) {
				Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}

}
