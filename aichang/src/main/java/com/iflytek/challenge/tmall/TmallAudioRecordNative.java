/*
 * Wraps a native audio recorder loaded from a JNI library and hands its recorded and mixed buffers
 * to Java listeners. At most one instance exists at a time: getInstance creates it and release
 * clears it. start, stop, pause and resume switch a shared recording flag, and start and stop also
 * drive the native side. The static onRecordDateReceived and onMixDateReceived methods forward
 * data only while that flag is set, each under its own lock, and stop and release take the same
 * locks when clearing listeners.
 */
package com.iflytek.challenge.tmall;

import com.iflytek.log.AppLogger;

public class TmallAudioRecordNative {
    private static TmallAudioRecordNative instance;

    /**
     * Volatile, so a change made on any thread is seen by the delivery methods without locking.
     */
    private static volatile boolean isRecording;

    private static OnRecordDataListener onRecordDataListener;
    private static OnRecordDataListener onMixDataListener;

    /**
     * lock1 guards the record listener and lock2 the mix listener, so clearing one never waits on
     * a delivery to the other.
     */
    private static Object lock1 = new Object();
    private static Object lock2 = new Object();

    static {
        System.loadLibrary("TmallAudioRecordNative");
    }

    private TmallAudioRecordNative() {
    }

    /**
     * Creates the instance and runs nativeInit once (null when that fails); release clears it, so
     * the next call initialises again.
     */
    public static TmallAudioRecordNative getInstance() {
        if (instance == null) {
            instance = new TmallAudioRecordNative();
            if (!instance.init()) {
                instance = null;
                AppLogger.getInstance().log("init failed");
                return null;
            }
            AppLogger.getInstance().log("init");
        }
        return instance;
    }

    private boolean init() {
        isRecording = false;
        int ret = nativeInit();
        AppLogger.getInstance().log("" + ret);
        // A negative native result counts as failure; zero and above count as success.
        return ret >= 0;
    }

    /**
     * Clearing each listener under its lock means no delivery to it is still in progress once that
     * block exits, before the native side is released.
     */
    public void release() {
        synchronized (lock1) {
            onRecordDataListener = null;
        }

        synchronized (lock2) {
            onMixDataListener = null;
        }

        nativeRelease();
        AppLogger.getInstance().log("release");
        instance = null;
    }

    public void start(OnRecordDataListener onRecordDataListener) {
        TmallAudioRecordNative.onRecordDataListener = onRecordDataListener;
        isRecording = true;
        nativeStart();
        AppLogger.getInstance().log("start");
    }

    public void stop() {
        isRecording = false;

        synchronized (lock1) {
            onRecordDataListener = null;
        }

        synchronized (lock2) {
            onMixDataListener = null;
        }

        nativeStop();
        AppLogger.getInstance().log("stop");
    }

    /**
     * Only the flag changes: incoming buffers are dropped until resume, while the native side
     * keeps running.
     */
    public void pause() {
        isRecording = false;
    }

    public void resume() {
        isRecording = true;
    }

    public static void setOnMixDataListener(OnRecordDataListener onMixDataListener) {
        TmallAudioRecordNative.onMixDataListener = onMixDataListener;
    }

    /**
     * Data is dropped when recording is off or no listener is set; otherwise the buffer and count
     * are passed through unchanged.
     */
    public static void onRecordDateReceived(byte[] data, int count) {
        if (isRecording) {
            synchronized (lock1) {
                if (onRecordDataListener != null) {
                    onRecordDataListener.onRecordData(data, count);
                }
            }
        }
    }

    public static void onMixDateReceived(byte[] data, int count) {
        if (isRecording) {
            synchronized (lock2) {
                if (onMixDataListener != null) {
                    onMixDataListener.onRecordData(data, count);
                }
            }
        }
    }

    private native int nativeInit();

    private native void nativeRelease();

    private native void nativeStart();

    private native void nativeStop();

    public interface OnRecordDataListener {
        void onRecordData(byte[] data, int count);
    }
}
