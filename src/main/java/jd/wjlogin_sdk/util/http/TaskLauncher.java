/*
 * Starts the owner's task on the shared thread pool with the owner's request, letting requests run
 * in parallel on Honeycomb and newer.
 */
package jd.wjlogin_sdk.util.http;

import android.annotation.SuppressLint;

/**
 * 
 * Description:请求启动器，用于在3.0以上使用多线程访问
 */
class TaskLauncher {
	final RequestSender owner;

	TaskLauncher(RequestSender owner) {
		this.owner = owner;
	}

	@SuppressLint("NewApi")
	public void execute() {
		owner.task.executeOnExecutor(RequestSender.executor,
				new Request[] { owner.request });
	}

}
