/*
 * Wraps the karaoke platform's native audio track as an AudioOutput. The constructor checks the
 * microphone plugin, starts the shared controller manager and waits half a second. init then
 * builds the native track at a fixed 48000 Hz. play chooses between start and resume from the
 * isPaused flag, and after the first failed write every later write fails.
 */
package com.iflytek.challenge.tmall;

import android.content.Context;

import com.iflytek.media.AudioOutput;
import com.iflytek.media.SystemAudioTrack;
import com.yunos.tv.karaoke.AudioTrackNative;

/**
 * 天猫AudioTrackNative封装
 *
 */
public class TmallAudioTrack implements AudioOutput {

    private AudioTrackNative audioTrackNative;
    private boolean occursError = false;
    private boolean isPaused = false;

    /**
     * 构造函数
     * @param context 安卓上下文
     */
    public TmallAudioTrack(Context context) {
        KaraokeControllerManager.getInstance().checkMicphonePlugin();
        KaraokeControllerManager.getInstance().start();
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            // 忽略中断
        }
    }

    @Override
    public void init(int streamType, int sampleRateInHz, int channelConfig,
                     int audioFormat, int bufferSizeInBytes, int mode, int sessionId) {

        // The requested sample rate, stream type, buffer size, mode and session id are not passed
        // on; only the channel count and the format are.
        audioTrackNative = new AudioTrackNative(
                TmallAudioTrack.getNativeOutputSampleRate(),
                SystemAudioTrack.getChannelCount(channelConfig), audioFormat);
    }

    /**
     * 获取原始输出采样率
     */
    public static int getNativeOutputSampleRate(){
        return 48000;
    }

    /**
     * 获取最小buffer size
     * @param sampleRateInHz 采样率
     * @param channelConfig 通道数
     * @param audioFormat 音频格式
     */
    public static int getMinBufferSize(int sampleRateInHz, int channelConfig, int audioFormat){
        return 4096;
    }

    @Override
    public void play() {
        // stop clears isPaused, so play after stop starts the track again instead of resuming it.
        if (isPaused){
            audioTrackNative.resume();
            isPaused = false;

        } else {
            audioTrackNative.start();
        }
    }

    @Override
    public void pause() {
        audioTrackNative.pause();
        isPaused = true;
    }

    @Override
    public void stop() {
        audioTrackNative.stop();
        isPaused = false;
    }

    @Override
    public void flush() {

    }

    @Override
    public int write(byte[] audioData, int offsetInBytes, int sizeInBytes) {
        if(occursError) {
            return -1;
        }

        // A negative native result sets occursError for good. On success the full sizeInBytes is
        // reported, whatever count the native call returned.
        int result = audioTrackNative.write(audioData, offsetInBytes, sizeInBytes);
        if(result < 0) {
            occursError = true;
            return -1;
        }
        return sizeInBytes;
    }

    @Override
    public void release() {
        audioTrackNative.stop();
        audioTrackNative.release();
        KaraokeControllerManager.getInstance().stop();
    }

    @Override
    public int setStereoVolume(float leftGain, float rightGain) {
        return 0;
    }

}
