package com.iflytek.utils.common;

import android.os.Handler;
import android.os.Looper;

/** A task run on the main thread shortly after start; starting again restarts the wait. */
public final class DelayedTask {

    private static final long DELAY_MS = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable task;

    public DelayedTask(Runnable task) {
        this.task = task;
    }

    public void start() {
        handler.removeCallbacks(task);
        handler.postDelayed(task, DELAY_MS);
    }
}
