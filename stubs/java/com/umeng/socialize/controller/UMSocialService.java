/*
 * Stand-in for the social share service's controller (com.umeng.socialize.controller.UMSocialService)
 * with the obfuscated members ShareHelper calls: a(String) share text, a(UMImage) share picture,
 * a() the configuration, a(Context, client listener) open the client, a(post listener) register a
 * listener. It records what it is given and shares nothing.
 */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {
	public final String descriptor;
	public final RequestType requestType;
	public String shareContent;
	public UMImage shareImage;
	public Context clientContext;
	public SocializeListeners.SocializeClientListener clientListener;
	public final List<SocializeListeners.SnsPostListener> postListeners = new ArrayList<SocializeListeners.SnsPostListener>();
	private final ShareConfig config = new ShareConfig();

	UMSocialService(String descriptor, RequestType requestType) {
		this.descriptor = descriptor;
		this.requestType = requestType;
	}

	public void a(String content) {
		shareContent = content;
	}

	public void a(UMImage image) {
		shareImage = image;
	}

	public ShareConfig a() {
		return config;
	}

	public void a(Context context, SocializeListeners.SocializeClientListener listener) {
		clientContext = context;
		clientListener = listener;
	}

	public void a(SocializeListeners.SnsPostListener listener) {
		postListeners.add(listener);
	}
}
