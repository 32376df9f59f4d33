/*
 * Holds SDK-wide settings and runtime state as static fields: fixed identifiers, collection
 * endpoint paths, send options, timeouts, and per-page and device values. HttpClientUitlity reads
 * the send flags, timeouts and base URL from here. The two base URLs are built once at class load,
 * and preUrl moves between them only when setPreUrl is called. The timeout, session and send-cycle
 * setters take seconds and store milliseconds, while their getters return milliseconds.
 */
package com.zalritix.tv.sdk.pqa.common;

import java.util.HashMap;
import java.util.Map;

public class MobConstants {
	public static final String sdk_version = "0.21"; // 版本号
	public static final String platform = "android"; // 平台
	public static final boolean openOKinit = false; // 是否打开openok版本
	public static final boolean f_print_log = true; // 是否打印log
	public static final String log_flag = "pqa";
	public static final long null_log = -999;
	/**
	 * These paths are relative; HttpClientUitlity appends them to getPreUrl().
	 */
	public static final String activityUrl = "/col/pagedata"; // activity
	public static final String eventUrl = "/col/eventdata"; // event
	public static final String errorUrl = "/col/errordata"; // error
	public static final String uploadUrl = "/col/postAllLog"; // 上传全量log
	public static final String clientDataUrl = "/col/postClientData"; // 设备信息
	public static final String onlineConfigUrl = "/col/getOlConfig"; // 在线配置
	public static final String bindUser = "/col/postBindUser"; // 绑定用户
	public static final int b_to_kb_unit = 1024;// 单位byte时,换算
	public static final int mill_to_second_unit = 1000;// 单位毫秒时,换算

	private static String page_id = "";
	private static String f_page_id = "";
	private static String page_path = "";
	private static String current_activitys = "";
	private static String a_ip = "";
	private static String n_ip = "";
	private static String wifi_mac = null;
	private static String rj_mac = null;
	public static int karaoke = -999;

	// host; the system property pqa.server (host[:port]) points both at another server
	private static final String http_url = "http://" + System.getProperty("pqa.server", "203.0.113.10:9002") + "/pqa";
	private static final String https_url = "https://" + System.getProperty("pqa.server", "203.0.113.10:9003") + "/pqa";
	/**
	 * preUrl starts on the http base whatever value send_ssl has at load time.
	 */
	private static String preUrl = http_url;

	////////////////////////////////////////////////////
	public static boolean print_log = false; // 是否打印log
	public static String appkey = "-1"; // appkey
	public static int send_mode_actual = 1; // 实时发送
	public static int send_mode_nextstart = 0;
	/**
	 * Stored in milliseconds, 3*60*1000 = 180000, so 3 minutes.
	 */
	public static int send_cycle = 3 * 60 * 1000; // 发送的周期
	public static boolean send_virtual = false; // 是否为正式发送，false为正式,true虚拟发送。
	private static int send_mode = send_mode_actual; // send_mode_nextstart为下次启动发送
	/**
	 * Held in milliseconds despite the name; 30*1000 = 30000 ms by default, and setSession_second
	 * takes seconds.
	 */
	private static long session_second = 30 * 1000; // session发送超过该时间，则重新计数。
	// 链接池的超时时间
	private static int conn_pool_out_time = 5 * 1000;
	//连接超时
	private static int conn_out_time = 3 * 1000;
	//请求超时
	private static int response_out_time = 5 * 1000;
	// 发送是否使用https
	public static boolean send_ssl = false;
	// https是否忽略证书
	public static boolean ssl_without_certificate = true;
	// 是否压缩数据
	public static boolean compress_msg = false;
	// 是否关闭sdk
	public static boolean shutdown = false;
	// 限制本地存储日志的大小
	private static long sl_size = 500 * 1000;
	public static boolean onError = false;
	public static final int SDK_DEVICE_MOB = 1;// 手机ap
	public static final int SDK_DEVICE_TV = 2;// 机顶盒或者电视
	/**
	 * The device type defaults to the TV constant, 2.
	 */
	public static int SDK_DEVICE = SDK_DEVICE_TV;
	public static String chan_id = null;
	//保存online config的锁
	public static final Object saveOnlineConfigMutex = new Object();
	//保存用户进入产品的session_id
	public static Map<String, String> session_id_map = new HashMap<String, String>();
	
	
	
	
	// 客户端设置的渠道id
	public static final String SEETING_CHAN_ID = "chan_id";
	// 客户端设置的用户id
	public static final String SEETING_USER_ID = "u_id";
	// 客户端设置用户的登录方式
	public static final String SEETING_LOGIN_TYPE = "login_type";
	// 在线配置所保存的data的前缀
	public static final String PQA_AGENT_ONLINE_SETTING_PRE = "PQA_agent_online_setting_";

