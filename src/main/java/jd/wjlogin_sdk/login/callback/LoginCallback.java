package jd.wjlogin_sdk.login.callback;

import jd.wjlogin_sdk.entity.LoginAccount;
import jd.wjlogin_sdk.entity.LoginResult;
import jd.wjlogin_sdk.entity.SecureLoginResult;

/**
 * Result of a password login. account is set when the service asks for a captcha.
 */
public interface LoginCallback {
	void onSuccess();

	void onError(String errorJson);

	void onSecureLogin(LoginResult result, SecureLoginResult secureResult, LoginAccount account);

	void onFail(LoginResult result, LoginAccount account);
}
