package com.lordador;

import java.security.MessageDigest;

public class MD5 {
	/** Lower-case hex MD5 of the text's UTF-8 bytes; AsyncImageLoader2 names cached images with it. */
	public static String getMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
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
