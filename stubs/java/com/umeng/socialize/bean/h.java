/*
 * Stand-in for the social share service's obfuscated class com.umeng.socialize.bean.h, of which
 * ShareClientListener calls the static e() when the share client starts. It counts the calls.
 */
package com.umeng.socialize.bean;

public class h {
	public static int calls = 0;

	public static void e() {
		calls++;
	}
}
