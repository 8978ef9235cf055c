/*
 * Produces lowercase hexadecimal MD5 digests of UTF-8 text, 32 characters for the 16-byte hash.
 * md5Salted appends the salt before hashing and lets runtime exceptions escape, while md5 catches
 * its checked exceptions and returns null instead.
 */
package com.selroza.library.tools.crypto;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Description:MD5加密
 */
public class Md5 {

	// 此方法会抛出异常，注意在使用防护
	public static String md5Salted(String str, String salt) {
		byte[] buf = null; // 加盐前
		try {
			if (salt != null) {
				// String.valueOf turns a null str into "null", so a null str with a salt hashes
				// "null" plus the salt; with a null salt, a null str throws.
				buf = new StringBuilder(String.valueOf(str)).append(salt).toString().getBytes("UTF-8");
			} else {
				buf = str.getBytes("UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		md.update(buf);
		byte[] endbuf = md.digest(); // 加盐之后
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < endbuf.length; i++) {
			// Masking makes the byte non-negative; e.g. byte -1 becomes 255 and prints "ff", while
			// 10 prints "a" and gets a leading zero to become "0a".
			int n = endbuf[i] & 0xff; // 小于16的必须保证输出为2位，不够前面补0
			if (n < 16) {
				sb.append("0");
			}
			sb.append(Long.toString(n, 16));
		}
		return sb.toString().toLowerCase();
	}

	public static String md5(String str) {
		byte[] in_bytes;
		String out_string = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			in_bytes = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(in_bytes.length * 2);
			for (byte b : in_bytes) {
				if ((b & 0xff) < 0x10) {
					sb.append("0");
				}
				sb.append(Integer.toHexString(b & 0xff));
			}
			out_string = sb.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return out_string;
	}

}
