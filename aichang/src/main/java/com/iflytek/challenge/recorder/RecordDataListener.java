package com.iflytek.challenge.recorder;

/**
 * Receives recorded 16-bit PCM: len samples of buf, chns channels.
 */
public interface RecordDataListener {
    void onRecordData(int len, int chns, short[] buf);
}
