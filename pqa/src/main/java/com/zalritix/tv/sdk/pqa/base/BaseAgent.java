package com.zalritix.tv.sdk.pqa.base;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.zalritix.tv.sdk.pqa.common.AssembJSONObj;
import com.zalritix.tv.sdk.pqa.common.CommonUtil;
import com.zalritix.tv.sdk.pqa.common.HttpClientUitlity;
import com.zalritix.tv.sdk.pqa.common.JsonUtil;
import com.zalritix.tv.sdk.pqa.common.MD5Utility;
import com.zalritix.tv.sdk.pqa.common.MobConstants;
import com.zalritix.tv.sdk.pqa.common.StringUtils;
import com.zalritix.tv.sdk.pqa.controller.BindController;
import com.zalritix.tv.sdk.pqa.dao.SaveInfo;
import com.zalritix.tv.sdk.pqa.objects.BindUserBean;
import com.zalritix.tv.sdk.pqa.objects.MsgBean;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据监测的实现，MobAgent、MusicAgent、KaraokeAgent 都调用这里。
 * <p>
 * Every job runs as one of the BaseAgent$N tasks on handler, whose thread does the network and file work. A record
 * that cannot be sent is kept (CommonUtil.saveInfoToFile) and sent again by uploadAllLog, which runs at start and then
 * once per send cycle.
 * </p>
 */
public class BaseAgent {
	/** "" until the first init has started the SDK; BaseAgent$1 locks on it and sets it to "1". */
	static String first_flag = "";
	/** The session made at startup. */
	static String create_id;
	static Handler handler;

	// start times of the timed events and open pages, keyed by appkey, name and label
	private static final Map<String, Long> event_begins = new ConcurrentHashMap<String, Long>();
	private static final Map<String, Long> page_starts = new ConcurrentHashMap<String, Long>();
	// when each appkey was left with no page open
	private static final Map<String, Long> pause_mills = new ConcurrentHashMap<String, Long>();

	static {
		HandlerThread thread = new HandlerThread("pqa");
		thread.start();
		handler = new Handler(thread.getLooper());
	}

	/**
	 * Opens the SDK again after the server shut it down (MobConstants.shutdown), until the online config says
	 * otherwise.
	 */
	public static void openSDK() {
		MobConstants.shutdown = false;
	}

	/**
	 * Starts the SDK once per process (BaseAgent$1): session, online config, client data and the upload loop. A
	 * process whose name contains ignore_process is left out.
	 */
	public static void init(Context context, String appkey, int channel, int sdk_device, String ignore_process) {
		handler.post(new BaseAgent$1(ignore_process, context.getApplicationContext(), channel, appkey, sdk_device));
	}

	/**
	 * The session of appkey, kept in MobConstants.session_id_map. A new one is made when asked for, when there is
	 * none, or when the app was left with no page open for longer than MobConstants.getSession_second().
	 */
	static String generateSeesion(boolean is_new, String appkey, Context context) {
		String session_id = MobConstants.session_id_map.get(appkey);
		Long pause_mill = pause_mills.remove(appkey);
		long now = System.currentTimeMillis();
		if (is_new || session_id == null || (pause_mill != null && now - pause_mill > MobConstants.getSession_second())) {
			session_id = MD5Utility.md5Appkey(appkey + CommonUtil.getDeviceID(context) + now);
			MobConstants.session_id_map.put(appkey, session_id);
		}
		return session_id;
	}

	static void updateOnlineConfig(String appkey, Context context) {
		handler.post(new BaseAgent$8(appkey, context));
	}

