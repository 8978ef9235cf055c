/*
 * An AsyncTask that executes the first Request of its parameters in the background and hands the
 * resulting Result to its owning RequestSender from onPostExecute.
 */
package jd.wjlogin_sdk.util.http;

import android.os.AsyncTask;

/**
 * 
 * Description:请求任务
 */
public class RequestTask extends AsyncTask {
	private RequestSender owner;

	@Override
	protected Object doInBackground(Object... params) {
		return runRequest((Request[]) params);
	}

	@Override
	protected void onPostExecute(Object object) {
		// onPostExecute runs on the main thread, so the sender's callbacks fire there.
		deliverResult((Result) object);
	}

	public RequestTask(RequestSender owner) {
		this.owner = owner;
	}

	protected Result runRequest(Request... requests) {
		// Only the first request is used; an empty array throws an index exception.
		Request request = requests[0];
		request.execute();
		return request.getResult();
	}

	protected void deliverResult(Result result) {
		if (owner != null) {
			owner.deliverResult(result);
		}
	}
}
