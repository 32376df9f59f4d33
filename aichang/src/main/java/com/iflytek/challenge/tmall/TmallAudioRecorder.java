/*
 * Turns audio captured by a native recorder into 16-bit PCM for a RecordDataListener, and passes
 * volume and reverb settings to a karaoke controller. The constructor starts the shared controller
 * manager. init registers a callback with the native recorder, and from then on the isRecording
 * flag decides whether each callback reaches the listener. start and stop only flip that flag,
 * while pause and resume also pause the native side, so init must run before them. Reverb values
 * are offsets from the controller's effect minimum and are saved in AppSettings; release stops the
 * native recorder and the manager.
 */
package com.iflytek.challenge.tmall;

import android.content.Context;

import com.iflytek.aichang.tv.common.AppSettings;
import com.iflytek.challenge.recorder.AudioRecorder;
import com.iflytek.challenge.recorder.RecordDataListener;
import com.iflytek.log.AppLogger;
import com.yunos.tv.karaoke.KaraokeController;

import java.io.BufferedOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TmallAudioRecorder implements AudioRecorder {

    private static final boolean DUMP_RAW_DATA = false;
    private BufferedOutputStream bos = null;

    private int musicVolume = 0;
    private int micVolume = 0;
    private int reverbMode = 0;
    /**
     * Field initialisers run before the constructor body, so the controller is fetched from the
     * manager before start() is called on it.
     */
    private KaraokeController controller = KaraokeControllerManager.getInstance().getController();
    private TmallAudioRecordNative tmallAudioRecordNative;

    /**
     * Volatile, so a change made by start, stop, pause or resume is seen by whatever thread runs
     * the native callback.
     */
    volatile boolean isRecording;

    /**
     * 构造函数
     * @param context 上下文
     */
    public TmallAudioRecorder(Context context) {
        KaraokeControllerManager.getInstance().start();
        isRecording = false;
    }

    /**
     * 初始化
     * @param listener 回调监听
     */
    @Override
    public boolean init(final RecordDataListener listener) {
        tmallAudioRecordNative = TmallAudioRecordNative.getInstance();
        // Without a native recorder, init reports failure and no callback is registered.
        if (tmallAudioRecordNative == null) {
            return false;
        }
        tmallAudioRecordNative.start(new TmallAudioRecordNative.OnRecordDataListener() {

            @Override
            public void onRecordData(byte[] data, int length) {
                // Data that arrives while the flag is off is dropped, not buffered.
                if (isRecording) {
                    // 小端字节流转换为16位PCM
                    short[] pcm16bit = new short[length / 2];
                    // Two bytes make one sample, so a length of 640 gives 320 samples; an odd last
                    // byte is ignored.
                    ByteBuffer.wrap(data, 0, length).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(pcm16bit);
                    listener.onRecordData(pcm16bit.length, 0, pcm16bit);
                }
            }

        });
        return true;
    }

    @Override
    public boolean start() {
        isRecording = true;
        return true;
    }

    @Override
    public boolean stop() {
        isRecording = false;
        return true;
    }

    @Override
    public void release() {
        if (tmallAudioRecordNative != null) {
            tmallAudioRecordNative.stop();
        }
        KaraokeControllerManager.getInstance().stop();
    }

    @Override
    public boolean isRecording() {
        return isRecording;
    }

    @Override
    public boolean pause() {
        isRecording = false;
        tmallAudioRecordNative.pause();
        return true;
    }

    @Override
    public boolean resume() {
        isRecording = true;
        tmallAudioRecordNative.resume();
        return true;
    }

    /**
     * 设置系统音量
     */
    @Override
    public void setSystemVolume(int volume) {
        musicVolume = volume;
        AppLogger.getInstance().info("controller.changeMusicVolume:" + musicVolume);
        controller.changeMusicVolume(musicVolume);
    }

    public int getSystemVolume() {
        return musicVolume;
    }

    /**
     * 设置麦克风音量
     */
    @Override
    public void setMicVolume(int volume) {
        micVolume = volume;
        AppLogger.getInstance().info("controller.changeVoiceVolume:" + micVolume);
        controller.changeVoiceVolume(micVolume);
    }

    public int getMicVolume() {
        return micVolume;
    }

    @Override
    public void setReverbMode(int mode) {
        this.reverbMode = mode;
        // Only modes 1, 3 and 5 pick a level: with min 0 and max 10 they send 0, 5 and 10, and any
        // other mode sends 0.
        int param = 0;
        int min = getEffectParamMin();
        int max = getEffectParamMax();
        switch (mode) {
            case 1: {
                param = min;
                break;
            }
            case 5: {
                param = max;
                break;
            }
            case 3: {
                param = (min + max) / 2;
                break;
            }
        }
        // Effect parameter 1 is the one every reverb method in this class reads and writes.
        controller.changeEffectParam(1, param);
    }

    /**
     * 获取当前混响模式
     */
    public int getReverbMode() {
        return reverbMode;
    }

    /**
     * 获取麦克风数量
     */
    public int getMicNumber() {
        return 1;
    }

    @Override
    public void mute(boolean mute) {

    }

    /**
     * 混响度设置
     */
    @Override
    public int setReverbValue(int value) {
        int result;
        // Negative values return 0 without touching the controller or the saved setting.
        if (value < 0) {
            result = 0;
        } else {
            int ret = 0;
            int min = getEffectParamMin();
            // With min 0 and max 10, a value of 4 gives 4, which is sent and saved; a value of 12
            // gives 12, which is above max.
            ret = min + value;
            if (ret > getEffectParamMax()) {
                // Past the range nothing is sent or saved, and the top of the offset range is returned.
                result = getReverbMax();
            } else {
                controller.changeEffectParam(1, ret);
                AppSettings.getInstance().setReverbValue(value);
                // The saved value is read back, so the caller sees what AppSettings now holds.
                result = AppSettings.getInstance().getReverbValue();
            }
        }
        return result;
    }

    @Override
    public int getReverbValue() {
        return AppSettings.getInstance().getReverbValue();
    }

    @Override
    public int getReverbMax() {
        // This is the width of the controller range and the largest offset setReverbValue accepts:
        // 10 with the fallback bounds.
        return getEffectParamMax() - getEffectParamMin();
    }

    /**
     * 获取混响度的当前值
     */
    private int getEffectParamValue() {
        int ret = 0;
        try {
            ret = controller.getEffectParamValue(1);
        } catch (Exception e) {
            // 出错时使用默认值
        }
        return ret;
    }

    /**
     * 获取混响度的最小值
     */
    private int getEffectParamMin() {
        // Falls back to 0 if the controller throws, which pairs with the fallback max of 10.
        int ret = 0;
        try {
            ret = controller.getEffectParamMin(1);
        } catch (Exception e) {
            // 出错时使用默认值
        }
        return ret;
    }

    /**
     * 获取混响度的最大值
     */
    private int getEffectParamMax() {
        int ret = 10;
        try {
            ret = controller.getEffectParamMax(1);
        } catch (Exception e) {
            // 出错时使用默认值
        }
        return ret;
    }

}
