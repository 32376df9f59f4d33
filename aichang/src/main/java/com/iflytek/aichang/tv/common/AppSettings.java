/*
 * Keeps one integer, the microphone's reverb level, in a private SharedPreferences file of the
 * application context; the single instance holds no copy in memory, so each get and set goes
 * through the preferences.
 */
package com.iflytek.aichang.tv.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.app.BaseApplication;

/** Audio settings kept between starts. */
public final class AppSettings {

    private static final String PREFS = "app_settings";
    private static final String KEY_REVERB = "reverb_value";

    private static final AppSettings instance = new AppSettings();

    private AppSettings() {
    }

    public static AppSettings getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return BaseApplication.globalContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The microphone's reverb level; 0 until set. */
    public int getReverbValue() {
        return prefs().getInt(KEY_REVERB, 0);
    }

    public void setReverbValue(int value) {
        // apply() saves to storage in the background, and a getReverbValue call right after
        // already sees the new value.
        prefs().edit().putInt(KEY_REVERB, value).apply();
    }
}
