/*
 * Static front end that stamps every statistics call with the key given to init and passes it to
 * BaseAgent, or to BindController for unbinding. init has to come first: it stores the key in
 * karaoke_appkey. Only the first init call in the process also runs BaseAgent.init, with channel
 * MobConstants.karaoke unless one is given, and with 2 as the fourth argument. Later calls reuse
 * whichever key was stored last. Calling init again therefore switches the key without
 * initialising again, and calls made before any init carry the initial empty key.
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
public class KaraokeAgent {
    /**
     * Key attached to each forwarded call; it is overwritten by every init call, including the
     * ones that skip BaseAgent.init.
     */
    private static String karaoke_appkey = "";
    /**
     * Keeps BaseAgent.init to one run per process for this class; MobAgent and MusicAgent hold
     * their own flags, so each agent can initialise once.
     */
    private static boolean first_flag = true;

    public static void openSDK() {
        BaseAgent.openSDK();
    }

    /** 初始化方法 */
    public static void init(Context context, String appkey) {
        // Delegates to the three-argument form, so it shares the once-only rule and defaults the
        // channel to MobConstants.karaoke.
        init(context, appkey, MobConstants.karaoke);
    }

    public static void init(Context context, String appkey, int channel_id) {
        // Stored before the flag check: init with "k1" and then "k2" leaves BaseAgent initialised
        // with "k1" while later calls here carry "k2".
        karaoke_appkey = appkey;
        if (first_flag) {
            first_flag = false;
            BaseAgent.init(context, appkey, channel_id, 2, null);
        }
    }

    /**
     * Same as the three-argument form, except default_channel_id goes to BaseAgent.init as the
     * last argument instead of null.
     */
    public static void init(Context context, String appkey, int channel_id, String default_channel_id) {
        karaoke_appkey = appkey;
        if (first_flag) {
            first_flag = false;
            BaseAgent.init(context, appkey, channel_id, 2, default_channel_id);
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
        // The key goes last for binding, while the event methods below pass it first; keep the
        // order when adding overloads.
        BaseAgent.onBindUser(context, uId, uName, uPhone, loginType, gender, karaoke_appkey);
    }

    /**
     * The only forwarder here that passes no key, so the result is read through the context alone.
     */
    public static BindUserBean getBindUser(Context context) {
        return BaseAgent.getBindUser(context);
    }

    public static void onUnBindUser(Context context) {
        // Unbinding bypasses BaseAgent and goes to BindController with the key first and the
        // context second.
        BindController.onUnBindUser(karaoke_appkey, context);
    }

    public static void onEvent(Context context, String eventId) {
        BaseAgent.onEvent(karaoke_appkey, context, eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        BaseAgent.onEvent(karaoke_appkey, context, eventId, label);
    }

    public static void onEvent(Context context, String eventId, HashMap<String, String> map) {
        BaseAgent.onEvent(karaoke_appkey, context, eventId, map);
    }

    public static void onEvent(Context context, String eventId, String label, HashMap<String, String> map) {
        BaseAgent.onEvent(karaoke_appkey, context, eventId, label, map);
    }

    public static void onEventBegin(Context context, String eventId) {
        BaseAgent.onEventBegin(karaoke_appkey, context, eventId);
    }

    public static void onEventBegin(Context context, String eventId, String label) {
        BaseAgent.onEventBegin(karaoke_appkey, context, eventId, label);
    }

    public static void onEventEnd(Context context, String eventId) {
        BaseAgent.onEventEnd(karaoke_appkey, context, eventId);
    }

    public static void onEventEnd(Context context, String eventId, HashMap<String, String> map) {
        BaseAgent.onEventEnd(karaoke_appkey, context, eventId, map);
    }

    public static void onEventEnd(Context context, String eventId, String label, HashMap<String, String> map) {
        BaseAgent.onEventEnd(karaoke_appkey, context, eventId, label, map);
    }

    public static void onEventEnd(Context context, String eventId, String label) {
        BaseAgent.onEventEnd(karaoke_appkey, context, eventId, label);
    }

    public static void onPageStart(Context context, String activity) {
        // Page calls put the context before the key, the reverse of the event calls above.
        BaseAgent.onPageStart(context, karaoke_appkey, activity);
    }

    public static void onPageStart(Context context, String activity, String f_page_id) {
        BaseAgent.onPageStart(context, karaoke_appkey, activity, f_page_id);
    }

    public static void onPageEndOutDuration(Context context, String activity) {
        // Differs from onPageEnd only by the extra false argument passed to BaseAgent.onPageEnd.
        BaseAgent.onPageEnd(karaoke_appkey, context, activity, false);
    }

    public static void onPageEnd(Context context, String activity) {
        BaseAgent.onPageEnd(karaoke_appkey, context, activity);
    }

    /**
     * <p>
     * 设置统计数据上报的发送策略。<br>
     * 传入1为即时发送<br>
     * </p>
     * 
     * @param context
     *            上下文
     * @param send_mode
     *            发送策略
     */
    public static void setDefaultReportPolicy(Context context, int send_mode) {
        BaseAgent.setDefaultReportPolicy(karaoke_appkey, context, send_mode);
    }

    public static void onDestroy(Context context) {
        BaseAgent.onDestroy(karaoke_appkey, context);
    }
}