	/**
	 * Asks the server for the online config and applies the settings its msg names.
	 */
	static void updateOnlineConfigs(String appkey, Context context) {
		if (!CommonUtil.isNetworkAvailable(context)) {
			return;
		}
		MsgBean msgBean = HttpClientUitlity.send_msg(MobConstants.onlineConfigUrl, AssembJSONObj.getOnlineParams(appkey, context).toString());
		if (!msgBean.isFlag() || !JsonUtil.validate(msgBean.getMsg())) {
			CommonUtil.printLog(MobConstants.log_flag, "no online config: " + msgBean.getMsg());
			return;
		}
		synchronized (MobConstants.saveOnlineConfigMutex) {
			try {
				JSONObject config = new JSONObject(msgBean.getMsg());
				MobConstants.shutdown = config.optBoolean("shutdown", MobConstants.shutdown);
				MobConstants.send_ssl = config.optBoolean("send_ssl", MobConstants.send_ssl);
				MobConstants.setPreUrl();
				MobConstants.compress_msg = config.optBoolean("compress_msg", MobConstants.compress_msg);
				MobConstants.print_log = config.optBoolean("print_log", MobConstants.print_log);
				MobConstants.setOnError(config.optBoolean("on_error", MobConstants.isOnError()));
				MobConstants.setSend_mode(config.optInt("send_mode", MobConstants.getSend_mode()));
				MobConstants.setSl_size(config.optLong("sl_size", MobConstants.getSl_size()));
				// the times below are given in seconds
				if (config.has("send_cycle")) {
					MobConstants.setSend_cycle(config.getInt("send_cycle"));
				}
				if (config.has("session_second")) {
					MobConstants.setSession_second(config.getLong("session_second"));
				}
				if (config.has("conn_out_time")) {
					MobConstants.setConn_out_time(config.getInt("conn_out_time"));
				}
				if (config.has("response_out_time")) {
					MobConstants.setResponse_out_time(config.getInt("response_out_time"));
				}
			} catch (JSONException e) {
				CommonUtil.printLog(MobConstants.log_flag, "online config error " + e);
			}
		}
	}

	static void postClientData(boolean init, String appkey, Context context) {
		handler.post(new BaseAgent$10(init, appkey, context));
	}

	/**
	 * Sends the device's client data; at startup (init) it then starts the upload loop (BaseAgent$9).
	 */
	static void postClientDatas(boolean init, String appkey, Context context, int channel) {
		if (channel != MobConstants.null_log) {
			MobConstants.chan_id = String.valueOf(channel);
		}
		readNetworkInfo();
		BindUserBean user = BindController.getBindUser(context);
		JSONObject client = new JSONObject();
		try {
			client.put("device_id", CommonUtil.getDeviceID(context));
			client.put("appkey", appkey);
			client.put(MobConstants.SEETING_CHAN_ID, StringUtils.replaceNullToEmptyStr(MobConstants.chan_id));
			client.put(MobConstants.SEETING_USER_ID, user == null ? "" : user.getU_id());
			client.put(MobConstants.SEETING_LOGIN_TYPE, user == null ? "" : user.getLogin_type() + "");
			client.put("session_id", StringUtils.replaceNullToEmptyStr(MobConstants.session_id_map.get(appkey)));
			client.put("sdk_version", MobConstants.sdk_version);
			client.put("sdk_device", MobConstants.SDK_DEVICE);
			client.put("platform", MobConstants.platform);
			client.put("os_version", CommonUtil.getOsVersion(context));
			client.put("app_version", CommonUtil.getVersion(context));
			client.put("device_name", CommonUtil.getDeviceName());
			client.put("a_ip", MobConstants.getA_ip());
			client.put("wifi_mac", StringUtils.replaceNullToEmptyStr(MobConstants.getWifi_mac()));
			client.put("rj_mac", StringUtils.replaceNullToEmptyStr(MobConstants.getRj_mac()));
			client.put("time", CommonUtil.getTime());
		} catch (JSONException e) {
			CommonUtil.printLog(MobConstants.log_flag, "json error in client data");
		}
		send(MobConstants.clientDataUrl, client, SaveInfo.save_type_client_data, appkey, context);
		if (init) {
			handler.post(new BaseAgent$9(appkey, context));
		}
	}

	/**
	 * Sends all kept records (SaveInfo, and the log file for those of earlier runs) in one post; they are dropped
	 * once the server took them, and kept for the next try otherwise.
	 */
	static void uploadAllLog(String appkey, Context context) {
		synchronized (CommonUtil.class) {
			String fileName = CommonUtil.getLogFileName(context);
			try {
				if (SaveInfo.getExistJSON() == null || SaveInfo.getExistJSON().length() == 0) {
					String saved = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(fileName, null);
					if (JsonUtil.validate(saved)) {
						SaveInfo.setExistJSON(new JSONObject(saved));
					}
				}
				JSONObject logs = SaveInfo.getExistJSON();
				if (logs == null || !hasRecords(logs) || !CommonUtil.isNetworkAvailable(context)) {
					return;
				}
				if (HttpClientUitlity.send_msg(MobConstants.uploadUrl, logs.toString()).isFlag()) {
					SaveInfo.setExistJSON(new JSONObject());
					context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().remove(fileName).commit();
				}
			} catch (JSONException e) {
				CommonUtil.printLog(MobConstants.log_flag, "upload all log error " + e);
			}
		}
	}

