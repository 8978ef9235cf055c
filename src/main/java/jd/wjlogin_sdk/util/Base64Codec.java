package jd.wjlogin_sdk.util;

import android.util.Base64;

/**
 * Base64 text without line breaks, plus the 8-byte form of a long.
 */
public class Base64Codec {
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.NO_WRAP);
	}

	// Big-endian, the order PacketBuffer uses
	public static byte[] longToBytes(long value) {
		byte[] bytes = new byte[8];
		for (int i = 7; i >= 0; i--) {
			bytes[i] = (byte) value;
			value >>= 8;
		}
		return bytes;
	}
}
