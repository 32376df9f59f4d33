/*
 * Two shared instances are built once at class load, while getLogger and create make a fresh one
 * on each call. Every write method ends in a single android.util.Log call at debug, info, warn or
 * error level, under the instance's tag.
 */
package com.iflytek.log;

import android.util.Log;

/**
 * The app's logger: named instances writing to the Android log. getInstance and getDefault give
 * the app-wide one, getDebugLogger the one for debug traces.
 */
public class AppLogger {

    private static final AppLogger DEFAULT = new AppLogger("aichang");
    private static final AppLogger DEBUG = new AppLogger("aichang-debug");

    private final String tag;

    private AppLogger(String tag) {
        this.tag = tag;
    }

    public static AppLogger getInstance() {
        return DEFAULT;
    }

    public static AppLogger getDefault() {
        return DEFAULT;
    }

    public static AppLogger getDebugLogger() {
        return DEBUG;
    }

    /**
     * Each call builds a new instance, so two calls with the same name give separate objects that
     * write under the same tag.
     */
    public static AppLogger getLogger(String name) {
        return new AppLogger(name);
    }

    public static AppLogger create(String name) {
        return getLogger(name);
    }

    public void debug(String msg) {
        Log.d(tag, msg);
    }

    public void info(String msg) {
        Log.i(tag, msg);
    }

    /**
     * log forwards to info; e and logError forward to error(String).
     */
    public void log(String msg) {
        info(msg);
    }

    public void warn(String msg) {
        Log.w(tag, msg);
    }

    public void error(String msg) {
        Log.e(tag, msg);
    }

    public void e(String msg) {
        error(msg);
    }

    public void logError(String msg) {
        error(msg);
    }

    public void error(String msg, Throwable e) {
        Log.e(tag, msg, e);
    }

    public void error(Throwable e) {
        // String.valueOf makes the throwable's text the message, and gives "null" when e is null.
        Log.e(tag, String.valueOf(e), e);
    }
}