	private static boolean hasRecords(JSONObject logs) {
		Iterator<String> keys = logs.keys();
		while (keys.hasNext()) {
			JSONArray records = logs.optJSONArray(keys.next());
			if (records != null && records.length() > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sends json at once when the send mode and the network allow; otherwise, or when the server refuses it, keeps
	 * it under save_type.
	 */
	private static void send(String url, JSONObject json, String save_type, String appkey, Context context) {
		if (!CommonUtil.can_send_actual(context) || !HttpClientUitlity.send_msg(url, json.toString()).isFlag()) {
			CommonUtil.saveInfoToFile(save_type, json, appkey, context);
		}
	}

	/**
	 * Sets the device's address (a_ip) and its wifi and wired MACs, which every event carries.
	 */
	private static void readNetworkInfo() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (ni.isLoopback() || !ni.isUp()) {
					continue;
				}
				byte[] hardware = ni.getHardwareAddress();
				StringBuilder mac = new StringBuilder();
				for (int i = 0; hardware != null && i < hardware.length; i++) {
					mac.append(String.format(i == 0 ? "%02x" : ":%02x", hardware[i]));
				}
				if (ni.getName().startsWith("wlan")) {
					MobConstants.setWifi_mac(mac.toString());
				} else if (ni.getName().startsWith("eth")) {
					MobConstants.setRj_mac(mac.toString());
				}
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (address instanceof Inet4Address && StringUtils.isNullOrEmpty(MobConstants.getA_ip())) {
						MobConstants.setA_ip(address.getHostAddress());
					}
				}
			}
		} catch (Exception e) {
			CommonUtil.printLog(MobConstants.log_flag, "no network info " + e);
		}
	}

	public static void onBindUser(Context context, String u_id, String u_phone, String u_name, int login_type, int success, String appkey) {
		handler.post(new BaseAgent$2(context, u_id, u_phone, u_name, login_type, success, appkey));
	}

	public static BindUserBean getBindUser(Context context) {
		return BindController.getBindUser(context);
	}

	public static void onEvent(String appkey, Context context, String event_id) {
		onEvent(appkey, context, event_id, null, null);
	}

	public static void onEvent(String appkey, Context context, String event_id, String label) {
		onEvent(appkey, context, event_id, label, null);
	}

	public static void onEvent(String appkey, Context context, String event_id, HashMap<String, String> map) {
		onEvent(appkey, context, event_id, null, map);
	}

	public static void onEvent(String appkey, Context context, String event_id, String label, HashMap<String, String> map) {
		handler.post(new BaseAgent$3(appkey, context, event_id, label, map, false));
	}

	/**
	 * An event of the SDK itself (sys 1), e.g. the log-in and log-out of BindController.
	 */
	public static void onSysEvent(String appkey, Context context, String event_id, HashMap<String, String> map) {
		handler.post(new BaseAgent$3(appkey, context, event_id, null, map, true));
	}

	static void PostEvent(String appkey, Context context, String event_id, String label, int acc, HashMap map, boolean sys) {
		// -1 as the start: the event happens now (PostObjEvent)
		PostEvent(appkey, context, event_id, label, acc, -1, -1, -1, map, sys);
	}

	static void PostEvent(String appkey, Context context, String event_id, String label, int acc, long start_mill, long end_mill, long duration, HashMap map, boolean sys) {
		handler.post(new BaseAgent$5(context, appkey, event_id, label, acc, start_mill, end_mill, duration, map, sys));
	}

	public static void onEventBegin(String appkey, Context context, String event_id) {
		onEventBegin(appkey, context, event_id, null);
	}

	public static void onEventBegin(String appkey, Context context, String event_id, String label) {
		event_begins.put(appkey + "\n" + event_id + "\n" + label, System.currentTimeMillis());
	}

	public static void onEventEnd(String appkey, Context context, String event_id) {
		onEventEnd(appkey, context, event_id, null, null);
	}

	public static void onEventEnd(String appkey, Context context, String event_id, HashMap<String, String> map) {
		onEventEnd(appkey, context, event_id, null, map);
	}

	public static void onEventEnd(String appkey, Context context, String event_id, String label) {
		onEventEnd(appkey, context, event_id, label, null);
	}

	/**
	 * Sends the event begun with the same id and label, with its start, end and duration; without a begin nothing is
	 * sent.
	 */
	public static void onEventEnd(String appkey, Context context, String event_id, String label, HashMap<String, String> map) {
		Long start_mill = event_begins.remove(appkey + "\n" + event_id + "\n" + label);
		if (start_mill == null) {
			CommonUtil.printLog(MobConstants.log_flag, "event end without begin: " + event_id);
			return;
		}
		long end_mill = System.currentTimeMillis();
		handler.post(new BaseAgent$4(appkey, context, event_id, label, start_mill, end_mill, end_mill - start_mill, map, false));
	}

	public static void onPageStart(Context context, String appkey, String page_id) {
		onPageStart(context, appkey, page_id, null);
	}

	/**
	 * Makes page_id the current page (whose parent is f_page_id) for the events that follow, and starts its time.
	 */
	public static void onPageStart(Context context, String appkey, String page_id, String f_page_id) {
		MobConstants.setF_page_id(f_page_id);
		MobConstants.setPage_id(page_id);
		MobConstants.setPage_path(StringUtils.isNullOrEmpty(f_page_id) ? page_id : f_page_id + "/" + page_id);
		MobConstants.setCurrent_activitys(page_id);
		page_starts.put(appkey + "\n" + page_id, System.currentTimeMillis());
		generateSeesion(false, appkey, context);
	}

	public static void onPageEnd(String appkey, Context context, String page_id) {
		onPageEnd(appkey, context, page_id, true);
	}

	public static void onPageEnd(String appkey, Context context, String page_id, boolean is_duration) {
		Long start_mill = page_starts.remove(appkey + "\n" + page_id);
		handler.post(new BaseAgent$7(appkey, context, page_id, start_mill, System.currentTimeMillis(), is_duration));
		handler.post(new BaseAgent$6(appkey, context));
	}

	/**
	 * Notes when appkey was left with no page open (other than page) at pause_mill; null for both means any page, now.
	 */
	static void postOnPauseInfo(String appkey, Context context, String page, Long pause_mill) {
		for (String key : page_starts.keySet()) {
			if (key.startsWith(appkey + "\n") && !key.equals(appkey + "\n" + page)) {
				return;
			}
		}
		pause_mills.put(appkey, pause_mill == null ? System.currentTimeMillis() : pause_mill);
	}

	/**
	 * Sends one page: when it started and ended, and for how long unless is_duration is false.
	 */
	static void PostOnPage(String appkey, Context context, String page_id, Long start_mill, Long end_mill, boolean is_duration) {
		long end = end_mill == null ? System.currentTimeMillis() : end_mill;
		long start = start_mill == null ? end : start_mill;
		JSONObject page = new JSONObject();
		try {
			page.put("chan_id", StringUtils.replaceNullToEmptyStr(MobConstants.chan_id));
			page.put("device_id", CommonUtil.getDeviceID(context));
			page.put("appkey", appkey);
			page.put("app_version", CommonUtil.getVersion(context));
			page.put("session_id", StringUtils.replaceNullToEmptyStr(MobConstants.session_id_map.get(appkey)));
			page.put("page_id", page_id);
			page.put("start_millis", CommonUtil.longConvertToDate(start));
			page.put("end_millis", CommonUtil.longConvertToDate(end));
			page.put("duration", is_duration ? end - start : 0);
			page.put("sdk_version", MobConstants.sdk_version);
		} catch (JSONException e) {
			CommonUtil.printLog(MobConstants.log_flag, "json error in page");
		}
		send(MobConstants.activityUrl, page, SaveInfo.save_type_activity, appkey, context);
	}

	/**
	 * 设置发送策略：1 sends each record at once, 0 keeps them for uploadAllLog.
	 */
	public static void setDefaultReportPolicy(String appkey, Context context, int send_mode) {
		MobConstants.setSend_mode(send_mode);
	}

	public static void onDestroy(String appkey, Context context) {
		handler.post(new BaseAgent$11(appkey, context));
	}
}
