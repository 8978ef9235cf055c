/*
 * Runs messages through native encrypt and decrypt routines with a caller-supplied key, turning
 * the encrypted bytes into text with ByteStringCodec and back.
 */
package jd.wjlogin_sdk.util;

public class MsgCipher {
	public static String encryptMsg(byte[] input, String key) throws Exception {
		byte[] outputBytes = DecryptorJni.jniEncryptMsg(input, input.length, key);
		return ByteStringCodec.encode(outputBytes);
	}

	public static byte[] decryptMsg(String input, String key) throws Exception {
		byte[] inputBytes = ByteStringCodec.decode(input);
		return DecryptorJni.jniDecryptMsg(inputBytes, inputBytes.length, key);
	}

	public static String randomKey() {
		return DecryptorJni.jniRandomKey();
	}
}
