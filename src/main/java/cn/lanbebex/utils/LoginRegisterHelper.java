/*
 * Hashes text to lowercase hexadecimal MD5 over its UTF-8 bytes.
 */
package cn.lanbebex.utils;

import java.security.MessageDigest;

public class LoginRegisterHelper {
	/**
	 * 32 位小写 MD5
	 */
	public static String MD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < bytes.length; i++) {
				String hex = Integer.toHexString(bytes[i] & 0xFF);
				// toHexString drops leading zeros, so byte 0x0A gives "a" and is padded to "0a";
				// every byte then adds two characters, 32 in all.
				if (hex.length() < 2) {
					sb.append('0');
				}
				sb.append(hex);
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
