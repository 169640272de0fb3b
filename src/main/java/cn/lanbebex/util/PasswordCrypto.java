/*
 * Reversible Base64 text encoding of a password using NO_WRAP, so the result has no line breaks.
 * Both directions return an empty string on any exception, such as malformed input.
 */
package cn.lanbebex.util;

import android.util.Base64;

/**
 * 密码的存取编码（Base64）
 */
public class PasswordCrypto {
	public static String encode(String password) {
		try {
			return Base64.encodeToString(password.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String decode(String encoded) {
		try {
			return new String(Base64.decode(encoded, Base64.NO_WRAP), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
