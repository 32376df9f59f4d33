package com.yunos.tv.karaoke;

import android.media.AudioManager;
import android.util.Log;

/**
 * Wrapper class for reverb control private APIs in AudioManager.
 */
public class AudioManagerPrivateAPI {
    public static final String TAG = "AudioManagerPrivateAPI";
    /**
     * Get system master volume.
     * @param audioManager AudioManager object.
     * @return Master volume, or 100 if it can't be read.
     */
    int getMasterVolume(AudioManager audioManager) {
        int volume = 100;
        try {
            // Hidden API, looked up by reflection. A missing method, a failed call or a
            // non-Integer result all leave the fallback of 100.
            Object o = audioManager.getClass().getMethod("getMasterVolume").invoke(audioManager);
            if (o instanceof Integer) {
                volume = (Integer) o;
                Log.d(TAG, "got Master volume: " + volume);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return volume;
    }
}
