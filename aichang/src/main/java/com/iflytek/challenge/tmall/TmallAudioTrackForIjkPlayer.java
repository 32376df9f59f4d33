/*
 * Picks an AudioOutput for a player and forwards its calls to it, logging each one. The
 * constructor chooses only once: the system track when useSystemAudioTrack or playback mode is
 * set, else the Tmall track, else the ISing track, else the system track. The static buffer-size
 * and sample-rate helpers follow the same order, so the flags must be set before construction. The
 * flags, the PCM listener and the output channel are static and shared by every instance. write
 * hands each chunk to the listener and may copy one channel onto both before output.
 */
package com.iflytek.challenge.tmall;

import android.media.AudioTrack;

import com.beltaVia.dll.ISingAudioTrack;
import com.iflytek.app.AppContext;
import com.iflytek.config.AppConfig;
import com.iflytek.log.AppLogger;
import com.iflytek.media.AudioOutput;
import com.iflytek.media.SystemAudioTrack;

/**
 * TMALL音频输出实现
 *
 */
public class TmallAudioTrackForIjkPlayer {

    public interface IAudioListener {
        void onPcmWrite(byte[] audioData, int offsetInBytes, int sizeInBytes);
    }

    /**
     * Because it is static, a single listener receives PCM from every instance's write.
     */
    private static IAudioListener mIAudioListener;

    public static void setIAudioListener(IAudioListener listener) {
        mIAudioListener = listener;
    }

    public static float getMaxVolume() {
        AppLogger.getInstance().info("getMaxVolume");

        // The fixed 0 to 1 range applies only when the Tmall track would be chosen.
        if(AppConfig.isTmall && !useSystemAudioTrack && !isPlaybackMode) {
            return 1; // 天猫音频输出固定返回1
        }

        return AudioTrack.getMaxVolume();
    }

    public static float getMinVolume() {
        AppLogger.getInstance().info("getMinVolume");

        if(AppConfig.isTmall && !useSystemAudioTrack && !isPlaybackMode) {
            return 0; // 天猫音频输出固定返回0
        }

        return AudioTrack.getMinVolume();
    }

