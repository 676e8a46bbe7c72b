package com.calsario.hm.util.xo;

import java.security.MessageDigest;

/**
 * Keeps the app key and signs each platform post with it: the hex MD5 of the body followed by
 * the key.
 */
public class SignUtil {

	private static String appKey;

	public static void setAppKey(String key) {
		appKey = key;
	}

	public static String sign(String body) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((body + appKey).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
