package com.analytics.sdk.core.util;

import android.util.Log;

/**
 * Stand-in for a statistics SDK's error logger: errors go to the Android log.
 */
public class ErrorLogger {

    public void log(String message, Throwable error) {
        Log.e("ErrorLogger", message, error);
    }
}
