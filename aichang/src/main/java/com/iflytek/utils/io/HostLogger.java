package com.iflytek.utils.io;

import android.util.Log;

/** Writes the server hosts the app talks to into the log. */
public final class HostLogger {

    private static final HostLogger instance = new HostLogger();

    private HostLogger() {
    }

    public static HostLogger getInstance() {
        return instance;
    }

    public void write(String host) {
        Log.i("HostLogger", "host: " + host);
    }
}
