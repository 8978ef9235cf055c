/*
 * WebView subclass that fixes its settings when it is built and ignores loads once destroyed. The
 * constructor installs an SslAcceptingWebViewClient, turns off form and password saving, caching
 * and wide viewport, and enables JavaScript. destroy sets a flag that both loadUrl overloads check
 * before delegating.
 */
package com.jd.jrbt.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class JDWebView extends WebView {
	private WebViewClient webViewClient;
	
	/**
	 * Set only by destroy; once it is true, both loadUrl overloads silently drop the call instead
	 * of passing it to a destroyed WebView.
	 */
	private boolean destroyed = false;

	/**
	 * 构造函数
	 */
	public JDWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		webViewClient = new SslAcceptingWebViewClient(this);
		setWebViewClient(webViewClient);
		WebSettings mSettings = this.getSettings();
		mSettings.setSaveFormData(false);
		mSettings.setSavePassword(false);
		mSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mSettings.setUseWideViewPort(false);
		mSettings.setJavaScriptEnabled(true);
		mSettings.setLightTouchEnabled(true);
	}

	@Override
	public void destroy() {
		destroyed = true;
		super.destroy();
	}

	@Override
	public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		if (!destroyed) {
			super.loadUrl(url, additionalHttpHeaders);
		}
	}

	@Override
	public void loadUrl(String url) {
		if (!destroyed) {
			super.loadUrl(url);
		}
	}

}
