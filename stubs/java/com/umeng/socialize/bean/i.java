/*
 * Stand-in for the social share service's obfuscated entity class com.umeng.socialize.bean.i,
 * handed to SocializeClientListener.a(int, i) with a result. It carries the share descriptor.
 */
package com.umeng.socialize.bean;

public class i {
	public final String descriptor;

	public i(String descriptor) {
		this.descriptor = descriptor;
	}
}