    /**
     * 获取最小缓存区
     */
    public static int getMinBufferSize(int sampleRateInHz, int channelConfig, int audioFormat) {
        int minSize = 0;

        if(useSystemAudioTrack || isPlaybackMode) {
            minSize = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);

        } else if(AppConfig.isTmall) {
            minSize = TmallAudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);

        } else if(AppConfig.isISing) {
            minSize = ISingAudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);

        } else {
            minSize = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        }

        AppLogger.getInstance().info("getMinBufferSize: " + minSize);
        return minSize;
    }

    /**
     * 获取原始输出采样率
     * @param stream 音频流类型
     */
    public static int getNativeOutputSampleRate(int stream){
        int sampleRate = 0;
        if(useSystemAudioTrack || isPlaybackMode) {
            sampleRate = AudioTrack.getNativeOutputSampleRate(stream);
            
        } else if(AppConfig.isTmall) {
            sampleRate = TmallAudioTrack.getNativeOutputSampleRate();

        } else if(AppConfig.isISing) {
            sampleRate = ISingAudioTrack.getNativeOutputSampleRate();

        } else {
            sampleRate = AudioTrack.getNativeOutputSampleRate(stream);
        }

        AppLogger.getInstance().info("getNativeOutputSampleRate: " + sampleRate);

        return sampleRate;
    }

    /**
     * CHANNEL_CENTER leaves the samples as decoded, while left and right each duplicate one side.
     */
    public static final int CHANNEL_LEFT   = -1;
    public static final int CHANNEL_CENTER = 0;
    public static final int CHANNEL_RIGHT  = 1;

    /**
     * Starts on the left channel, so output is left-only until setOutputChannel is called.
     */
    private static volatile int outChannel = CHANNEL_LEFT;

    public static void setOutputChannel(int channel) {
        outChannel = channel;
    }

    /**
     * Defaults to true, so the system track is used until this is switched off.
     */
    private static boolean useSystemAudioTrack = true;

    public static void useSystemAudioTrack(boolean useSystem) {
        useSystemAudioTrack = useSystem;
    }

    private static boolean isPlaybackMode = false;

    public static void setPlaybackMode(boolean mode) {
        isPlaybackMode = mode;
    }

    private AudioOutput audioTrack = null;

    public TmallAudioTrackForIjkPlayer(int streamType, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes, int mode) {
        if(useSystemAudioTrack  || isPlaybackMode) {
            audioTrack = new SystemAudioTrack();

        } else if(AppConfig.isTmall) {
            audioTrack = new TmallAudioTrack(AppContext.getContext());

        } else if(AppConfig.isISing) {
            audioTrack = new ISingAudioTrack();

        } else {
            audioTrack = new SystemAudioTrack();
        }

        // The session id is always 0 here.
        audioTrack.init(streamType, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, mode, 0);
    }

    /**
     * 释放内存
     */
    public void release(){
        AppLogger.getInstance().info("release");
        audioTrack.release();

        // Clears the shared playback flag, so the next instance is chosen by the other flags
        // alone.
        isPlaybackMode = false;
    }

    public int setStereoVolume(float leftGain, float rightGain) {
        AppLogger.getInstance().info("setStereoVolume");
        return audioTrack.setStereoVolume(leftGain, rightGain);
    }

    public void play() {
        AppLogger.getInstance().info("play");
        audioTrack.play();
    }

    public void stop(){
        AppLogger.getInstance().info("stop");
        audioTrack.stop();
    }

    public void pause(){
        AppLogger.getInstance().info("pause");
        audioTrack.pause();
    }

    public void flush(){
        AppLogger.getInstance().info("flush");
        audioTrack.flush();
    }

    /**
     * Logs only when the chunk size changes, which keeps steady playback from flooding the log.
     */
    int lastSizeInBytes = 0;

    public int write(byte[] audioData, int offsetInBytes, int sizeInBytes) {
        if(sizeInBytes != lastSizeInBytes) {
            AppLogger.getInstance().debug("write: " + offsetInBytes + "; " + sizeInBytes);
            lastSizeInBytes = sizeInBytes;
        }

        // Playback mode skips both the listener and the channel copy.
        if(isPlaybackMode) {
            return audioTrack.write(audioData, offsetInBytes, sizeInBytes);
        }

        // The listener sees the original bytes, before any channel copy.
        if(mIAudioListener != null) {
            mIAudioListener.onPcmWrite(audioData, offsetInBytes, sizeInBytes);
        }

        byte[] audioData2 = null;

        // A new array the size of audioData keeps offsetInBytes valid in the copy; center passes
        // the buffer through untouched.
        if(outChannel != CHANNEL_CENTER) {
            audioData2 = new byte[audioData.length];
            copyOutputData(audioData, offsetInBytes, audioData2, sizeInBytes);
        } else {
            audioData2 = audioData;
        }

        return audioTrack.write(audioData2, offsetInBytes, sizeInBytes);
    }

    // 将左声道或右声道的16位采样复制到两个声道
    private void copyOutputData(byte[] src, int offsetInBytes, byte[] target, int sizeInBytes) {
        switch (outChannel) {
            case CHANNEL_LEFT: {
                // Each 4-byte step is one interleaved stereo frame, left sample then right: the
                // frame L0 L1 R0 R1 becomes L0 L1 L0 L1.
                for(int i=0; i<sizeInBytes; i+=4) {
                    for(int j=0;j<2;j++) {
                        target[offsetInBytes+i+j]   = src[offsetInBytes+i+j];
                        target[offsetInBytes+i+j+2] = src[offsetInBytes+i+j];
                    }
                }
                break;
            }
            case CHANNEL_RIGHT: {
                for(int i=0; i<sizeInBytes; i+=4) {
                    for(int j=0;j<2;j++) {
                        // Reads from the right half of the frame, so L0 L1 R0 R1 becomes R0 R1 R0
                        // R1.
                        target[offsetInBytes+i+j]   = src[offsetInBytes+i+j+2];
                        target[offsetInBytes+i+j+2] = src[offsetInBytes+i+j+2];
                    }
                }
                break;
            }
            default:
                break;
        }
    }

}
