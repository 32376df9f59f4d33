/*
 * Wraps one native playback track from the DirectAudio library behind an integer handle obtained
 * at construction. Every public method passes that handle to a matching native call and returns
 * its result unchanged. The class keeps no playback state of its own, so ordering and validity of
 * start, pause, resume, stop and release calls are left to the native side.
 */
package com.yunos.tv.karaoke;

public class AudioTrackNative {
    static {
        System.loadLibrary("DirectAudio");
    }

    public static final int CHANNEL_STEREO = 1;
    public static final int CHANNEL_LEFT_ONLY = 2;
    public static final int CHANNEL_RIGHT_ONLY = 3;
    public static final int CHANNEL_SETTING_MAX = 4;
    /**
     * Native handle from createAudioTrack; set only in the constructor, and never negative in a
     * constructed object because a negative value aborts construction.
     */
    private int id;

    enum Status {
        INIT,
        PLAYING,
        PAUSE,
        STOP,
    }

    /**
     * A negative handle from native code makes the constructor throw IllegalArgumentException, so
     * no instance is left holding an invalid id.
     */
    public AudioTrackNative(int sampleRateInHz, int channelCount, int audioFormat) {
        id = createAudioTrack(sampleRateInHz, channelCount, audioFormat);
        if (id < 0) {
            throw new IllegalArgumentException("Error on create audio track.");
        }
    }

    /**
     * length and channelSetting are passed through as is; the return value is whatever the native
     * write reports.
     */
    public int write(byte[] bytes, int length, int channelSetting) {
        return writeDataToTrack(id, bytes, length, channelSetting);
    }

    public int bufferAvailable() {
        return bufferAvailableNative(id);
    }

    public int start() {
        return startNative(id);
    }

    public long position() {
        return positionNative(id);
    }

    public int stop() {
        return stopNative(id);
    }

    public int pause() {
        return pauseNative(id);
    }

    public int resume() {
        return resumeNative(id);
    }

    public int release() {
        return releaseNative(id);
    }

    private native int createAudioTrack(int sampleRateInHz, int channelCount, int sampleFormat);

    private native int channelSettingNative(int id, int channelMode);

    private native int writeDataToTrack(int id, byte[] bytes, int length, int channelSetting);

    private native int bufferAvailableNative(int id);

    private native int startNative(int id);

    private native long positionNative(int id);

    private native int stopNative(int id);

    private native int pauseNative(int id);

    private native int resumeNative(int id);

    private native int releaseNative(int id);

}
