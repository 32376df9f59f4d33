/*
 * Static facade that forwards statistics calls to BaseAgent under the key stored by init, and
 * routes unbinding to BindController. Its init forms mirror KaraokeAgent. The two-argument form
 * defaults the channel to MobConstants.karaoke. Both longer forms record the key in music_appkey
 * but call BaseAgent.init, with 2 as the fourth argument, only while first_flag is still true.
 * Calls made before init carry the initial empty key. After a repeated init, calls carry the
 * newest key even though BaseAgent was set up with the first one.
 */
package com.zalritix.tv.sdk.pqa;

import android.content.Context;

import com.zalritix.tv.sdk.pqa.base.BaseAgent;
import com.zalritix.tv.sdk.pqa.common.MobConstants;
import com.zalritix.tv.sdk.pqa.controller.BindController;
import com.zalritix.tv.sdk.pqa.objects.BindUserBean;

import java.util.HashMap;

/**
 * 主要数据监测类
 */
public class MusicAgent {
    /**
     * Read by every forwarder at call time; each init call replaces it, whether or not
     * BaseAgent.init runs.
     */
    private static String music_appkey = "";
    /**
     * Cleared on the first init of this class only; the other agents keep separate flags, so three
     * agents mean up to three BaseAgent.init calls.
     */
    private static boolean first_flag = true;

    public static void openSDK() {
        BaseAgent.openSDK();
    }

    /**
     * <strong>默认的初始化，使用MobConstants.karaoke作为渠道ID。</strong>
     * <p>
     * 只有第一次调用有效
     * </p>
     * 
     * @param context
     *            上下文
     * @param appkey
     *            应用程序的APPKEY
     * 
     */
    public static void init(Context context, String appkey) {
        // Delegates to the three-argument form, so the once-only check lives in one place for this
        // path.
        init(context, appkey, MobConstants.karaoke);
    }

    /**
     * <strong>初始化</strong>
     * <p>
     * 只有第一次调用有效
     * </p>
     * 
     * @param context
     *            上下文
     * @param appkey
     *            APPKEY
     * @param channel_id
     *            渠道ID
     */
    public static void init(Context context, String appkey, int channel_id) {
        // Set before the flag test: init with "a" and then "b" leaves BaseAgent initialised with
        // "a" while events here carry "b".
        music_appkey = appkey;
        if (first_flag) {
            first_flag = false;
            // Null is passed where the four-argument form passes default_channel_name.
            BaseAgent.init(context, appkey, channel_id, 2, null);
        }
    }

    /**
     * <strong>初始化</strong>
     * <p>
     * 只有第一次调用有效
     * </p>
     * 
     * @param context
     *            上下文
     * @param appkey
     *            APPKEY
     * @param channel_id
     *            渠道ID
     * @param default_channel_name
     *            渠道名称
     */
    public static void init(Context context, String appkey, int channel_id, String default_channel_name) {
        // Same ordering as the three-argument form: the key is always updated and initialisation
        // is once only.
        music_appkey = appkey;
        if (first_flag) {
            first_flag = false;
            // The fourth argument is 2 here as in the other MusicAgent init form, while MobAgent
            // passes 1.
            BaseAgent.init(context, appkey, channel_id, 2, default_channel_name);
        }
    }

    /**
     * 绑定用户
     * 
     * @param context
     *            上下文
     * @param uId
     *            用户ID
     * @param uName
     *            用户名称
     * @param uPhone
     *            用户手机号
     * @param loginType
     *            系统标识
     * @param gender
     *            用户性别
     */

    public static void onBindUser(Context context, String uId, String uName, String uPhone, int loginType, int gender) {
        // Binding takes the key as its last argument, the reverse of the event methods.
        BaseAgent.onBindUser(context, uId, uName, uPhone, loginType, gender, music_appkey);
    }

    /**
     * 获取绑定用户信息接口
     * 
     * @param context
     *            上下文
     * @return 用户信息
     */
    public static BindUserBean getBindUser(Context context) {
        // Passes no key, so every agent reads the same bound user through the context.
        return BaseAgent.getBindUser(context);
    }

    /**
     * 登出该设备绑定用户，与onBindUser方法结对使用
     * 
     * @param context
     *            上下文
     */

    public static void onUnBindUser(Context context) {
        // Unbinding bypasses BaseAgent and goes to BindController with the key first.
        BindController.onUnBindUser(music_appkey, context);
    }

    public static void onEvent(Context context, String eventId) {
        // Event forwarders pass the key first and the context second.
        BaseAgent.onEvent(music_appkey, context, eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        BaseAgent.onEvent(music_appkey, context, eventId, label);
    }

    public static void onEvent(Context context, String eventId, HashMap<String, String> map) {
        BaseAgent.onEvent(music_appkey, context, eventId, map);
    }

    public static void onEvent(Context context, String eventId, String label, HashMap<String, String> map) {
        BaseAgent.onEvent(music_appkey, context, eventId, label, map);
    }

    public static void onEventBegin(Context context, String eventId) {
        BaseAgent.onEventBegin(music_appkey, context, eventId);
    }

    public static void onEventBegin(Context context, String eventId, String label) {
        BaseAgent.onEventBegin(music_appkey, context, eventId, label);
    }

    public static void onEventEnd(Context context, String eventId) {
        BaseAgent.onEventEnd(music_appkey, context, eventId);
    }

    public static void onEventEnd(Context context, String eventId, HashMap<String, String> map) {
        BaseAgent.onEventEnd(music_appkey, context, eventId, map);
    }

    public static void onEventEnd(Context context, String eventId, String label, HashMap<String, String> map) {
        BaseAgent.onEventEnd(music_appkey, context, eventId, label, map);
    }

    public static void onEventEnd(Context context, String eventId, String label) {
        BaseAgent.onEventEnd(music_appkey, context, eventId, label);
    }

    public static void onPageStart(Context context, String pagename) {
        // Page calls put the context first and the key second.
        BaseAgent.onPageStart(context, music_appkey, pagename);
    }

    public static void onPageStart(Context context, String pagename, String f_page_id) {
        BaseAgent.onPageStart(context, music_appkey, pagename, f_page_id);
    }

    public static void onPageEndOutDuration(Context context, String pagename) {
        // Same call as onPageEnd plus a trailing false argument; it is the only page method that
        // sets it.
        BaseAgent.onPageEnd(music_appkey, context, pagename, false);
    }

    public static void onPageEnd(Context context, String pagename) {
        BaseAgent.onPageEnd(music_appkey, context, pagename);
    }

    /**
     * <p>
     * 设置统计数据上报的发送策略。<br>
     * 传入1为即时发送<br>
     * </p>
     * 
     * @param context
     *            上下文
     * @param upload_mode
     *            发送策略
     */
    public static void setDefaultReportPolicy(Context context, int upload_mode) {
        // The mode value is forwarded unchanged under music_appkey.
        BaseAgent.setDefaultReportPolicy(music_appkey, context, upload_mode);
    }

    public static void onDestroy(Context context) {
        // Forwards the stored key, so it targets the key set by the latest init.
        BaseAgent.onDestroy(music_appkey, context);
    }
}
