/*
 * Shares one KaraokeController by reference counting and keeps its reverb path in step with
 * whichever microphone is attached. The first createController obtains the controller, and release
 * tears everything down when the count drops back to zero. checkMicphonePlugin compares the
 * current microphone with the last one seen: a first microphone creates the reverb, a switch
 * changes the source, and an unplug releases the reverb. Device events come back through EventBus
 * to onEventMainThread, which reruns the check. start, stop, pause and resume are also counted, so
 * only the outermost call of each pair reaches the controller.
 */
package com.iflytek.challenge.tmall;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import de.greenrobot.event.EventBus;

import com.iflytek.aichang.tv.common.AppConfig;
import com.iflytek.log.AppLogger;
import com.iflytek.utils.common.ToastUtil;
import com.yunos.tv.karaoke.DeviceStatusListener;
import com.yunos.tv.karaoke.KaraokeController;
import com.yunos.tv.karaoke.KaraokeController.VolumeChangeListener;

/**
 * K歌接口管理类
 */
public class KaraokeControllerManager {
    private static final int MICPHONE_NONE = -1;//无麦克风

    /**
     * Counts outstanding createController calls; release must be called once per create.
     */
    private volatile int createTimes = 0;
    /**
     * Nesting depth of start calls; this counter and pauseTimes are both reset to 0 when the
     * microphone is unplugged.
     */
    private volatile int startTimes = 0;
    private volatile int pauseTimes = 0;

    /**
     * 记录麦克风是否插入
     */
    private boolean isMicphonePlugin = false;

    /**
     * 记录麦克风设备类型
     */
    private int micphoneDevice = MICPHONE_NONE;

    /**
     * 记录麦克风采样率
     */
    private int micphoneSampleRate = 48000;

    /**
     * 是否使用异步方法
     */
    private static final boolean ASYNC_MODE = false;

    /**
     * 默认输出类型
     */
    public static final int DEFAULT_SINK = 2;
    private static KaraokeControllerManager instance;

    private KaraokeController controller;

    private Handler handler;
    private HandlerThread handlerThread;

    /**
     * Controller callbacks are reposted as EventBus events, so onEventMainThread handles them on
     * the main thread.
     */
    private DeviceStatusListener deviceStatusListener = new DeviceStatusListener() {

        @Override
        public void onInputDeviceStatusChanged(int deviceType, boolean isPlugin) {
            AppLogger.getInstance().log("onInputDeviceStatusChanged");

            EventBus.getDefault().post(new DeviceStatusChangeEvent(deviceType, isPlugin));
        }
    };

    private VolumeChangeListener volumeChangeListener = new VolumeChangeListener() {

        @Override
        public void onMasterVolumeChanged(int volume) {
            EventBus.getDefault().post(new VolumeChangeEvent(volume));
        }
    };

    public static KaraokeControllerManager getInstance() {
        if (instance == null) {
            instance = new KaraokeControllerManager();
        }
        return instance;
    }

    /**
     * Only the first call fetches the controller and checks the microphone; later calls just raise
     * the count and return the same controller.
     */
    public KaraokeController createController(final Context context) {
        if (createTimes == 0) {
            controller = KaraokeController.getInstance(context);

            checkMicphonePlugin();
        }
        createTimes++;
        AppLogger.getInstance().log("" + createTimes);

        return controller;
    }

    /**
     * 判断麦克风是否插入
     */
    public synchronized boolean checkMicphonePlugin() {
        // Going from none to device 1 creates the reverb, and going from 1 to 2 sets the new
        // source and shows a tip. Going from 2 to none releases the reverb, resets the counters
        // and shows the unplug tip. If nothing has changed, it returns the current flag without
        // touching the controller. The controller must already exist.
        int ori = micphoneDevice;
        micphoneDevice = getCurrentMicphoneDevice();

        if (micphoneDevice == ori) {
            return isMicphonePlugin();
        } else if (micphoneDevice == MICPHONE_NONE) {
            AppLogger.getInstance().log("mic is unplug. close device.");
            releaseReverb();
            startTimes = 0;
            pauseTimes = 0;
            showTip();
        } else {
            AppLogger.getInstance().log("mic source is change.");
            if (ori == MICPHONE_NONE) {
                createReverb();
            } else {
                setSource(micphoneDevice);
                showTip();
            }
        }

        return isMicphonePlugin();
    }

    /**
     * 是否插入麦克风
     */
    public boolean isMicphonePlugin() {
        return isMicphonePlugin;
    }

    /**
     * @return 麦克风设备类型：1-USB麦克风，2-遥控器麦克风，-1-无
     */
    private int getCurrentMicphoneDevice() {
        // A USB microphone takes priority over the remote-control microphone when both are
        // available.
        int type;
        if (controller.isExternalUsbMicAvalible()) {
            type = 1;
        } else if (controller.isRcMicAvalible()) {
            type = 2;
        } else {
            type = MICPHONE_NONE;
        }
        return type;
    }

    /**
     * @return 麦克风采样率
     */
    public int getMicphoneSampleRate() {
        return micphoneSampleRate;
    }

