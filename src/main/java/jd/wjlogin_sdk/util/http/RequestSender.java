/*
 * Acts as the caller-facing front end. Callers set the request type, URL, body, retry and fallback
 * options and callbacks, then call execute. For type 1, execute creates an HttpRequest and a
 * RequestTask. On Honeycomb and newer, TaskLauncher runs the task on the shared pool; older
 * versions use AsyncTask's plain execute. The task returns the Result to deliverResult, which
 * chooses the callback. TaskLauncher reads the task and request fields, so both are assigned
 * before launch.
 */
package jd.wjlogin_sdk.util.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestSender {
	/**
	 * Shared by every sender; the cached pool creates threads on demand and reuses idle ones.
	 */
	final static ExecutorService executor = Executors.newCachedThreadPool();

	private String url;
	private String body;
	RequestTask task;
	Request request;

	private SuccessCallback successCallback;
	private ErrorCallback errorCallback;

	private int retryCount = 1;// 请求次数，默认1次

	private boolean allowHttpFallback = false;// 失败后降级为http

	private boolean forceHttp = false;// 强制http

	private int requestType;
	private Context context;

	public RequestSender(int requestType, String url, Context context) {
		this.requestType = requestType;
		this.url = url;
		this.context = context;
	}

	public void setBody(String body) {
		this.body = body;
	}

	/**
	 * ***********************************************************
	 * Description:设置重试次数，默认为1次
	 */
	public void setRetryCount(int retryCount) {
		// Zero or negative becomes 1, so setRetryCount(0) gives 1 and setRetryCount(3) gives 3.
		this.retryCount = retryCount > 0 ? retryCount : 1;
	}

	/**
	 * 
	 * Description:是否允许失败后降级为http
	 */
	public void setAllowHttpFallback(boolean allowHttpFallback) {
		this.allowHttpFallback = allowHttpFallback;
	}

	/**
	 * Description:设置成功后的回调
	 */
	public void setSuccessCallback(SuccessCallback callback) {
		this.successCallback = callback;
	}

	/**
	 * Description:设置失败后的回调
	 */
	public void setErrorCallback(ErrorCallback callback) {
		this.errorCallback = callback;
	}

	// 请求出错时调用
	public void notifyError(String message) {
		if (errorCallback != null) {
			errorCallback.onError(message);
		}
	}

	// 请求成功时调用
	public void notifySuccess(String response) {
		if (successCallback != null) {
			successCallback.onSuccess(response);
		}
	}

	public void execute() {
		task = new RequestTask(this);
		// Only type 1 starts a request; any other value returns without invoking either callback.
		switch (requestType) {
		case 1:
			request = new HttpRequest(context, retryCount, allowHttpFallback,
					forceHttp);
			// Must run before launching, because the background thread calls execute on this
			// request.
			request.setup(url, body);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				TaskLauncher launcher = new TaskLauncher(this);
				launcher.execute();
			} else {
				task.execute(new Request[] { request });
			}
			break;
		}
	}

	/**
	 * 
	 * Description:返回结果给调用者
	 */
	void deliverResult(Result result) {
		// An error flag, or null or empty data, goes to the error callback; a 200 with an empty
		// body passes null, since the message was never set.
		if (result.isError() || TextUtils.isEmpty(result.getData())) {
			notifyError(result.getMessage());
		} else {
			// An exception thrown by the success callback is reported through the error callback
			// as its toString text.
			try {
				notifySuccess(result.getData());
			} catch (Exception e) {
				notifyError(e.toString());
			}
		}
	}
}
