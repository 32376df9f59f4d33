/*
 * Maps the music stream's volume between AudioManager's index steps and 0–100 percent.
 */
package com.iflytek.challenge.player;

import android.content.Context;
import android.media.AudioManager;

/**
 * The music stream's volume as a percentage, 0 to 100.
 */
public class VolumeController {

    private final AudioManager audioManager;

    public VolumeController(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public int getVolume() {
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Integer division rounds down: with max 15 and index 7, 700 / 15 gives 46.
        return max <= 0 ? 0 : audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / max;
    }

    public void setVolume(int percent) {
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Rounds to the nearest step: 50 percent of 15 is 7.5, giving 8; flag 0 shows no volume
        // UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(percent * max / 100f), 0);
    }
}
