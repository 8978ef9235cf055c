/*
 * TimerTask that runs on the Timer's background thread and posts a ProgressCheckTask to the
 * WebView, so the progress check and onTimeout run on the view's thread.
 */
package com.jd.jrbt.widget;

import android.webkit.WebView;

import java.util.TimerTask;

class PageTimeoutTask extends TimerTask {

	final PageLoadTimeoutClient client;

	private final WebView webView;

	PageTimeoutTask(PageLoadTimeoutClient client, WebView webView) {
		this.client = client;
		this.webView = webView;
	}

	@Override
	public void run() {
		webView.post(new ProgressCheckTask(this, webView));
	}

}
