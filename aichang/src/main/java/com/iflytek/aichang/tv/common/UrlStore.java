package com.iflytek.aichang.tv.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.app.BaseApplication;

/**
 * The karaoke server's base URL and the phone companion's URL, as the last config answer gave
 * them, kept for the next start. Until a config answer came, the base URL is the app's server host
 * (the first of its host list).
 */
public final class UrlStore {

    static final String DEFAULT_BASE_URL = "http://family.example";

    private static final String PREFS = "url_store";
    private static final String KEY_BASE_URL = "base_url";
    private static final String KEY_MOBILE_URL = "mobile_url";

    private static final UrlStore instance = new UrlStore();

    private UrlStore() {
    }

    public static UrlStore getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return BaseApplication.globalContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getBaseUrl() {
        return prefs().getString(KEY_BASE_URL, DEFAULT_BASE_URL);
    }

    public void setBaseUrl(String baseUrl) {
        prefs().edit().putString(KEY_BASE_URL, baseUrl).apply();
    }

    public String getMobileUrl() {
        return prefs().getString(KEY_MOBILE_URL, "");
    }

    public void setMobileUrl(String mobileUrl) {
        prefs().edit().putString(KEY_MOBILE_URL, mobileUrl).apply();
    }
}
