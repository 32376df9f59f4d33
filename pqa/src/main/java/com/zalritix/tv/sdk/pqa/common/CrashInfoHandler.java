/*
 * Catches uncaught exceptions, turns each one into an error report, and posts or stores it before
 * ending the process. A single instance comes from getInstance. init must give it the context and
 * key before any crash, since the report reads both. On a crash, a new thread formats the stack,
 * fills the instance fields and builds the JSON from them. It sends to /col/errordata when
 * MobConstants reports send mode 1 and the network is up, saves to the errorInfo file when that
 * send fails or is not tried, and then kills the process.
 */
package com.zalritix.tv.sdk.pqa.common;

import android.content.Context;
import android.os.Looper;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 错误信息采集类（UncaughtException处理类-捕获未捕获异常）
 */
public class CrashInfoHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Created lazily; getInstance is synchronized, so concurrent first calls get the same object.
     */
    private static CrashInfoHandler crashInfoHandler;
    private Context context;
    /**
     * Report fields are written by the crash thread just before getErrorInfoJSONString reads them;
     * if that order changes, the report carries their empty defaults.
     */
    private Object stacktrace = "";
    private String activities = "";
    private String time = "";
    private String appkey = "";
    private String os_version = "";
    private String error_name = "";
    private String error_abs = "";

    /**
     * 保证CrashInfoHandler只有一个实例
     */
    private CrashInfoHandler() {

    }

    public synchronized static CrashInfoHandler getInstance() {
        if (crashInfoHandler != null) {
            return crashInfoHandler;
        } else {
            crashInfoHandler = new CrashInfoHandler();
            return crashInfoHandler;
        }
    }

    public void init(Context context, String appkey) {
        // Until init runs, context is null and appkey is empty, and both are used on the crash
        // thread.
        this.context = context;
        this.appkey = appkey;
    }

    /**
     * 捕获未捕获异常
     */
    @Override
    public synchronized void uncaughtException(Thread thread,
            final Throwable throwable) {

        CommonUtil.printLog("pqa-threadname ", thread.getName());
        // The report work runs on a fresh thread that prepares its own Looper; the synchronized
        // method only covers starting it.
        new Thread() {
            @Override
            public void run() {
                super.run();
                Looper.prepare();

                String error = getErrorInfo(throwable);// 获取堆栈信息
                // 前三行堆栈信息作为摘要放在完整堆栈之前
                String[] errors = error.split("\n\t");
                String fullStack = "";
                // Splitting on newline-tab separates the header from each frame. "E: x\n\tat
                // A.a\n\tat B.b\n\tat C.c" gives four parts: the first three are copied with their
                // separators and the whole trace follows, so the header and two frames appear
                // twice. A trace with fewer parts copies all of them.
                for (int i = 0; i < 3 && i < errors.length; i++) {
                    fullStack = fullStack + errors[i] + "\n\t";
                }
                fullStack = fullStack + error;
                stacktrace = fullStack;
                activities = MobConstants.getCurrent_activitys();
                time = CommonUtil.getTime();
                os_version = CommonUtil.getOsVersion(context);
                // getMessage may return null; org.json's put with a null value removes the key, so
                // error_name is then absent from the report.
                error_name = throwable.getMessage();
                // Computed from the combined summary-plus-trace text, so it changes if the summary
                // rule changes.
                error_abs = MD5Utility.md5Appkey(fullStack);
                // 定义的上传模板，需要进行JSONObject解析
                JSONObject postData = getErrorInfoJSONString(context);
                CommonUtil.printLog("error", postData.toString());
                // Both the failed-send path and the offline path save the same postData under
                // errorInfo with the key from init.
                if (1 == MobConstants.getSend_mode() // 实时发送模式
                        && CommonUtil.isNetworkAvailable(context)) { // 联网状态下
                    if (!stacktrace.equals("")) { // 堆栈信息不为空时，向服务器提交
                        boolean isRequestSuccess = HttpClientUitlity
                                .send_msg("/col/errordata",
                                        postData.toString()).isFlag();
                        if (!isRequestSuccess) // 错误日志提交失败，缓存本地
                            CommonUtil.saveInfoToFile(
                                    "errorInfo",
                                    postData, appkey, context);
                    }
                } else { // 缓存本地
                    CommonUtil.saveInfoToFile(
                            "errorInfo",
                            postData, appkey, context);
                }

                // 结束当前应用程序
                android.os.Process.killProcess(android.os.Process.myPid());
                Looper.loop();
            }
        }.start();
    }

    /**
     * 获取错误上传的JSONObject
     * 
     * @param context
     * @return
     */
    private JSONObject getErrorInfoJSONString(Context context) {
        JSONObject postData = new JSONObject();
        try {
            postData.put("device_id", CommonUtil.getDeviceID(context));
            postData.put("appkey", appkey);
            postData.put("app_version", CommonUtil.getVersion(context));
            postData.put("platform", "android");
            postData.put("device_name", CommonUtil.getDeviceName());
            postData.put("os_version", os_version);
            postData.put("millis", time);
            postData.put("error_name", error_name);
            postData.put("error_abs", error_abs);
            postData.put("stacktrace", stacktrace);
            postData.put("activity", activities);
            // The session id is looked up by the key given to init.
            postData.put("session_id", StringUtils.replaceNullToEmptyStr(MobConstants.session_id_map.get(appkey)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return postData;
    }

    /**
     * 获取错误的堆栈信息
     * 
     * @param throwable
     * @return
     */
    private String getErrorInfo(Throwable throwable) {
        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        // printStackTrace writes the header, then each frame on its own line prefixed by a tab,
        // then any cause chain; the split on "\n\t" in uncaughtException relies on that layout.
        throwable.printStackTrace(pw);
        pw.close();
        String error = writer.toString();

        return error;
    }

}
