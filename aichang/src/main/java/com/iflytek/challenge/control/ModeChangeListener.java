package com.iflytek.challenge.control;

/**
 * Told of the sound mode (reverb) picked on the sound console.
 */
public interface ModeChangeListener {
    void onModeChanged(int mode);
}
