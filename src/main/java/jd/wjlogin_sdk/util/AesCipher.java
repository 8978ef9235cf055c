/*
 * Decrypts bytes with AES in CBC mode with PKCS5 padding, using a 16-byte key and a block-sized IV
 * that deriveKeyAndIv builds from a password string, a fixed salt and five rounds of SHA-1.
 * decrypt calls initCipher, which rebuilds the static cipher, key and IV, then puts the cipher in
 * decrypt mode and runs it over the whole input. Those three fields are static and rewritten on
 * every call, so all callers and threads share them.
 */
package jd.wjlogin_sdk.util;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
	/**
	 * Set by initCipher and read by decrypt; each decrypt call replaces all three.
	 */
	private static Cipher cipher;
	private static SecretKeySpec keySpec;
	private static IvParameterSpec ivSpec;

	// Derives key and IV by repeated hashing of password and salt (EVP_BytesToKey style)
	public static byte[][] deriveKeyAndIv(int keysize, int ivsize, MessageDigest digest,
			                                  byte[] salt, byte[] password, int iterationCount) {
		byte[] md5 = null;
		int keypos = 0;
		int ivpos = 0;
		byte[][] keyAndIv = new byte[2][];
		byte[] key = new byte[keysize];
		byte[] iv = new byte[ivsize];
		keyAndIv[0] = key;
		keyAndIv[1] = iv;
		// A null password returns the newly allocated key and IV arrays without filling them.
		if (password == null)
			return keyAndIv;
		int digestLength = 0;
		// Each pass makes one digest block: the first pass hashes the password and then the salt,
		// and later passes hash the previous block first. Blocks fill the key before the IV, and
		// the loop ends once both are full.
		while (true) {
			digest.reset();
			if (digestLength > 0)
				digest.update(md5);
			digest.update(password);
			if (salt != null) {
				// Only the first 8 salt bytes are hashed, so a non-null salt must hold at least 8
				// bytes. A null salt is skipped.
				digest.update(salt, 0, 8);
			}
			md5 = digest.digest();
			digestLength++;

			// With an iterationCount of 1 or less, no extra hashing happens; initCipher passes 5,
			// so each block is hashed 4 more times.
			for (int i = 1; i < iterationCount; i++) {
				digest.reset();
				digest.update(md5);
				md5 = digest.digest();
			}

			int i = 0;

			if (keysize > 0) {
				while (keysize != 0) {
					if (i == md5.length)
						break;
					key[keypos] = md5[i];
					keysize--;
					i++;
					keypos++;
				}
			}

			// Example with SHA-1's 20-byte blocks, a 16-byte key and a 16-byte IV: the first block
			// gives 16 key bytes and 4 IV bytes, the second gives the other 12 IV bytes, and its
			// last 8 bytes go unused.
			if ((ivsize > 0) && (i != md5.length)) {
				while (ivsize != 0) {
					if (i == md5.length) {
						break;
					}
					iv[ivpos] = md5[i];
					ivsize--;
					i++;
					ivpos++;
				}
			}

			// Wipes the last digest block before returning the filled key and IV.
			if ((keysize == 0) && (ivsize == 0)) {
				for (i = 0; i < md5.length; i++) {
					md5[i] = 0;
				}
				md5 = null;
				return keyAndIv;
			}
		}
	}

	public static byte[] decrypt(byte[] data, String passwordString) throws NoSuchAlgorithmException,
			                                                                     NoSuchPaddingException,
			                                                                     InvalidKeyException,
			                                                                     InvalidAlgorithmParameterException,
			                                                                     IllegalBlockSizeException,
			                                                                     BadPaddingException {
		initCipher(data, passwordString);
		cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
		// doFinal removes the PKCS5 padding; a wrong password or damaged data usually shows up as
		// BadPaddingException.
		return cipher.doFinal(data);
	}

	private static byte[] getSalt() {
		return Base64Codec.longToBytes(Long.parseLong("2305843009213693951"));
	}

	private static void initCipher(byte[] decryptStr, String passwordString) throws NoSuchAlgorithmException,
			                                                                              NoSuchPaddingException,
			                                                                              InvalidKeyException,
			                                                                              InvalidAlgorithmParameterException,
			                                                                              IllegalBlockSizeException,
			                                                                              BadPaddingException {
		byte[] salt = getSalt();
		cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
		// getBytes uses the platform default charset, and a null passwordString throws
		// NullPointerException here.
		byte[][] keyIv = deriveKeyAndIv(16, cipher.getBlockSize(), sha1, salt, passwordString.getBytes(), 5);
		keySpec = new SecretKeySpec(keyIv[0], "AES");
		ivSpec = new IvParameterSpec(keyIv[1]);
	}
}
