/*
 * Sends one event as JSON to the fixed path "/col/eventdata" through HttpClientUitlity. When
 * CommonUtil says sending is not allowed now, the server rejects it or the send throws, the JSON
 * is saved locally with CommonUtil.saveInfoToFile instead. The result is true only when the server
 * reply's flag is set.
 */
package com.zalritix.tv.sdk.pqa.controller;

import android.content.Context;
import android.os.Handler;

import com.zalritix.tv.sdk.pqa.common.AssembJSONObj;
import com.zalritix.tv.sdk.pqa.common.CommonUtil;
import com.zalritix.tv.sdk.pqa.common.HttpClientUitlity;
import com.zalritix.tv.sdk.pqa.objects.MsgBean;
import com.zalritix.tv.sdk.pqa.objects.PostObjEvent;

import org.json.JSONObject;

public class EventController {

	// 本地保存类型
	public static final String saventype_event = "eventInfo";
	public static final String saventype_busin_event = "businessInfo";

	/**
	 * The event_url argument becomes the key the JSON is saved under if it cannot be sent; the
	 * request path is always the fixed one.
	 */
	public static boolean postEventInfo(Handler postHandler, Context mContext, PostObjEvent pe, String event_url) {
		String url = "/col/eventdata";
		return postEventInfo(postHandler, mContext, pe, url, saventype_event, event_url);
	}

	private static boolean postEventInfo(Handler postHandler, Context mContext, PostObjEvent pe, String url, String saveType, String save_key) {
		boolean boolFlag = false;
		try {

			// Events failing verification, e.g. an acc of "-1", are dropped without being saved.
			if (!pe.verification()) {
				CommonUtil.printLog("PqaAgent", "there no event account");
				return boolFlag;
			}
			JSONObject json = AssembJSONObj.getEventJOSNobj(pe);
			boolean canSend = CommonUtil.can_send_actual(mContext);
			if (canSend) {
				try {
					MsgBean msgbean = HttpClientUitlity.send_msg(url, json.toString());
					if (msgbean.isFlag()) {// 发送成功
						boolFlag = true;
					} else {// 发送失败，保存到本地
						CommonUtil.saveInfoToFile(saveType, json, save_key, mContext);
						boolFlag = false;
					}
				} catch (Exception e) {
					CommonUtil.printLog("PqaAgent", "fail to post eventContent");
					CommonUtil.saveInfoToFile(saveType, json, save_key, mContext);
					boolFlag = false;
				}
			} else { // 当前不可以发送，保存
				CommonUtil.saveInfoToFile(saveType, json, save_key, mContext);
				boolFlag = false;
			}
		} catch (Exception e) {
			CommonUtil.printLog("PqaAgent", "Exception occurred in postEventInfo()");
			e.printStackTrace();
		}
		return boolFlag;
	}
}
