/*
 * Hashes a string's bytes in the given charset with MD5 and returns 32 lowercase hex characters,
 * or null for null input.
 */
package com.bralalio.util;

import java.security.MessageDigest;

public class Md5Utils {

	public static String md5(String input, String charset) throws Exception {
		if (input == null)
			return null;
		
		MessageDigest messageDigest = MessageDigest.getInstance("MD5");
		messageDigest.update(input.getBytes(charset));
		byte[] bytes = messageDigest.digest();
		StringBuffer stringBuffer = new StringBuffer();
		String part16;
		for (int i = 0; i < bytes.length; i++) {
			// OR-ing with 0xFFFFFF00 forces eight hex digits so substring(6) keeps the last two,
			// e.g. byte 0x0A becomes "ffffff0a" and then "0a".
			part16 = Integer.toHexString(0xFF & bytes[i] | 0xFFFFFF00).substring(6);
			stringBuffer.append(part16);
		}
		return stringBuffer.toString();
	}
}
