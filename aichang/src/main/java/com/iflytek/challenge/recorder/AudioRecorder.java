package com.iflytek.challenge.recorder;

/**
 * A microphone source: the system AudioRecord, the Tmall karaoke capture or the iSing sound card.
 */
public interface AudioRecorder {

    boolean init(RecordDataListener listener);

    boolean start();

    boolean stop();

    boolean pause();

    boolean resume();

    void release();

    boolean isRecording();

    void setSystemVolume(int volume);

    void setMicVolume(int volume);

    void setReverbMode(int mode);

    void mute(boolean mute);

    int setReverbValue(int value);

    int getReverbValue();

    int getReverbMax();
}
