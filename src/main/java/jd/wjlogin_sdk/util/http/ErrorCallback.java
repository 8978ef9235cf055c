/*
 * Callback handed the error message of a failed request.
 */
package jd.wjlogin_sdk.util.http;

/**
 * Description:请求失败的回调
 */
public interface ErrorCallback {
	void onError(String errorMessage);
}
