package com.iflytek.Task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The app's background worker: one thread, so tasks run one after another in the order given.
 */
public final class TaskExecutor {

    public static final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "TaskExecutor");
            t.setDaemon(true);
            return t;
        }
    });

    private TaskExecutor() {
    }
}