	/**
	 * Returns milliseconds; getHttpClient reads it only when it first builds the shared client.
	 */
	public static int getConn_pool_out_time() {
		return conn_pool_out_time;
	}

	public static String getPreUrl() {
		return preUrl;
	}

	/**
	 * Reads send_ssl at call time, so it has to run again after send_ssl changes for the URL to
	 * follow.
	 */
	public static void setPreUrl() {
		if (send_ssl) {
			preUrl = https_url;
		} else {
			preUrl = http_url;
		}

	}

	/**
	 * Takes seconds, for example 5 becomes 5000 ms. The new value only takes effect if it is set
	 * before the shared HttpClient is first built.
	 */
	public static void setConn_pool_out_time(int conn_pool_out_time) {
		MobConstants.conn_pool_out_time = conn_pool_out_time*1000;
	}

	public static int getConn_out_time() {
		return conn_out_time;
	}

	public static void setConn_out_time(int conn_out_time) {
		MobConstants.conn_out_time = conn_out_time*1000;
	}

	public static int getResponse_out_time() {
		return response_out_time;
	}

	public static void setResponse_out_time(int response_out_time) {
		MobConstants.response_out_time = response_out_time*1000;
	}

	public static long getSession_second() {
		return session_second;
	}

	/**
	 * Takes seconds, for example 30 becomes 30000 ms.
	 */
	public static void setSession_second(long session_second) {
		MobConstants.session_second = session_second*1000;
	}

	public static int getSend_mode() {
		return send_mode;
	}

	public static void setSend_mode(int send_mode) {
		MobConstants.send_mode = send_mode;
	}

	public static long getSl_size() {
		return sl_size;
	}

	/**
	 * Unlike the time setters, this stores the value unchanged.
	 */
	public static void setSl_size(long sl_size) {
		MobConstants.sl_size = sl_size;
	}

	public static boolean isOnError() {
		return onError;
	}

	public static void setOnError(boolean onError) {
		MobConstants.onError = onError;
	}

	public static String getA_ip() {
		return a_ip;
	}

	public static void setA_ip(String a_ip) {
		MobConstants.a_ip = a_ip;
	}

	public static String getN_ip() {
		return n_ip;
	}

	public static void setN_ip(String n_ip) {
		MobConstants.n_ip = n_ip;
	}

	public static String getWifi_mac() {
		return wifi_mac;
	}

	public static void setWifi_mac(String wifi_mac) {
		MobConstants.wifi_mac = wifi_mac;
	}

	public static String getRj_mac() {
		return rj_mac;
	}

	public static void setRj_mac(String rj_mac) {
		MobConstants.rj_mac = rj_mac;
	}

	public static String getPage_id() {
		return page_id;
	}

	public static void setPage_id(String page_id) {
		MobConstants.page_id = page_id;
	}

	public static String getPage_path() {
		return page_path;
	}

	public static void setPage_path(String page_path) {
		MobConstants.page_path = page_path;
	}

	public static int getSend_cycle() {
		return send_cycle;
	}

	public static void setSend_cycle(int send_cycle) {
		// Accepts 31 to 1799 seconds only; anything outside that range is dropped without any
		// signal. For example, 60 is stored as 60000 ms, while 30 and 1800 leave the old value in
		// place.
		if (send_cycle <= 30 || send_cycle >= 60 * 30) {
			// 非法的数字
			return;
		}
		MobConstants.send_cycle = send_cycle*1000;
	}

	public static String getF_page_id() {
		return f_page_id;
	}

	public static void setF_page_id(String f_page_id) {
		MobConstants.f_page_id = f_page_id;
	}

	public static String getCurrent_activitys() {
		return current_activitys;
	}

	public static void setCurrent_activitys(String current_activitys) {
		MobConstants.current_activitys = current_activitys;
	}

}
