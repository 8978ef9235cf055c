/*
 * Hashes a string with MD5 and returns part of its lowercase hex form, or an empty string if MD5
 * is unavailable.
 */
package jd.wjlogin_sdk.util;

import java.security.MessageDigest;

public class Md5Hash {
	// Returns the middle 16 hex characters of the MD5 digest
	public static String md5Digest(String s) {
		byte[] digesteddata = null;
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		// Each char keeps only its low 8 bits, so characters above U+00FF give different bytes
		// than UTF-8 would.
		char[] srccharray = s.toCharArray();
		byte[] srcbytes = new byte[srccharray.length];
		for (int i = 0; i < srccharray.length; i++) {
			srcbytes[i] = (byte) srccharray[i];
		}
		digesteddata = md.digest(srcbytes);
		StringBuffer dstbuf = new StringBuffer();
		for (int i = 0; i < digesteddata.length; i++) {
			int digi = digesteddata[i] & 0xFF;
			// Pads values below 16 so each byte adds two hex digits, 32 in all; substring(8, 24)
			// then keeps the digits for bytes 4 to 11.
			if (digi < 16) {
				dstbuf.append("0");
			}
			dstbuf.append(Integer.toHexString(digi));
		}
		return dstbuf.toString().substring(8, 24);
	}
}
