/*
 * One Handler on the main looper queues every task. runDelayed and cancel only forward to
 * postDelayed and removeCallbacks.
 */
package com.iflytek.utils.common;

import android.os.Handler;
import android.os.Looper;

/** Runs tasks later on the main thread. */
public final class DelayUtils {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    private DelayUtils() {
    }

    public static void postDelayed(long delayMs, Runnable task) {
        handler.postDelayed(task, delayMs);
    }

    public static void runDelayed(long delayMs, Runnable task) {
        postDelayed(delayMs, task);
    }

    /**
     * Removes only pending posts of this same Runnable instance; a task already running is not
     * stopped.
     */
    public static void removeCallbacks(Runnable task) {
        handler.removeCallbacks(task);
    }

    public static void cancel(Runnable task) {
        removeCallbacks(task);
    }
}
