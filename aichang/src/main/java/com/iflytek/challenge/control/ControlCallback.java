package com.iflytek.challenge.control;

/**
 * Told how loading a cover's song resource goes: no song, loading, progress, failure, ready.
 */
public interface ControlCallback {
    void onNoNextMusic();

    void onResourceReady();

    void onLoading(String songName);

    void onLoadWaitFailure(String error);

    void onProgress(long progress, String text);
}
