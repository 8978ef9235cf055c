package com.selroza.library.tools.crypto;

import android.util.Base64;

/**
 * Base64编解码（不换行）
 */
public class Base64Codec {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(byte[] data) {
		return Base64.decode(data, Base64.NO_WRAP);
	}
}
