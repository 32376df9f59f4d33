package com.iflytek.challenge.control;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The challenge's background work: the song downloads of {@link SongLoader}, one at a time.
 */
public class ChallengeControl {

    private static ExecutorService executor;

    static synchronized ExecutorService executor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    /** Stops the downloads in progress and drops those waiting. */
    public static synchronized void reset() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }
}
