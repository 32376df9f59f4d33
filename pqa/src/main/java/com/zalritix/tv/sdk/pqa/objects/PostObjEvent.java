/*
 * Describes one event ready for sending. The constructors take the caller's ids, label, acc and
 * optional times, fill in app version, device id and current activity from CommonUtil and
 * MobConstants, escape "&" in the extra map and mark system events. verification decides from acc
 * alone whether the event may be sent, and equals and hashCode compare nine of the fields.
 */
package com.zalritix.tv.sdk.pqa.objects;

import android.content.Context;
import android.util.Log;

import com.zalritix.tv.sdk.pqa.common.CommonUtil;
import com.zalritix.tv.sdk.pqa.common.MobConstants;
import com.zalritix.tv.sdk.pqa.common.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PostObjEvent {
	/**
	 * Sentinel for "no time given"; a start of -1 turns the event into an instant one.
	 */
	private static final long no_mill = -1;
	private Context context;
	private String appkey;
	private String version;
	private String event_id;
	private String event_lable;
	private String acc;
	private String start_millis;
	private String end_millis;
	private String duration = null;
	private HashMap<String, String> event_map;
	private String device_id;
	private String activity;
	private String session_id1;
	/**
	 * 1 for system events and 0 for the rest, taken from isSys.
	 */
	private int sys;

	public PostObjEvent(String appkey, String event_id, String event_lable, String acc, long start_millis, long end_millis, long duration, Context mcontext,
			HashMap<String, String> eventMap, boolean isSys) {
		this.context = mcontext;
		this.appkey = appkey;
		this.version = CommonUtil.getVersion(context);
		this.device_id = CommonUtil.getDeviceID(context);
		this.activity = MobConstants.getCurrent_activitys();
		this.acc = acc;
		this.event_id = event_id;
		this.event_lable = event_lable;
		// A null or empty map is kept as given; a non-empty one is replaced by an escaped copy, so
		// later changes to the caller's map do not reach the event.
		this.event_map = eventMap != null && !eventMap.isEmpty() ? filterMap(eventMap) : eventMap;
		if (isSys) {
			sys = 0x1;
		} else {
			sys = 0x0;
		}
		// Only start_millis is checked: at -1, start and end both become now and duration becomes
		// "0", and the other two arguments are ignored. Otherwise duration is stored as given,
		// e.g. 1500 becomes "1500", with no check against the two times.
		if (start_millis == no_mill) {
			this.start_millis = CommonUtil.longConvertToDate(System.currentTimeMillis());
			this.end_millis = this.start_millis;
			this.duration = "0";
		} else {
			this.start_millis = CommonUtil.longConvertToDate(start_millis);
			this.end_millis = CommonUtil.longConvertToDate(end_millis);
			this.duration = duration + "";
		}
	}

	public PostObjEvent(String appkey, String event_id, String event_lable, String acc, Context mcontext, HashMap<String, String> eventMap, boolean isSys) {
		// Passes -1 for all three times, which yields an instant event stamped at construction.
		this(appkey, event_id, event_lable, acc, no_mill, no_mill, no_mill, mcontext, eventMap, isSys);
	}

	/**
	 * Every "&" in keys and values becomes the literal text "chr(38)", e.g. key "a&b" becomes
	 * "achr(38)b"; each key and value goes through StringUtils.replaceNullToEmptyStr first. Keys
	 * that match after escaping collapse into one entry, and which value survives depends on
	 * HashMap order.
	 */
	public static HashMap<String, String> filterMap(Map<String, String> eventMap) {
		HashMap<String, String> newMap = new HashMap<String, String>();
		Set<String> keyset = eventMap.keySet();
		for (String key : keyset) {
			String newKey = StringUtils.replaceNullToEmptyStr(key).replace("&", "chr(38)");
			String value = StringUtils.replaceNullToEmptyStr(eventMap.get(key)).replace("&", "chr(38)");
			newMap.put(newKey, value);
		}
		return newMap;
	}

	public boolean verification() {
		// The null test comes first so contains and equals never run on null; "-1" fails because
		// of its dash and "12" passes. Each rejection is logged under the tag "test".
		if (getAcc() == null || getAcc().contains("-") || getAcc().equals("")) {
			Log.d("test", String.valueOf(this.getAcc()));
			return false;
		} else {
			return true;
		}

	}

	public String getStart_millis() {
		return start_millis;
	}

	public void setStart_millis(String start_millis) {
		this.start_millis = start_millis;
	}

	public String getEnd_millis() {
		return end_millis;
	}

	public void setEnd_millis(String end_millis) {
		this.end_millis = end_millis;
	}

	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getAppkey() {
		return appkey;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public String getEvent_id() {
		return event_id;
	}

	public void setEvent_id(String event_id) {
		this.event_id = event_id;
	}

	public String getEvent_lable() {
		return event_lable;
	}

	public void setEvent_lable(String event_lable) {
		this.event_lable = event_lable;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public String getAcc() {
		return acc;
	}

	public void setAcc(String acc) {
		this.acc = acc;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	/**
	 * Returns the stored map itself, not a copy.
	 */
	public HashMap<String, String> getEvent_map() {
		return event_map;
	}

	public void setEvent_map(HashMap<String, String> event_map) {
		this.event_map = event_map;
	}

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	@Override
	public int hashCode() {
		// Mixes the same nine fields that equals compares, using the usual 31 multiplier. context,
		// duration, device_id, sys and session_id1 are left out, so events that differ only there
		// hash and compare alike.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((acc == null) ? 0 : acc.hashCode());
		result = prime * result + ((activity == null) ? 0 : activity.hashCode());
		result = prime * result + ((appkey == null) ? 0 : appkey.hashCode());
		result = prime * result + ((event_id == null) ? 0 : event_id.hashCode());
		result = prime * result + ((event_lable == null) ? 0 : event_lable.hashCode());
		result = prime * result + ((start_millis == null) ? 0 : start_millis.hashCode());
		result = prime * result + ((end_millis == null) ? 0 : end_millis.hashCode());
		result = prime * result + ((version == null) ? 0 : version.hashCode());
		result = prime * result + ((event_map == null) ? 0 : event_map.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Two events are equal when acc, activity, appkey, event_id, event_lable, both time
		// strings, version and event_map all match, with null matching only null.
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		PostObjEvent other = (PostObjEvent) obj;
		if (acc == null) {
			if (other.acc != null) {
				return false;
			}
		} else if (!acc.equals(other.acc)) {
			return false;
		}
		if (activity == null) {
			if (other.activity != null) {
				return false;
			}
		} else if (!activity.equals(other.activity)) {
			return false;
		}
		if (appkey == null) {
			if (other.appkey != null) {
				return false;
			}
		} else if (!appkey.equals(other.appkey)) {
			return false;
		}
		if (event_id == null) {
			if (other.event_id != null) {
				return false;
			}
		} else if (!event_id.equals(other.event_id)) {
			return false;
		}
		if (event_lable == null) {
			if (other.event_lable != null) {
				return false;
			}
		} else if (!event_lable.equals(other.event_lable)) {
			return false;
		}
		if (start_millis == null) {
			if (other.start_millis != null) {
				return false;
			}
		} else if (!start_millis.equals(other.start_millis)) {
			return false;
		}
		if (end_millis == null) {
			if (other.end_millis != null) {
				return false;
			}
		} else if (!end_millis.equals(other.end_millis)) {
			return false;
		}
		if (version == null) {
			if (other.version != null) {
				return false;
			}
		} else if (!version.equals(other.version)) {
			return false;
		}
		if (event_map == null) {
			if (other.event_map != null) {
				return false;
			}
		} else if (!event_map.equals(other.event_map)) {
			return false;
		}
		return true;
	}

	/**
	 * Reads the flag set from isSys, 1 or 0, unless setSys stored another value.
	 */
	public int getSys() {
		return sys;
	}

	public void setSys(int sys) {
		this.sys = sys;
	}

}
