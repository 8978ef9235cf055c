/*
 * Stand-in for the login SDK's native library (the JNI methods of DecryptorJni), written in Java.
 *
 * Message cipher, used for every request to the login service and every answer from it:
 *   key     = the 16 ASCII characters jniRandomKey() gives; their bytes are an AES-128 key.
 *   message = wrap (16 bytes) | iv (16 random bytes) | AES/CBC/PKCS5Padding(plain) with key, iv
 *   wrap    = AES/ECB/NoPadding(key bytes) under TRANSPORT_KEY (the ASCII bytes of
 *             "LoginSdkTransKey"), which the service also holds, so it can learn the key.
 * The service unwraps the key, reads the request, and answers in the same layout with the same
 * key; jniDecryptMsg skips the wrap and decrypts with the key the caller kept.
 *
 * Device cipher, for what the SDK stores on the device:
 *   data = iv (16 random bytes) | AES/CBC/PKCS5Padding(plain) with the first 16 bytes of
 *          SHA-256(device key).
 * The device key is derived from the device (ANDROID_ID, build fingerprint, model, package name),
 * 32 hex characters; the user file name is derived from it too.
 */
package jd.wjlogin_sdk.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DecryptorJni {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final byte[] TRANSPORT_KEY = "LoginSdkTransKey".getBytes(UTF8);
	private static final String KEY_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
	private static final SecureRandom random = new SecureRandom();

	public static String jniRandomKey() {
		StringBuilder key = new StringBuilder();
		for (int i = 0; i < 16; i++) {
			key.append(KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length())));
		}
		return key.toString();
	}

	public static byte[] jniEncryptMsg(byte[] input, int length, String key) throws GeneralSecurityException {
		byte[] keyBytes = key.getBytes(UTF8);
		Cipher wrapper = Cipher.getInstance("AES/ECB/NoPadding");
		wrapper.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(TRANSPORT_KEY, "AES"));
		byte[] wrap = wrapper.doFinal(keyBytes);
		byte[] body = encrypt(input, length, keyBytes);
		byte[] out = new byte[wrap.length + body.length];
		System.arraycopy(wrap, 0, out, 0, wrap.length);
		System.arraycopy(body, 0, out, wrap.length, body.length);
		return out;
	}

	public static byte[] jniDecryptMsg(byte[] input, int length, String key) throws GeneralSecurityException {
		byte[] body = new byte[length - 16];
		System.arraycopy(input, 16, body, 0, body.length);
		return decrypt(body, body.length, key.getBytes(UTF8));
	}

	public static byte[] jniEncrypt(byte[] input, int length, String deviceKey) throws GeneralSecurityException {
		return encrypt(input, length, deviceAesKey(deviceKey));
	}

	public static byte[] jniDecrypt(byte[] input, int length, String deviceKey) throws GeneralSecurityException {
		return decrypt(input, length, deviceAesKey(deviceKey));
	}

	public static String jniDeviceKey(Context ctx) {
		String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		String device = androidId + "|" + Build.FINGERPRINT + "|" + Build.MODEL + "|" + ctx.getPackageName();
		return hex(sha256(device.getBytes(UTF8))).substring(0, 32);
	}

	public static String jniUserFilename(Context ctx) {
		return "u" + hex(sha256(jniDeviceKey(ctx).getBytes(UTF8))).substring(0, 16);
	}

	// iv | AES/CBC/PKCS5Padding
	private static byte[] encrypt(byte[] input, int length, byte[] key) throws GeneralSecurityException {
		byte[] iv = new byte[16];
		random.nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		byte[] body = cipher.doFinal(input, 0, length);
		byte[] out = new byte[iv.length + body.length];
		System.arraycopy(iv, 0, out, 0, iv.length);
		System.arraycopy(body, 0, out, iv.length, body.length);
		return out;
	}

	private static byte[] decrypt(byte[] input, int length, byte[] key) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(input, 0, 16));
		return cipher.doFinal(input, 16, length - 16);
	}

	private static byte[] deviceAesKey(String deviceKey) {
		byte[] key = new byte[16];
		System.arraycopy(sha256(deviceKey.getBytes(UTF8)), 0, key, 0, 16);
		return key;
	}

	private static byte[] sha256(byte[] data) {
		try {
			return MessageDigest.getInstance("SHA-256").digest(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] data) {
		StringBuilder out = new StringBuilder();
		for (byte b : data) {
			out.append(String.format("%02x", b & 0xFF));
		}
		return out.toString();
	}
}
