/*
 * Stand-in for the social share service's obfuscated sign-in handler com.umeng.socialize.sso.c.
 */
package com.umeng.socialize.sso;

public class c extends e {
	public c() {
		super(1001);
	}
}
