package com.common.log;

import android.util.Log;

/**
 * Stand-in for a small vendor logger: messages go to the Android log.
 */
public class LogUtil {

    public static void d(String message) {
        Log.d("LogUtil", message);
    }
}
