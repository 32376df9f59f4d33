package com.iflytek.utils.common;

import android.os.Handler;
import android.os.Looper;

/**
 * Asks for a key to be pressed twice: the first press runs the hint and opens a window, a second
 * press inside it is the real one.
 */
public final class KeyPressGuard {

    private static final long WINDOW_MS = 2000;
    private static final KeyPressGuard instance = new KeyPressGuard();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long firstPressTime;

    private KeyPressGuard() {
    }

    public static KeyPressGuard getInstance() {
        return instance;
    }

    /** True for the second press in the window; on a first press, posts hint and returns false. */
    public boolean isSecondPress(Runnable hint) {
        long now = android.os.SystemClock.elapsedRealtime();
        if (firstPressTime != 0 && now - firstPressTime < WINDOW_MS) {
            firstPressTime = 0;
            return true;
        }
        firstPressTime = now;
        if (hint != null) handler.post(hint);
        return false;
    }
}
