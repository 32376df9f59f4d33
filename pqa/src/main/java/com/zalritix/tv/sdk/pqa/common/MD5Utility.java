package com.zalritix.tv.sdk.pqa.common;

import java.security.MessageDigest;

public class MD5Utility {

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes of the text, 32 characters; "" when it cannot be made.
	 */
	public static String md5Appkey(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			CommonUtil.printLog("md5 error", e.toString());
			return "";
		}
	}
}
