/*
 * Mutable holder for one request's outcome: an error flag, an error message set on failure, and
 * the response body set on success.
 */
package jd.wjlogin_sdk.util.http;

/**
 * 
 * Description:处理结果
 */
public class Result {
	/**
	 * Defaults to false, so an unwritten Result reads as success with null data, which
	 * RequestSender treats as an error.
	 */
	private boolean error;
	private String message;
	private String data;

	/*
	 * 错误码	描述 -100	网络请求错误 -101	网络超时
	 */

	/**
	 * Description:若发生错误，设置错误信息
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Description:获取返回数据
	 */
	public String getData() {
		return data;
	}

	/**
	 * Description:是否发生错误
	 */
	public boolean isError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	/**
	 * Description:获取错误信息
	 */
	public String getMessage() {
		return message;
	}

	public void setData(String data) {
		this.data = data;
	}
}
