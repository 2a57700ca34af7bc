/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 lowercase hex
 * characters. Any checked exception is rethrown as a RuntimeException.
 */
package com.torvavel.diamondprice.util;

import java.security.MessageDigest;

/**
 * MD5加密
 */
public class MD5 {

	// 32位小写
	public static String get32MD5(String str) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// b & 0xff stops negative bytes from being sign-extended, so byte -1 prints "ff".
				// %02x pads single digits, e.g. 10 prints "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
