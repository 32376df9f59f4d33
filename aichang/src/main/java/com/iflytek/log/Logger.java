package com.iflytek.log;

import android.util.Log;

/**
 * A named debug logger. DEBUG switches the request logs on; it is off in this build.
 */
public class Logger {

    public static final boolean DEBUG = false;

    private final String name;

    private Logger(String name) {
        this.name = name;
    }

    public static Logger log2File(String name) {
        return new Logger(name);
    }

    public void d(String message) {
        Log.d(name, message);
    }
}
