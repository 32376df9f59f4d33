/*
 * Builds the JSON bodies for the agent's uploads: error reports, user binding, events,
 * online-parameter requests and heartbeats. Each builder fills a fresh org.json JSONObject from
 * its argument plus process-wide state held in MobConstants, BindController and CommonUtil. On a
 * JSONException it returns the object as filled so far instead of throwing. The event builder
 * alone merges per-event fields with global network, session, page and bound-user state. The
 * globals in its body are therefore the ones current when it runs, not when the event was
 * recorded.
 */
package com.zalritix.tv.sdk.pqa.common;

import android.content.Context;
import android.os.Build;

import com.zalritix.tv.sdk.pqa.controller.BindController;
import com.zalritix.tv.sdk.pqa.objects.PostObjEvent;
import com.zalritix.tv.sdk.pqa.objects.PostObjUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * postData解析用的JsonObject生成类
 */
public class AssembJSONObj {

    /**
     * 捕获错误信息上报内容，获取JSONObject
     * 
     * @param appkey
     *            APPKEY
     * @param stacktrace
     *            StackTrace抓取的错误信息
     * @param context
     * @return JSONObject
     */
    @SuppressWarnings("deprecation")
    public static JSONObject getErrorInfoJSONObj(String appkey,
            String stacktrace, Context context) {
        // Read at build time, so the activity is whatever MobConstants holds when this is called.
        String activity = MobConstants.getCurrent_activitys();// 当前位置activity
        String time = CommonUtil.getTime();// 当前时间戳
        String os_version = CommonUtil.getOsVersion(context);// Android版本号
        JSONObject userJsonObject_error_info = new JSONObject();
        try {
            Build build = new Build();
            userJsonObject_error_info.put("stacktrace", stacktrace);
            userJsonObject_error_info.put("time", time);
            userJsonObject_error_info.put("activity", activity);
            userJsonObject_error_info.put("appkey", appkey);// APPkey
            userJsonObject_error_info.put("os_version", os_version);// Android版本号
            // Joins manufacturer and product with no separator, e.g. "abc" and "tv1" give
            // "abctv1"; the key is spelled deviceid here, while other builders send device_id from
            // CommonUtil.getDeviceID.
            userJsonObject_error_info
                    .put("deviceid", Build.MANUFACTURER + Build.PRODUCT);// 取到硬件信息
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return userJsonObject_error_info;
    }

    /**
     * 绑定用户数据上报内容，获取JSONObject
     * 
     * @param user
     * @return JSONObject
     */
    public static JSONObject getBandUserJSONObj(PostObjUser user) {
        // A null user still yields all seven keys, each set to an empty string.
        JSONObject userJsonObject_error_info = new JSONObject();
        try {
            userJsonObject_error_info.put("appkey",
                    user == null ? "" : user.getAppkey());
            userJsonObject_error_info.put("device_id",
                    user == null ? "" : user.getDevice_id());
            userJsonObject_error_info.put("app_version",
                    user == null ? "" : user.getVersion());
            userJsonObject_error_info.put("u_phone",
                    user == null ? "" : user.getU_phone());
            userJsonObject_error_info.put("u_id",
                    user == null ? "" : user.getU_id());
            userJsonObject_error_info.put("u_name",
                    user == null ? "" : user.getU_name());
            // With a null user login_type is sent as an empty string rather than a value from the
            // getter.
            userJsonObject_error_info.put("login_type",
                    user == null ? "" : user.getLogin_type());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return userJsonObject_error_info;
    }

    /**
     * 事件类数据上传上报内容，获取JSONObject
     * 
     * @param event
     * @return JSONObject
     */
    public static JSONObject getEventJOSNobj(PostObjEvent event) {
        // event must not be null: its getters are called without a check.
        JSONObject userJsonObject_error_info = new JSONObject();
        try {
            // Channel, IP and MAC values come from MobConstants and are shared by every appkey in
            // the process.
            userJsonObject_error_info.put("chan_id",
                    StringUtils.replaceNullToEmptyStr(MobConstants.chan_id));// 渠道id
            userJsonObject_error_info.put("a_ip", MobConstants.getA_ip());// 网络信息
            userJsonObject_error_info.put("n_ip", MobConstants.getN_ip());// 网络信息
            userJsonObject_error_info.put("wifi_mac",
                    MobConstants.getWifi_mac());
            userJsonObject_error_info.put("rj_mac",
                    MobConstants.getRj_mac());
            // Device, key and version are taken from the event object, not recomputed from a
            // context.
            userJsonObject_error_info.put("device_id",
                    event.getDevice_id());
            userJsonObject_error_info.put("appkey", event.getAppkey());
            userJsonObject_error_info.put("app_version", event.getVersion());
            userJsonObject_error_info.put("activity", event.getActivity());// 当前activity
            // Session id is looked up by the event's own appkey, so events under different agents'
            // keys carry their own sessions; a key with no entry goes through
            // replaceNullToEmptyStr.
            userJsonObject_error_info
                    .put("session_id",
                            StringUtils.replaceNullToEmptyStr(MobConstants.session_id_map
                                    .get(event.getAppkey())));
            userJsonObject_error_info.put("start_millis",
                    event.getStart_millis());
            userJsonObject_error_info
                    .put("end_millis", event.getEnd_millis());
            userJsonObject_error_info.put("duration", event.getDuration());// 事件时长
            userJsonObject_error_info.put("sys", event.getSys());
            userJsonObject_error_info.put("acc", event.getAcc());
            userJsonObject_error_info.put("event_id", event.getEvent_id());// 自定义事件id
            // A null label is sent as an empty string, so event_label is always present.
            userJsonObject_error_info.put("event_label",
                    event.getEvent_lable() == null ? "" : event.getEvent_lable());// 自定义事件标签
            // The bound user comes from BindController's globals, not from the event, so it
            // reflects the binding at build time.
            userJsonObject_error_info.put("sys_uid", BindController.g_u_id);
            userJsonObject_error_info.put("sys_login_type", BindController.g_login_type);
            // Page id, path and parent page id are global MobConstants values, read when the body
            // is built.
            userJsonObject_error_info.put("page_id",StringUtils.replaceNullToEmptyStr(MobConstants.getPage_id()));
            userJsonObject_error_info.put("page_path",StringUtils.replaceNullToEmptyStr(MobConstants.getPage_path()));
            userJsonObject_error_info.put("f_page_id",StringUtils.replaceNullToEmptyStr(MobConstants.getF_page_id()));
            // Literal version also sent by getOnlineParams; change both together.
            userJsonObject_error_info.put("sdk_version", "0.21");
            // event_map is an empty string when absent but a nested object otherwise, so readers
            // must accept both types; a map with "song" to "s1" becomes {"song":"s1"} under
            // event_map.
            if (event.getEvent_map() == null) {
                userJsonObject_error_info.put("event_map", "");
            }else{
                userJsonObject_error_info.put("event_map",
                    new JSONObject(event.getEvent_map()));
            }
        } catch (JSONException e) {
            // Logged under tag pqa; the partly filled object is still returned.
            CommonUtil.printLog("pqa", "json error in eventobj");
            e.printStackTrace();
        }
        return userJsonObject_error_info;
    }

    /**
     * 在线参数上报内容，获取JSONObject
     * 
     * @param appkey
     *            APPKEY
     * @param context
     *            上下文
     * @return JSONObject
     */
    public static JSONObject getOnlineParams(String appkey, Context context) {
        // Device id, app version and OS version are read fresh through CommonUtil on each call.
        JSONObject userJsonObject_error_info = new JSONObject();
        try {
            userJsonObject_error_info.put("device_id",
                    CommonUtil.getDeviceID(context));
            userJsonObject_error_info.put("appkey", appkey);
            userJsonObject_error_info.put("sdk_version", "0.21");
            userJsonObject_error_info.put("app_version",
                    CommonUtil.getVersion(context));
            // platform is a fixed literal; the event builder sends no platform key.
            userJsonObject_error_info.put("platform", "android");
            userJsonObject_error_info.put("os_version",
                    CommonUtil.getOsVersion(context));
        } catch (JSONException e) {
            CommonUtil.printLog("MobAgent", "json OnlineParams");
            e.printStackTrace();
        }
        return userJsonObject_error_info;
    }

    /**
     * 心跳上报内容，获取JSONObject
     * 
     * @param appkey
     *            APPKEY
     * @param context
     *            上下文
     * @return JSONObject
     */
    public static JSONObject getPostHeart(String appkey, Context context) {
        // The heartbeat body carries only three keys: device id, appkey and app version.
        JSONObject userJsonObject_error_info = new JSONObject();
        try {
            userJsonObject_error_info.put("device_id",
                    CommonUtil.getDeviceID(context));
            userJsonObject_error_info.put("appkey", appkey);
            userJsonObject_error_info.put("app_version",
                    CommonUtil.getVersion(context));
        } catch (JSONException e) {
            CommonUtil.printLog("MobAgent", "json PostHeart error");
            e.printStackTrace();
        }
        return userJsonObject_error_info;
    }
}