    /**
     * isMicphonePlugin is set first because releaseReverb checks it before undoing these steps.
     * Source and sink are applied before the reverb is created, and this object is registered on
     * EventBus so that device events reach onEventMainThread.
     */
    private void createReverb() {
        AppLogger.getInstance().log("");

        isMicphonePlugin = true;

        setSource(micphoneDevice);
        AppLogger.getInstance().log("Source: " + micphoneDevice);

        controller.setSink(AppConfig.getInstance().getSink());

        controller.registerDeviceStatusListener(deviceStatusListener);
        controller.registerVolumeChangeListener(volumeChangeListener);

        EventBus.getDefault().register(this, 0);

        AppLogger.getInstance().log("Sink: " + AppConfig.getInstance().getSink());
        showTip();

        controller.createReverb();
        TmallAudioTrackForIjkPlayer.useSystemAudioTrack(false);
        TmallAudioRecordNative.getInstance();
    }

    /**
     * 设置音源，同时设置采样率
     */
    private void setSource(int source) {
        controller.setSource(source);
        micphoneSampleRate = 48000;
    }

    /**
     * Device values 1 and 2 get their own message; any other value shows the unplug message.
     */
    private void showTip() {
        String tip;
        switch (micphoneDevice) {
            case 1:
                tip = "您可以使用麦克风K歌啦!";
                break;
            case 2:
                tip = "您可以使用遥控器K歌啦!";
                break;
            default:
                tip = "麦克风已拔出";
                break;
        }
        ToastUtil.show(tip);
    }

    /**
     * Rechecks the microphone on every access, so a caller may trigger reverb creation or release
     * as a side effect.
     */
    public KaraokeController getController() {
        if (controller == null) {
            throw new RuntimeException("controller == null");
        }

        checkMicphonePlugin();
        return controller;
    }

    public void release() {
        releaseHandle();
    }

    /**
     * At zero it releases the reverb, resets the device to none and drops the controller, so the
     * next createController starts from scratch.
     */
    private void releaseHandle() {
        AppLogger.getInstance().log("" + createTimes);
        createTimes--;
        if (createTimes == 0) {
            releaseReverb();
            micphoneDevice = MICPHONE_NONE;
            controller = null;
        }
    }

    /**
     * Does nothing unless a reverb was created. Otherwise it undoes createReverb: it restores the
     * system audio track, releases the native recorder, unregisters the listeners and closes the
     * device.
     */
    private void releaseReverb() {
        if (isMicphonePlugin) {
            AppLogger.getInstance().log("");

            isMicphonePlugin = false;
            TmallAudioTrackForIjkPlayer.useSystemAudioTrack(true);

            TmallAudioRecordNative recordNative = TmallAudioRecordNative.getInstance();
            if (recordNative != null) {
                recordNative.release();
            }

            EventBus.getDefault().unregister(this);
            controller.unregisterDeviceStatusListener(deviceStatusListener);
            controller.unregisterVolumeChangeListener(volumeChangeListener);

            try {
                controller.closeDevice();
            } catch (Exception e) {
            }
        }
    }

    public void start() {
        if (isMicphonePlugin) {
            startHandle();
        }
    }

    /**
     * Two starts call startReverb only once and leave the count at 2; the reverb stops only when
     * two stops bring the count back to 0.
     */
    private boolean startHandle() {
        boolean flag = true;
        if (startTimes == 0) {
            flag = controller.startReverb();
        }

        startTimes++;
        AppLogger.getInstance().log("" + startTimes);
        return flag;
    }

    public void stop() {
        if (isMicphonePlugin) {
            stopHandle();
        }
    }

    private boolean stopHandle() {
        AppLogger.getInstance().log("" + startTimes);
        // An unplug clears the count, so a stop for a start made before it has nothing to stop.
        if (startTimes == 0) {
            return true;
        }
        startTimes--;

        boolean flag = true;
        if (startTimes == 0) {
            flag = controller.stopReverb();
        }
        return flag;
    }

    public void pause() {
        if (isMicphonePlugin) {
            pauseHandle();
        }
    }

    /**
     * Works like startHandle: only the first pause reaches the controller, and resumeHandle calls
     * resumeReverb when the count returns to 0.
     */
    private boolean pauseHandle() {
        boolean flag = true;

        if (pauseTimes == 0) {
            flag = controller.pauseReverb();
        }

        pauseTimes++;
        AppLogger.getInstance().log("" + pauseTimes);

        return flag;
    }

    public void resume() {
        if (isMicphonePlugin) {
            resumeHandle();
        }
    }

    private boolean resumeHandle() {
        AppLogger.getInstance().log("" + pauseTimes);
        pauseTimes--;

        boolean flag = true;
        if (pauseTimes == 0) {
            AppLogger.getInstance().log("");
            flag = controller.resumeReverb();
        }

        return flag;
    }

    /**
     * Reapplies the configured sink, but only while a microphone reverb exists.
     */
    public void setSink() {
        if (isMicphonePlugin) {
            controller.setSink(AppConfig.getInstance().getSink());
        }
    }

    /**
     * EventBus calls this on the main thread for each DeviceStatusChangeEvent, from the time
     * createReverb registers this object until releaseReverb unregisters it.
     */
    public void onEventMainThread(DeviceStatusChangeEvent event) {
        checkMicphonePlugin();
    }
}
