/*
 * Stand-in for the social share service's WeChat share target, returned by the configuration's
 * a/b(Context, appId, url) (callers never name its type): b(String) sets the title,
 * c(String) the moments text. It only keeps them.
 */
package com.umeng.socialize.sso;

public class WeixinTarget {
	public final String appId;
	public final String targetUrl;
	public String title;
	public String momentsText;

	public WeixinTarget(String appId, String targetUrl) {
		this.appId = appId;
		this.targetUrl = targetUrl;
	}

	public void b(String title) {
		this.title = title;
	}

	public void c(String text) {
		this.momentsText = text;
	}
}
