package com.zalritix.tv.sdk.pqa.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.zalritix.tv.sdk.pqa.controller.BindController;
import com.zalritix.tv.sdk.pqa.dao.SaveInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonUtil {

	/**
	 * Logs only while MobConstants.print_log is on.
	 */
	public static void printLog(String tag, String msg) {
		if (MobConstants.f_print_log && MobConstants.print_log) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	/**
	 * 是否实时发送：发送策略为实时发送并且有网络
	 */
	public static boolean can_send_actual(Context context) {
		return MobConstants.getSend_mode() == MobConstants.send_mode_actual && isNetworkAvailable(context);
	}

	public static boolean isNetworkAvailable(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Exception e) {
			printLog(MobConstants.log_flag, "no network state: " + e);
			return false;
		}
	}

	/**
	 * Name of the process this code runs in, or "" when it is not listed.
	 */
	public static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null && am.getRunningAppProcesses() != null) {
			for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
				if (process.pid == pid) {
					return process.processName;
				}
			}
		}
		return "";
	}

	/**
	 * The device id is made once (the system's ANDROID_ID, or a random one) and then kept in the bind-user preferences.
	 */
	public static String getDeviceID(Context context) {
		String device_id = BindController.getdeviceIDFromSP(context);
		if (StringUtils.isNullOrEmpty(device_id)) {
			device_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (StringUtils.isNullOrEmpty(device_id)) {
				device_id = UUID.randomUUID().toString().replace("-", "");
			}
			BindController.setdeviceIDToSP(context, device_id);
		}
		return device_id;
	}

	public static String getDeviceName() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	/**
	 * Name of the preferences file (and of its one key) that holds the logs not yet sent.
	 */
	public static String getLogFileName(Context context) {
		return MobConstants.log_flag + "_log_" + context.getPackageName();
	}

	public static String getOsVersion(Context context) {
		return Build.VERSION.RELEASE;
	}

	public static String getTime() {
		return longConvertToDate(System.currentTimeMillis());
	}

	public static String getVersion(Context context) {
		try {
			return StringUtils.replaceNullToEmptyStr(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (Exception e) {
			printLog(MobConstants.log_flag, "no version: " + e);
			return "";
		}
	}

	public static String longConvertToDate(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
	}

	/**
	 * Adds info to the logs kept under its type (SaveInfo) and writes them all to the log file, so they survive the
	 * process; BaseAgent.uploadAllLog sends them later.
	 */
	public static synchronized void saveInfoToFile(String type, JSONObject info, String key, Context context) {
		try {
			SharedPreferences sp = context.getSharedPreferences(getLogFileName(context), 0);
			if (SaveInfo.getExistJSON() == null || SaveInfo.getExistJSON().length() == 0) {
				String saved = sp.getString(getLogFileName(context), null);
				if (JsonUtil.validate(saved)) {
					SaveInfo.setExistJSON(new JSONObject(saved));
				}
			}
			JSONObject hlist = new JSONObject();
			hlist.put(type, new JSONArray().put(info));
			SaveInfo.addJsonToList(context, hlist, key);
			sp.edit().putString(getLogFileName(context), SaveInfo.getExistJSON().toString()).commit();
		} catch (Exception e) {
			printLog(MobConstants.log_flag, "save info error " + e);
		}
	}
}
