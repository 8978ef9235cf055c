/*
 * WebViewClient that JDWebView installs; whenever an SSL error is reported it cancels the load, so
 * a page with a certificate error is not shown.
 */
package com.jd.jrbt.widget;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class SslAcceptingWebViewClient extends WebViewClient {

	final JDWebView view;

	SslAcceptingWebViewClient(JDWebView view) {
		this.view = view;
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError sslerror) {
		handler.cancel();
	}

}
