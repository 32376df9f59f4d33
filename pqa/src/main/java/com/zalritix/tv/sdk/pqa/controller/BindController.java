/*
 * Keeps the signed-in user's id, phone, name and login type in the private SharedPreferences file
 * "PQA_bind_user" and reports sign-in and sign-out through BaseAgent.onSysEvent as
 * "sys_event_login" and "sys_event_logout". PostBindUser wipes the stored user, writes a new one
 * only for a successful login and copies the id and type into the static fields. onUnBindUser
 * reads the stored user back through getBindUser, reports it and wipes it. The same file also
 * holds a device id, which the user wipe leaves in place. Both public entry points do nothing
 * while MobConstants.shutdown is set.
 */
package com.zalritix.tv.sdk.pqa.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.zalritix.tv.sdk.pqa.base.BaseAgent;
import com.zalritix.tv.sdk.pqa.common.CommonUtil;
import com.zalritix.tv.sdk.pqa.common.MobConstants;
import com.zalritix.tv.sdk.pqa.common.StringUtils;
import com.zalritix.tv.sdk.pqa.objects.BindUserBean;

import java.util.HashMap;

/**
 * u_id的处理逻辑：调用 PostBindUser 时，清除之前的用户 。
 * 调用onUnBindUser 时，不传 u_id
 */
public class BindController {
	/**
	 * Process-wide copy of the current user id; every PostBindUser call sets it whatever success
	 * is, and onUnBindUser resets it to an empty string.
	 */
	public static String g_u_id = "";
	public static String g_login_type = "";
	private static final int LOGIN_SUCESS = 1;

	/**
	 * For success other than 1, e.g. 0, the stored user is wiped and nothing new is written, yet
	 * the login event is still sent with success "0" when the network is up.
	 */
	public static void PostBindUser(Context context, String uid, String u_phone, String u_name, int login_type, int success, String appkey) {
		if (MobConstants.shutdown) {
			return;
		}
		// Wiping before writing means a failed login leaves no earlier user in storage.
		clearUserInfo(context);
		if (success == 1) {// 表示登录成功
			CreateBindUser(context, uid, u_phone, u_name, login_type);
		}
		g_login_type = StringUtils.replaceNullToEmptyStr(login_type);
		g_u_id = StringUtils.replaceNullToEmptyStr(uid);
		// Offline calls only log; storage and the static fields are already updated, and the event
		// is not kept for later here.
		if (CommonUtil.isNetworkAvailable(context)) {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("uid", uid);
			param.put("u_phone", u_phone);
			param.put("u_name", u_name);
			param.put("login_type", "" + login_type);
			param.put("success", "" + success);
			BaseAgent.onSysEvent(appkey, context, "sys_event_login", param);
		} else {
			CommonUtil.printLog("uid  bind ", "network can't use");
		}
	}

	/**
	 * True when the stored id equals u_id2; an absent stored id reads as an empty string.
	 */
	private static boolean isBind(Context mcontext, String u_id2, String u_phone2) {
		SharedPreferences sp = mcontext.getSharedPreferences(PQA_BIND_USER_SPNAME, Context.MODE_PRIVATE);
		String olduid = sp.getString(SP_BIND_UID, "");
		if (olduid.equals(u_id2)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 未绑定返回null
	 */
	public static BindUserBean getBindUser(Context mcontext) {
		SharedPreferences sp = mcontext.getSharedPreferences(PQA_BIND_USER_SPNAME, Context.MODE_PRIVATE);
		BindUserBean bindUserbean = new BindUserBean();
		String uid = sp.getString(SP_BIND_UID, "");
		// An empty or missing stored id means no user is bound, so null is returned instead of a
		// blank bean.
		if (StringUtils.isNullOrEmpty(uid)) {
			bindUserbean = null;
		} else {
			bindUserbean.setU_id(sp.getString(SP_BIND_UID, ""));
			bindUserbean.setU_name(sp.getString(SP_BIND_NAME, ""));
			bindUserbean.setU_phone(sp.getString(SP_BIND_PHONE, ""));
			bindUserbean.setLogin_type(sp.getInt(SP_BIND_LOGIN_TYPE, 0x67));
		}
		return bindUserbean;

	}

	public static void onUnBindUser(String appkey, Context mcontext) {
		if (MobConstants.shutdown) {
			return;
		}
		// The static fields are reset before any check, so they are cleared even when no user is
		// stored.
		g_login_type = "";
		g_u_id = "";
		BindUserBean olduser = BindController.getBindUser(mcontext);
		if (olduser != null) {
			boolean isbind = isBind(mcontext, olduser.getU_id(), olduser.getU_phone());
			if (!isbind) {
				return;
			}
			// Unlike login, the logout event is sent without a network check.
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("uid", StringUtils.replaceNullToEmptyStr(olduser.getU_id()));
			param.put("u_phone", StringUtils.replaceNullToEmptyStr(olduser.getU_phone()));
			param.put("u_name", StringUtils.replaceNullToEmptyStr(olduser.getU_name()));
			param.put("login_type", StringUtils.replaceNullToEmptyStr(olduser.getLogin_type()));
			BaseAgent.onSysEvent(appkey, mcontext, "sys_event_logout", param);
		}
		// Runs whether or not a user was stored, so storage is left without user keys.
		clearUserInfo(mcontext);
	}

	/**
	 * Removes only the four user keys, so the device_id entry survives; commit writes
	 * synchronously.
	 */
	private static void clearUserInfo(Context mcontext) {
		SharedPreferences sp = mcontext.getSharedPreferences(PQA_BIND_USER_SPNAME, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.remove(SP_BIND_PHONE);
		editor.remove(SP_BIND_NAME);
		editor.remove(SP_BIND_UID);
		editor.remove(SP_BIND_LOGIN_TYPE);
		editor.commit();
	}

	/**
	 * All four fields go in one commit, so getBindUser finds them together.
	 */
	private static void CreateBindUser(Context mcontext, String u_id, String u_phone, String u_name, int login_type) {
		SharedPreferences sp = mcontext.getSharedPreferences(PQA_BIND_USER_SPNAME, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(SP_BIND_PHONE, u_phone);
		editor.putString(SP_BIND_NAME, u_name);
		editor.putString(SP_BIND_UID, u_id);
		editor.putInt(SP_BIND_LOGIN_TYPE, login_type);
		editor.commit();
	}

	public static void setdeviceIDToSP(Context mcontext, String device_id) {
		SharedPreferences sp = mcontext.getSharedPreferences(PQA_BIND_USER_SPNAME, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(SP_BIND_DEVICE_ID, device_id);
		editor.commit();
	}

	/**
	 * Returns an empty string when setdeviceIDToSP was never called.
	 */
	public static String getdeviceIDFromSP(Context mcontext) {
		SharedPreferences sp = mcontext.getSharedPreferences(PQA_BIND_USER_SPNAME, Context.MODE_PRIVATE);
		String device_id = sp.getString(SP_BIND_DEVICE_ID, "");
		return device_id;
	}

	private static final String PQA_BIND_USER_SPNAME = "PQA_bind_user";
	private static final String SP_BIND_PHONE = "sp_bind_u_phone";
	private static final String SP_BIND_NAME = "sp_bind_u_name";
	private static final String SP_BIND_UID = "sp_bind_u_id";
	private static final String SP_BIND_LOGIN_TYPE = "sp_bind_login_type";
	private static final String SP_BIND_DEVICE_ID = "device_id";
}
