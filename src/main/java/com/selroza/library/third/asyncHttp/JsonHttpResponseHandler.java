package com.selroza.library.third.asyncHttp;

import android.os.Message;

/**
 * JSON请求回调：在loopj的JsonHttpResponseHandler之上，onFinish之后再回调一次onFinishEnd
 */
public class JsonHttpResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {

	@Override
	protected void handleMessage(Message message) {
		super.handleMessage(message);
		if (message.what == FINISH_MESSAGE) {
			onFinishEnd();
		}
	}

	/**
	 * 请求结束（onFinish之后）
	 */
	public void onFinishEnd() {
	}
}
