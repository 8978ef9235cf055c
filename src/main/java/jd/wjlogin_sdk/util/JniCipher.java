/*
 * Encrypts and decrypts strings through native DecryptorJni routines, keyed by a device key that
 * is fetched from native code and cached statically. initDeviceKey must run before encrypt or
 * decrypt so the key is set. Ciphertext is carried as Base64 text.
 */
package jd.wjlogin_sdk.util;

import android.content.Context;

public class JniCipher {
	private static String deviceKey = null;

	public static void initDeviceKey(Context ctx) {
		// Fetches the key again only when the cached one is null, empty or shorter than 16
		// characters.
		if ((deviceKey == null) || deviceKey.equals("") || deviceKey.length() < 16)
			deviceKey = DecryptorJni.jniDeviceKey(ctx);
	}

	public static String encrypt(String content) {
		try {
			// Null or empty input is returned as is, and on any exception the original string
			// comes back unchanged.
			if ((content != null) && !content.equals("")) {
				byte[] postBytes = content.getBytes();
				byte[] encryptedBytes = DecryptorJni.jniEncrypt(postBytes, postBytes.length, deviceKey);
				content = Base64Codec.encode(encryptedBytes);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return content;
	}

	public static String decrypt(String content) {
		try {
			if ((content != null) && !content.equals("")) {
				byte[] base64Bytes = Base64Codec.decode(content);
				byte[] decryptedBytes = DecryptorJni.jniDecrypt(base64Bytes, base64Bytes.length, deviceKey);
				content = new String(decryptedBytes);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return content;
	}
}
