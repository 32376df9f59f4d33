/*
 * Builds the signed, encrypted parameter map for a service request, and decrypts data given the
 * salt it was encrypted with. Each call draws a fresh six-digit salt and hashes it with E_KEY into
 * the triple-DES key. It encrypts data with that key, Base64-encodes it, then signs the fields
 * with an MD5 token. The shared static mistiming offset, which OAuthRetryPolicy sets after an auth
 * failure, shifts the sent timestamp toward server time.
 */
package com.iflytek.aichang.tv.http.util;

import com.iflytek.utils.encrypt.Base64;
import com.iflytek.utils.encrypt.DESede;
import com.iflytek.utils.hash.MD5;
import com.iflytek.utils.string.StringUtils2;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class OAuthHelper {
	
	private static long mistiming = 0;
	private static final SecureRandom RANDOM = new SecureRandom();
	public static final String E_KEY = "YOUR_E_KEY";
	
	public static final Map<String, String> getAuthParameters(String service, String data, String version, boolean isLog) {
		String salt = createSalt();
		String key = createKey(salt);
		String des = Base64.encode(DESede.des3EncodeECB(key, data));
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("salt", salt);
		parameters.put("version", version);
		parameters.put("service", service);
		// The time is sent in seconds: with the local clock 5000 ms ahead, mistiming is 5000 and
		// the value sent matches server time.
		long time = (System.currentTimeMillis() - mistiming) / 1000;
		parameters.put("time", String.valueOf(time));
		parameters.put("data", des);
		// The token covers the five fields already put; the optional log flag is added afterwards
		// and stays unsigned.
		String token = createToken(parameters);
		parameters.put("token", token);
		if (isLog) {
			parameters.put("log", "y");
		}
		return parameters;
	}
	
	private static final String createSalt() {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			builder.append(RANDOM.nextInt(10));
		}

		return builder.toString();
	}
	
	private static final String createKey(String salt) {
		return MD5.generate(salt + E_KEY);
	}
	
	private static final String createToken(Map<String, String> parameters) {
		return MD5.generate(
				parameters.get("service") 
				+ parameters.get("time") 
				+ parameters.get("data") 
				+ parameters.get("salt")
				+ parameters.get("version")
				+ E_KEY);
	}
	
	public static final String decrypt(String data, String salt) {
		// Returns null for empty data or salt instead of trying to decrypt.
		if (StringUtils2.isEmpty(data) || StringUtils2.isEmpty(salt)) 
			return null;
		
		String key = createKey(salt);
		String des = new String(DESede.des3DecodeECB(key, Base64.decode(data)));
		return des;
	}
	
	public static final void setMistiming(long mistiming) {
		OAuthHelper.mistiming = mistiming;
	}
	
}
