package com.iflytek.aichang.tv.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.aichang.tv.http.entity.request.ReqBaseParamManager;
import com.iflytek.app.BaseApplication;

/**
 * The box's settings kept between starts: the audio output (2 HDMI, 3 AV, 4 AV and HDMI, read
 * under the names output type, sink mode and sink), comment bullets on or off, and the address a
 * phone opens from the QR codes (the companion URL of the config answer, with this box's id).
 */
public final class AppConfig {

    private static final String PREFS = "app_config";
    private static final String KEY_SINK = "sink_mode";
    private static final String KEY_DANMAKU = "danmaku_enabled";
    private static final int SINK_HDMI = 2;

    private static final AppConfig instance = new AppConfig();

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return BaseApplication.globalContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public int getSinkMode() {
        return prefs().getInt(KEY_SINK, SINK_HDMI);
    }

    public void setSinkMode(int mode) {
        prefs().edit().putInt(KEY_SINK, mode).apply();
    }

    public int getSink() {
        return getSinkMode();
    }

    public int getOutputType() {
        return getSinkMode();
    }

    public void setOutputType(int type) {
        setSinkMode(type);
    }

    public boolean isDanmakuEnabled() {
        return prefs().getBoolean(KEY_DANMAKU, true);
    }

    public boolean isDanmuEnabled() {
        return isDanmakuEnabled();
    }

    public void setDanmakuEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_DANMAKU, enabled).apply();
    }

    /** The companion URL with this box's id; "" before a config answer named one. */
    public String getQrUrl() {
        String mobileUrl = UrlStore.getInstance().getMobileUrl();
        if (mobileUrl.length() == 0) return "";
        return mobileUrl + (mobileUrl.contains("?") ? "&" : "?") + "stbid="
                + ReqBaseParamManager.getInstanceAndUpdate().getSTBID();
    }

    public String getQrCodeUrl() {
        return getQrUrl();
    }
}
