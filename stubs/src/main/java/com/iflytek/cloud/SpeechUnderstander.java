package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the iFlytek speech SDK's understander. There is no speech service here: each
 * session ends, on the main thread, in the listener's onError (unless cancelled); audio written to
 * it is dropped.
 */
public class SpeechUnderstander {
    private final Map<String, String> params = new HashMap<String, String>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private SpeechUnderstanderListener listener;

    private SpeechUnderstander() {
    }

    /** initListener is not called (callers pass null). */
    public static SpeechUnderstander createUnderstander(Context context, Object initListener) {
        return new SpeechUnderstander();
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    public int startUnderstanding(final SpeechUnderstanderListener l) {
        listener = l;
        main.post(() -> {
            if (listener == l) {
                listener = null;
                l.onError(new SpeechError(SpeechUtility.NOT_AVAILABLE));
            }
        });
        return 0;
    }

    public boolean isUnderstanding() {
        return listener != null;
    }

    public int writeAudio(byte[] buffer, int offset, int length) {
        return 0;
    }

    /** The session still ends in onError. */
    public void stopUnderstanding() {
    }

    public void cancel() {
        listener = null;
    }

    public boolean destroy() {
        listener = null;
        return true;
    }
}
