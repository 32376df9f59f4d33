package com.iflytek.media;

/**
 * PCM audio output: the system AudioTrack, the Tmall native track or the iSing sound card.
 */
public interface AudioOutput {

    void init(int streamType, int sampleRateInHz, int channelConfig, int audioFormat,
              int bufferSizeInBytes, int mode, int sessionId);

    void play();

    void pause();

    void stop();

    void flush();

    int write(byte[] audioData, int offsetInBytes, int sizeInBytes);

    void release();

    int setStereoVolume(float leftGain, float rightGain);
}
