/*
 * Captures mono 16-bit PCM at a fixed rate through AudioRecord and passes each read buffer to a
 * RecordDataListener. init must succeed before start; start begins recording and runs a reading
 * thread until stop clears the recording flag. stop waits briefly for that thread, then stops
 * AudioRecord; pause and resume are just stop and start, and release stops and frees everything.
 * The sound-card calls do nothing except mute, which zeroes samples before they reach the
 * listener.
 */
package com.iflytek.challenge.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

/**
 * Records mono 16-bit PCM from the microphone through Android's AudioRecord; a reading thread hands
 * each buffer to the listener. Without a microphone init returns false. Mic volume, reverb and mute
 * are sound-card features that AudioRecord has not: they are kept or ignored.
 */
public class PcmRecorder implements AudioRecorder {

    private static final String TAG = "PcmRecorder";

    private final int sampleRate;
    private AudioRecord audioRecord;
    private RecordDataListener listener;
    private Thread readThread;
    /**
     * volatile because the reading thread polls it while stop writes it from another thread.
     */
    private volatile boolean recording = false;
    /**
     * volatile so the reading thread sees a change made by mute without locking.
     */
    private volatile boolean muted = false;
    /**
     * The minimum buffer size in bytes, set by init and used by the reading thread to size its
     * sample array.
     */
    private int bufferSize;

    public PcmRecorder(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    @Override
    public boolean init(RecordDataListener listener) {
        this.listener = listener;
        // Zero or a negative error code means AudioRecord cannot record this rate in this format.
        bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (bufferSize <= 0) {
            Log.w(TAG, "no record buffer size for " + sampleRate + ": " + bufferSize);
            return false;
        }
        try {
            // Twice the minimum lets reads lag a little before samples are lost.
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);
        } catch (RuntimeException e) {
            Log.w(TAG, "AudioRecord failed", e);
            audioRecord = null;
            return false;
        }
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            Log.w(TAG, "AudioRecord not initialized");
            audioRecord.release();
            audioRecord = null;
            return false;
        }
        return true;
    }

    @Override
    public synchronized boolean start() {
        if (audioRecord == null) {
            return false;
        }
        // A second start returns true without starting a second thread.
        if (recording) {
            return true;
        }
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            Log.w(TAG, "startRecording failed", e);
            return false;
        }
        recording = true;
        readThread = new Thread(new Runnable() {
            @Override
            public void run() {
                readLoop();
            }
        }, TAG);
        readThread.start();
        return true;
    }

    private void readLoop() {
        // bufferSize is in bytes, two per sample: 3528 bytes give 1764 samples per read.
        short[] buffer = new short[bufferSize / 2];
        while (recording) {
            // Read once into a local so a field set to null by release between check and read
            // cannot be dereferenced.
            AudioRecord record = audioRecord;
            int read = record == null ? -1 : record.read(buffer, 0, buffer.length);
            // A negative count is an AudioRecord error code; it ends the thread.
            if (read < 0) {
                break;
            }
            if (read > 0 && listener != null) {
                // Muting zeroes the samples instead of skipping them, so the listener keeps
                // getting data at the same pace.
                if (muted) {
                    java.util.Arrays.fill(buffer, 0, read, (short) 0);
                }
                // The same array is reused by every read, so a listener that keeps the data must
                // copy it.
                listener.onRecordData(read, 1, buffer);
            }
        }
    }

    @Override
    public synchronized boolean stop() {
        if (!recording) {
            return false;
        }
        recording = false;
        if (readThread != null) {
            try {
                // Waits at most 500 ms for the thread to leave a blocking read, then goes on.
                readThread.join(500);
            } catch (InterruptedException ignored) {
                // The interrupt flag is set again so the caller can still see it.
                Thread.currentThread().interrupt();
            }
            readThread = null;
        }
        if (audioRecord != null) {
            audioRecord.stop();
        }
        return true;
    }

    @Override
    public boolean pause() {
        return stop();
    }

    @Override
    public boolean resume() {
        return start();
    }

    @Override
    public void release() {
        // Stopping first ends the reading thread before the AudioRecord it reads is released.
        stop();
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        listener = null;
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    @Override
    public void setSystemVolume(int volume) {
    }

    @Override
    public void setMicVolume(int volume) {
    }

    @Override
    public void setReverbMode(int mode) {
    }

    @Override
    public void mute(boolean mute) {
        muted = mute;
    }

    @Override
    public int setReverbValue(int value) {
        return 0;
    }

    @Override
    public int getReverbValue() {
        return 0;
    }

    @Override
    public int getReverbMax() {
        return 0;
    }
}
