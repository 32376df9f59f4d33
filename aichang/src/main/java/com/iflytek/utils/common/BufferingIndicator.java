package com.iflytek.utils.common;

import android.os.Handler;
import android.os.Looper;

/**
 * Shows buffering only when it lasts: start arms the task, which runs on the main thread unless
 * stop comes first. Further starts while armed change nothing.
 */
public final class BufferingIndicator {

    private static final long DELAY_MS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable show;
    private boolean armed;

    public BufferingIndicator(final Runnable task) {
        show = new Runnable() {
            @Override
            public void run() {
                armed = false;
                task.run();
            }
        };
    }

    public void start() {
        if (armed) return;
        armed = true;
        handler.postDelayed(show, DELAY_MS);
    }

    public void stop() {
        armed = false;
        handler.removeCallbacks(show);
    }
}
