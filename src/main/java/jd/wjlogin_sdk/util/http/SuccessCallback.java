/*
 * Callback handed the response body of a successful request.
 */
package jd.wjlogin_sdk.util.http;

/**
 * Description:请求成功的回调
 */
public interface SuccessCallback {
	void onSuccess(String responseBody);
}
