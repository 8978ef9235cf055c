package jd.wjlogin_sdk.login.callback;

import jd.wjlogin_sdk.entity.LoginResult;

/**
 * Result of refreshing the token with the stored one.
 */
public interface AuthCallback {
	void onSuccess();

	void onFail(LoginResult result);

	void onError(String errorJson);
}
