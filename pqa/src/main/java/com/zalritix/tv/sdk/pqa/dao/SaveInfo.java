/*
 * Accumulates pending records in one static JSONObject that maps each key to a JSONArray and also
 * carries the device id. addJsonToList merges new records into it and drops the oldest entry of a
 * key once that key's array reaches MobConstants.getSl_size(). getExistJSON and setExistJSON let
 * other code read or replace the whole buffer.
 */
package com.zalritix.tv.sdk.pqa.dao;

import android.content.Context;

import com.zalritix.tv.sdk.pqa.common.CommonUtil;
import com.zalritix.tv.sdk.pqa.common.MobConstants;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveInfo {
	public static final String save_type_error = "errorInfo";
	public static final String save_type_activity = "activityInfo";
	public static final String save_type_client_data = "clientData";

	/**
	 * Shared by every caller in the process; if setExistJSON stores null, the next addJsonToList
	 * creates a fresh object.
	 */
	private static JSONObject existJSON = new JSONObject();// 存放本地堆积的信息

	/**
	 * @param context
	 *            上下文
	 * @param hlist
	 *            需要堆积的信息
	 * @param fi
	 *            文件标识符号
	 */
	public static void addJsonToList(Context context, JSONObject hlist, String fi) {
		try {

			if (existJSON == null) {// 双重检查锁
				synchronized (JSONObject.class) {
					if (existJSON == null) {
						existJSON = new JSONObject();
					}
				}
			}
			existJSON.put("device_id ", CommonUtil.getDeviceID(context));
			@SuppressWarnings("unchecked")
			Iterator<String> infoIterator = hlist.keys();
			while (infoIterator.hasNext()) {
				String key = infoIterator.next();
				// Every value in hlist must be a JSONArray; for a key already present only its
				// first element is appended, while a new key takes the whole array.
				JSONArray array_fi = hlist.getJSONArray(key);
				if (existJSON.has(key)) {
					JSONArray exist_fi_list = existJSON.getJSONArray(key);
					// Example with a limit of 3: stored [a,b,c] and incoming [d] are first trimmed
					// to [b,c], then become [b,c,d].
					JSONArray filterFi = filterExist(exist_fi_list);
					if (filterFi != null) {
						filterFi.put(array_fi.get(0));
						existJSON.put(key, filterFi);
					} else {
						exist_fi_list.put(array_fi.get(0));
						existJSON.put(key, exist_fi_list);
					}
				} else {// 如果没有
					existJSON.put(key, hlist.getJSONArray(key));
				}
			}
		} catch (Exception e) {
			CommonUtil.printLog(" error", "add json list error in save");
		}
	}

	// 若存放信息达到指定条数，去掉最早的一条；否则返回null
	private static JSONArray filterExist(JSONArray exist_fi_list) {
		JSONArray newFiJO = null;
		// Only one entry is dropped per call, so an array already longer than the limit stays
		// longer.
		if (exist_fi_list.length() >= MobConstants.getSl_size()) {// 存放的个数是否已经达到上限
			newFiJO = new JSONArray();
			for (int i = 0x1; i < exist_fi_list.length(); i++) {
				try {
					newFiJO.put(exist_fi_list.get(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return newFiJO;
	}

	/**
	 * Hands out the shared object itself, so changes by the caller affect later merges.
	 */
	public static JSONObject getExistJSON() {
		return existJSON;
	}

	public static void setExistJSON(JSONObject existJSON) {
		SaveInfo.existJSON = existJSON;
	}

}
