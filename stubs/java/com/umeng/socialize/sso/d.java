/*
 * Stand-in for the social share service's obfuscated sign-in handler com.umeng.socialize.sso.d.
 */
package com.umeng.socialize.sso;

public class d extends e {
	public d() {
		super(1002);
	}
}
