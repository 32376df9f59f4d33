package com.zalritix.tv.sdk.pqa.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	/**
	 * True when the text is a JSON object or a JSON array; null and other text give false.
	 */
	public static boolean validate(String json) {
		if (json == null) {
			return false;
		}
		try {
			new JSONObject(json);
			return true;
		} catch (JSONException e) {
			try {
				new JSONArray(json);
				return true;
			} catch (JSONException e2) {
				return false;
			}
		}
	}
}
