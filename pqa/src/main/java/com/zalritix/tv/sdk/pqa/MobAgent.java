/*
 * Static facade with the same forwarding as the other agents but only one init form. That form
 * stores the key in mob_appkey and runs BaseAgent.init only on the first call. It always uses
 * channel MobConstants.karaoke, no default channel, and 1 as the fourth argument, where
 * KaraokeAgent and MusicAgent pass 2. Every tracking, paging, binding and policy call then
 * forwards mob_appkey to BaseAgent, or to BindController for unbinding. Later init calls replace
 * the key without initialising again.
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
public class MobAgent {
    /**
     * Starts empty and is replaced on each init call; the forwarders read it at call time, not at
     * init time.
     */
    private static String mob_appkey = "";
    /**
     * Own once-only flag, independent of the flags in KaraokeAgent and MusicAgent.
     */
    private static boolean first_flag = true;

    public static void openSDK() {
        BaseAgent.openSDK();
    }

    /** 初始化方法，只有第一次调用有效 */
    public static void init(Context context, String appkey) {
        // Assigned before the flag test, so a second init with another key changes what later
        // calls send even though BaseAgent.init is skipped.
        mob_appkey = appkey;
        if (first_flag) {
            first_flag = false;
            // The channel is fixed here; this class has no overload that accepts another one.
            BaseAgent.init(context, appkey, MobConstants.karaoke, 1, null);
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
        // The key is passed last here, while the event methods pass it first.
        BaseAgent.onBindUser(context, uId, uName, uPhone, loginType, gender, mob_appkey);
    }

    /**
     * 获取绑定用户信息接口
     * 
     * @param context
     *            上下文
     * @return 用户信息
     */
    public static BindUserBean getBindUser(Context context) {
        // Reads through the context only, so the result does not depend on mob_appkey.
        return BaseAgent.getBindUser(context);
    }

    /**
     * 登出该设备绑定用户，与onBindUser方法结对使用
     * 
     * @param context
     *            上下文
     */

    public static void onUnBindUser(Context context) {
        // Goes to BindController rather than BaseAgent, with the key before the context.
        BindController.onUnBindUser(mob_appkey, context);
    }

    public static void onEvent(Context context, String eventId) {
        BaseAgent.onEvent(mob_appkey, context, eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        BaseAgent.onEvent(mob_appkey, context, eventId, label);
    }

    public static void onEvent(Context context, String eventId, HashMap<String, String> map) {
        BaseAgent.onEvent(mob_appkey, context, eventId, map);
    }

    public static void onEvent(Context context, String eventId, String label, HashMap<String, String> map) {
        BaseAgent.onEvent(mob_appkey, context, eventId, label, map);
    }

    public static void onEventBegin(Context context, String eventId) {
        BaseAgent.onEventBegin(mob_appkey, context, eventId);
    }

    public static void onEventBegin(Context context, String eventId, String label) {
        BaseAgent.onEventBegin(mob_appkey, context, eventId, label);
    }

    public static void onEventEnd(Context context, String eventId) {
        BaseAgent.onEventEnd(mob_appkey, context, eventId);
    }

    public static void onEventEnd(Context context, String eventId, HashMap<String, String> map) {
        BaseAgent.onEventEnd(mob_appkey, context, eventId, map);
    }

    public static void onEventEnd(Context context, String eventId, String label, HashMap<String, String> map) {
        BaseAgent.onEventEnd(mob_appkey, context, eventId, label, map);
    }

    public static void onEventEnd(Context context, String eventId, String label) {
        BaseAgent.onEventEnd(mob_appkey, context, eventId, label);
    }

    public static void onPageStart(Context context, String pagename) {
        // Context comes before the key for page calls, unlike the event calls.
        BaseAgent.onPageStart(context, mob_appkey, pagename);
    }

    public static void onPageStart(Context context, String pagename, String f_page_id) {
        BaseAgent.onPageStart(context, mob_appkey, pagename, f_page_id);
    }

    public static void onPageEndOutDuration(Context context, String pagename) {
        // Same target as onPageEnd plus a trailing false argument.
        BaseAgent.onPageEnd(mob_appkey, context, pagename, false);
    }

    public static void onPageEnd(Context context, String pagename) {
        BaseAgent.onPageEnd(mob_appkey, context, pagename);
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
        BaseAgent.setDefaultReportPolicy(mob_appkey, context, upload_mode);
    }

    public static void onDestroy(Context context) {
        BaseAgent.onDestroy(mob_appkey, context);
    }
}
