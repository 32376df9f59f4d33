package com.iflytek.challenge.recorder;

/**
 * The recorder used when no sound card is configured: the system microphone at 44100 Hz, the rate
 * its callers convert from.
 */
public class DefaultRecorder extends PcmRecorder {

    public DefaultRecorder() {
        super(44100);
    }
}
