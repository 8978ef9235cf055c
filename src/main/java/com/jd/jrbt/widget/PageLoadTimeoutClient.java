/*
 * WebViewClient base that reports pages that take too long to load. Each page start replaces the
 * timer with a new one that runs a PageTimeoutTask after timeoutMillis, and each page finish
 * cancels it. Subclasses implement onTimeout, which ProgressCheckTask calls on the WebView's
 * thread.
 */
package com.jd.jrbt.widget;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Timer;
import java.util.TimerTask;

public abstract class PageLoadTimeoutClient extends WebViewClient {

	private Timer timer;
	private TimerTask timeoutTask;
	/**
	 * 20000 ms, so a page still below 100 percent progress 20 seconds after it starts triggers
	 * onTimeout.
	 */
	private long timeoutMillis = 20000L;

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		if (timer != null) {
			// Cancelling first keeps the previous page's timer from firing after a new load has
			// begun.
			timer.cancel();
		}
		timer = new Timer();
		timeoutTask = new PageTimeoutTask(this, view);
		timer.schedule(timeoutTask, timeoutMillis);
	}

	public abstract void onTimeout();

}
