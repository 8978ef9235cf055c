/*
 * Stand-in for the social share service's obfuscated sign-in handler base class
 * com.umeng.socialize.sso.e: a(requestCode, resultCode, intent) takes an activity result.
 * It records the last result it was given.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public class e {
	public final int requestCode;
	public int lastResultCode;
	public Intent lastData;

	public e(int requestCode) {
		this.requestCode = requestCode;
	}

	public void a(int requestCode, int resultCode, Intent data) {
		lastResultCode = resultCode;
		lastData = data;
	}
}
