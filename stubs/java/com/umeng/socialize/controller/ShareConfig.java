/*
 * Stand-in for the social share service's configuration object, which UMSocialService.a()
 * returns (callers never name its type). Obfuscated members as ShareHelper calls them:
 * a(e) add a sign-in handler, b(SHARE_MEDIA...) remove platforms, a(SHARE_MEDIA...) platform
 * order, a(String) callback address, a/b(Context, appId, url) the two WeChat targets,
 * a(requestCode) the handler for an activity result. It only keeps what it is given.
 */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.WeixinTarget;
import com.umeng.socialize.sso.e;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareConfig {
	public final List<e> ssoHandlers = new ArrayList<e>();
	public final List<SHARE_MEDIA> removedPlatforms = new ArrayList<SHARE_MEDIA>();
	public final List<SHARE_MEDIA> platformOrder = new ArrayList<SHARE_MEDIA>();
	public String callbackUrl;
	public WeixinTarget weixin;
	public WeixinTarget weixinCircle;

	public void a(e handler) {
		ssoHandlers.add(handler);
	}

	public void b(SHARE_MEDIA... platforms) {
		removedPlatforms.addAll(Arrays.asList(platforms));
	}

	public void a(SHARE_MEDIA... platforms) {
		platformOrder.clear();
		platformOrder.addAll(Arrays.asList(platforms));
	}

	public void a(String url) {
		callbackUrl = url;
	}

	public WeixinTarget a(Context context, String appId, String targetUrl) {
		weixin = new WeixinTarget(appId, targetUrl);
		return weixin;
	}

	public WeixinTarget b(Context context, String appId, String targetUrl) {
		weixinCircle = new WeixinTarget(appId, targetUrl);
		return weixinCircle;
	}

	public e a(int requestCode) {
		for (e handler : ssoHandlers) {
			if (handler.requestCode == requestCode) {
				return handler;
			}
		}
		return null;
	}
}
