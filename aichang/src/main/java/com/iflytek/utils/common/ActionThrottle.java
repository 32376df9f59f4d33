package com.iflytek.utils.common;

import android.view.KeyEvent;

/**
 * Drops actions that come too fast: a key held down repeats faster than the screens can follow,
 * and a second request inside a given interval is ignored.
 */
public final class ActionThrottle {

    /** Repeats of a held key closer than this are dropped. */
    private static final long KEY_REPEAT_INTERVAL = 100;

    private static long lastKeyTime;
    private static long lastActionTime;

    private ActionThrottle() {
    }

    /** False for a repeated key down that follows the last accepted one within the repeat interval. */
    public static boolean isEventValid(KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) return true;
        long now = event.getEventTime();
        if (event.getRepeatCount() > 0 && now - lastKeyTime < KEY_REPEAT_INTERVAL) {
            return false;
        }
        lastKeyTime = now;
        return true;
    }

    /** True, and the interval starts again, when more than intervalMs passed since the last true. */
    public static synchronized boolean isIntervalElapsed(int intervalMs) {
        long now = android.os.SystemClock.elapsedRealtime();
        if (lastActionTime != 0 && now - lastActionTime < intervalMs) {
            return false;
        }
        lastActionTime = now;
        return true;
    }
}
