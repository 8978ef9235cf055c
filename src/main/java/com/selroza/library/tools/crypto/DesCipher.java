/*
 * Encrypts and decrypts with Triple DES in ECB mode with PKCS5 padding, and uses Base64 for the
 * string form. encryptString UTF-8 encodes the plaintext, encrypts it through encryptBytes and
 * Base64 encodes the result; decryptString runs the same steps in reverse. The string helpers take
 * key bytes from the key string in the platform default charset, catch every exception, log it and
 * return null, while the byte methods let exceptions propagate.
 */
package com.selroza.library.tools.crypto;

import com.selroza.library.tools.AppLog;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class DesCipher {
	public static final byte[] keyBytes = { 0, 0, 0, 0, 0, 0, 0, 0 };// 密码占位符

	/**
	 * 加密字符串
	 * 
	 * @param encryptString
	 *            待加密字符串
	 * @param encryptKey
	 *            密钥
	 * @return
	 */
	public static String encryptString(String encryptString, String encryptKey) {
		String result = null;
		try {
			// A null input or key throws inside the try, so it also ends in a logged error and a
			// null result.
			result = Base64Codec.encode(encryptBytes(encryptKey.getBytes(), encryptString.getBytes("UTF-8")));
		} catch (Exception e) {
			AppLog.error("DES", "加密失败，原因：" + e.getMessage());
		}

		return result;
	}

	/**
	 * Description: 解密字符串
	 * 
	 * @param decryptString
	 *            待解密字符串
	 * @param decryptKey
	 *            密钥
	 * @return
	 */
	public static String decryptString(String decryptString, String decryptKey) {
		String result = null;
		try {
			byte[] temp = Base64Codec.decode(decryptString.getBytes());
			byte[] result_temp = decryptBytes(decryptKey.getBytes(), temp);
			result = new String(result_temp, "UTF-8");
		} catch (Exception e) {
			AppLog.error("DES", "解密失败，原因：" + e.getMessage());
		}

		return result;
	}

	/**
	 * 加密数据
	 * 
	 * @param key
	 *            加密秘钥
	 * @param data
	 *            待加密数据
	 * @return
	 * @throws Exception
	 */
	public static byte[] encryptBytes(byte[] key, byte[] data) throws Exception {
		// DESedeKeySpec reads only the first 24 bytes of key and throws InvalidKeyException when
		// fewer than 24 are given.
		DESedeKeySpec dks = new DESedeKeySpec(key);

		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");

		SecretKey securekey = keyFactory.generateSecret(dks);

		// ECB encrypts each 8-byte block on its own, and PKCS5 padding always adds 1 to 8 bytes,
		// so 10 input bytes become 16 output bytes and 16 become 24.
		Cipher cipher = Cipher.getInstance("desede/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, securekey);

		return cipher.doFinal(data);
	}

	/**
	 * 解密数据
	 * 
	 * @param key
	 *            解密密码
	 * @param data
	 *            待解密数据
	 * @return
	 * @throws Exception
	 */
	public static byte[] decryptBytes(byte[] key, byte[] data) throws Exception {
		DESedeKeySpec dks = new DESedeKeySpec(key);

		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");

		SecretKey securekey = keyFactory.generateSecret(dks);

		// Decryption needs the same key and transformation; a wrong key or altered data usually
		// makes doFinal throw BadPaddingException.
		Cipher cipher = Cipher.getInstance("desede/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, securekey);
		return cipher.doFinal(data);
	}
}
