/*
 * Holds a server reply as a success flag and a message, parsed from the reply text by the String
 * constructor or set through the setters.
 */
package com.zalritix.tv.sdk.pqa.objects;

import com.zalritix.tv.sdk.pqa.common.CommonUtil;
import com.zalritix.tv.sdk.pqa.common.JsonUtil;
import com.zalritix.tv.sdk.pqa.common.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgBean {
	private static final String repose_flag = "flag";
	private static final String repose_msg = "msg";
	private static final String error_info = "reponse msg is null";
	private static final String flag_fail = "0";
	private static final String flag_sucess = "1";
	/**
	 * 发送指令的状态信息 true:服务器已经接受到指令并且根据指令进行处理; 否则为false
	 */
	private boolean flag;

	/**
	 * 反馈的具体错误
	 */
	private String msg;

	@SuppressWarnings("unused")
	private MsgBean() {

	}

	/**
	 * Example: {"flag":"1","msg":"ok"} gives true and "ok", while a numeric 1 gives false because
	 * the stored value is compared with the string "1". A null or empty string, or one
	 * JsonUtil.validate rejects, gives false with error_info, and a missing "flag" or "msg" gives
	 * false with "msgBean error".
	 */
	public MsgBean(String msg) {
		this.flag = !StringUtils.isNullOrEmpty(msg);
		if (!StringUtils.isNullOrEmpty(msg) && JsonUtil.validate(msg)) {
			try {
				JSONObject json = new JSONObject(msg);
				if (json.get(repose_flag).equals(flag_sucess)) {
					this.flag = true;
				} else {
					this.flag = false;
				}
				this.msg = json.getString(repose_msg);
			} catch (JSONException e) {
				CommonUtil.printLog("msgBean error", "reponse msg is error");
				this.flag = false;
				this.msg = "msgBean error";
			}
		} else {
			this.flag = false;
			this.msg = error_info;
		}
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
