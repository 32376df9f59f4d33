/*
 * Turns a reply string into a MsgBean, starting from the bean that MsgBean("") yields and
 * overwriting its flag and message from the "flag" and "msg" fields.
 */
package com.zalritix.tv.sdk.pqa.dao;

import com.zalritix.tv.sdk.pqa.common.CommonUtil;
import com.zalritix.tv.sdk.pqa.objects.MsgBean;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

	public static MsgBean parse(String jsonStr) {
		MsgBean msgBean = new MsgBean("");
		JSONObject json;
		try {
			json = new JSONObject(jsonStr);
			// The flag is read as text and parsed as an integer, so "1" gives true and "0" or "-1"
			// false; any failure keeps the defaults for whatever was not yet set.
			int flagInt = Integer.parseInt(json.getString("flag"));
			if (flagInt > 0) {
				msgBean.setFlag(true);
			} else {
				msgBean.setFlag(false);
			}
			msgBean.setMsg(json.getString("msg"));
		} catch (JSONException e) {
			CommonUtil.printLog(JSONParser.class.getSimpleName(), e.toString());
		} catch (NumberFormatException e) {
			CommonUtil.printLog(JSONParser.class.getSimpleName(), e.toString());
		} catch (Exception e) {
			CommonUtil.printLog(JSONParser.class.getSimpleName(), e.toString());
		}

		return msgBean;
	}
}
