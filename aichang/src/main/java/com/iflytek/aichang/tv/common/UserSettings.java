package com.iflytek.aichang.tv.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.app.BaseApplication;

/** The singer's choices kept between starts: scoring on or off, and whether the help was seen. */
public final class UserSettings {

    private static final String PREFS = "user_settings";
    private static final String KEY_SCORE = "score_enabled";
    private static final String KEY_SHOW_HELP = "show_help";

    private static final UserSettings instance = new UserSettings();

    private UserSettings() {
    }

    public static UserSettings getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return BaseApplication.globalContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isScoreEnabled() {
        return prefs().getBoolean(KEY_SCORE, true);
    }

    public void setScoreEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_SCORE, enabled).apply();
    }

    /** True until setShowHelp(false): the help shows on the first song. */
    public boolean shouldShowHelp() {
        return prefs().getBoolean(KEY_SHOW_HELP, true);
    }

    public void setShowHelp(boolean show) {
        prefs().edit().putBoolean(KEY_SHOW_HELP, show).apply();
    }
}
