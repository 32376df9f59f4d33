/*
 * Wraps one AudioTrack, which init creates. Every other method forwards to that track, so init
 * must come first: before it, the field is null and any call throws a NullPointerException.
 */
package com.iflytek.media;

import android.media.AudioFormat;
import android.media.AudioTrack;

/**
 * AudioOutput over Android's AudioTrack.
 */
public class SystemAudioTrack implements AudioOutput {

    private AudioTrack audioTrack;

    /**
     * Channels of an output channel mask: 1 for mono, 2 for stereo, else the bits set.
     */
    public static int getChannelCount(int channelConfig) {
        // The legacy CHANNEL_CONFIGURATION constants are matched beside the CHANNEL_OUT ones. Any
        // other mask counts its set bits; for example, CHANNEL_OUT_5POINT1 has six speaker bits
        // and gives 6.
        switch (channelConfig) {
            case AudioFormat.CHANNEL_OUT_MONO:
            case AudioFormat.CHANNEL_CONFIGURATION_MONO:
                return 1;
            case AudioFormat.CHANNEL_OUT_STEREO:
            case AudioFormat.CHANNEL_CONFIGURATION_STEREO:
                return 2;
            default:
                return Integer.bitCount(channelConfig);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void init(int streamType, int sampleRateInHz, int channelConfig, int audioFormat,
                     int bufferSizeInBytes, int mode, int sessionId) {
        // A session id of 0 takes the constructor without one, so the system gives the track a new
        // session. Any other value attaches the track to that existing audio session.
        if (sessionId == 0) {
            audioTrack = new AudioTrack(streamType, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, mode);
        } else {
            audioTrack = new AudioTrack(streamType, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, mode, sessionId);
        }
    }

    @Override
    public void play() {
        audioTrack.play();
    }

    @Override
    public void pause() {
        audioTrack.pause();
    }

    @Override
    public void stop() {
        audioTrack.stop();
    }

    @Override
    public void flush() {
        audioTrack.flush();
    }

    @Override
    public int write(byte[] audioData, int offsetInBytes, int sizeInBytes) {
        // The result is passed through unchanged: the bytes written, or a negative AudioTrack
        // error code.
        return audioTrack.write(audioData, offsetInBytes, sizeInBytes);
    }

    @Override
    public void release() {
        audioTrack.release();
    }

    @Override
    @SuppressWarnings("deprecation")
    public int setStereoVolume(float leftGain, float rightGain) {
        // Returns AudioTrack's own status code; the deprecated call is used as it stands.
        return audioTrack.setStereoVolume(leftGain, rightGain);
    }
}
