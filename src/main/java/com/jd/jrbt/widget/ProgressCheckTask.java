/*
 * Runnable posted to the WebView that calls the owning client's onTimeout only when the page's
 * progress is still below 100; a page that has finished loading is left alone.
 */
package com.jd.jrbt.widget;

import android.webkit.WebView;

class ProgressCheckTask implements Runnable {

	final PageTimeoutTask timeoutTask;

	private final WebView webView;

	ProgressCheckTask(PageTimeoutTask timeoutTask, WebView webView) {
		this.timeoutTask = timeoutTask;
		this.webView = webView;
	}

	@Override
	public void run() {
		if (webView.getProgress() < 100) {
			timeoutTask.client.onTimeout();
		}
	}

}
