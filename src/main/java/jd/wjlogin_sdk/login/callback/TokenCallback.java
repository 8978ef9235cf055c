package jd.wjlogin_sdk.login.callback;

import jd.wjlogin_sdk.entity.LoginAccount;
import jd.wjlogin_sdk.entity.LoginResult;

/**
 * Result of a captcha ticket request.
 */
public interface TokenCallback {
	void onSuccess(LoginAccount account);

	void onFail(LoginResult result);

	void onError(String errorJson);
}
