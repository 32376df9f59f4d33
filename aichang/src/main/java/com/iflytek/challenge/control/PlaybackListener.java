package com.iflytek.challenge.control;

/**
 * Told how loading and playing a song goes: no song left, loading failed, progress, ready to play,
 * and a song that must be ordered first (its billing text).
 */
public interface PlaybackListener {
    void onNoNextMusic();

    void onLoadWaitFailure(String error);

    void onProgressUpdate(long progress, String text);

    void onCoverReady();

    void requestConfig(String billingDesc);
}
