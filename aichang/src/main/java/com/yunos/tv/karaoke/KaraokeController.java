/*
 * Drives a single process-wide karaoke reverb session: it opens a native recorder through
 * ReverbControlNative, starts, pauses and stops it under audio focus, and forwards volume and
 * effect changes using the recorder id returned by openDevice. It also binds a remote ASR service
 * so ASR is switched off while reverb runs and back on when it stops. It also listens for master
 * volume broadcasts, passing each new value to registered VolumeChangeListeners and to the native
 * mixer. The expected order is getInstance, setSource/setSink, createReverb, startReverb,
 * pause/resume, stopReverb, then closeDevice.
 */
package com.yunos.tv.karaoke;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.yunos.tv.alitvasr.IAliTVASR;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Singleton controller for karaoke reverb, ASR and master volume.
 */
public final class KaraokeController implements AudioManager.OnAudioFocusChangeListener {
    private static final String TAG = "KaraokeController";
    /**
     * Lazily created by getInstance; holds the Context of the first caller for the life of the
     * process.
     */
    private static KaraokeController sInstance = null;
    ReverbControlNative mReverbControlNative;

    public static final int kReverbKTV = 0;
    public static final int kReverbConcert = 1;
    public static final int kReverbStudio = 2;

    /**
     * The only effect parameter key listed by getAvalibleEffectParam.
     */
    public static final int kEffectParamReverb = 1;

    private AudioManager mAudioManager;
    /**
     * Voice and music levels are kept as 0.0 to 1.0 scales, both starting at full volume.
     */
    private float mMusicVolume;
    private float mVoiceVolume;
    private final Context mContext;
    /**
     * createReverb opens the device with whatever source and sink these hold at that moment.
     */
    private int mSource;
    private int mSink;

    // Used to get master volume.
    private static final String EXTRA_MASTER_VOLUME_VALUE = "android.media.EXTRA_MASTER_VOLUME_VALUE";
    private static final String EXTRA_PREV_MASTER_VOLUME_VALUE = "android.media.EXTRA_PREV_MASTER_VOLUME_VALUE";
    private static final String EXTRA_MASTER_VOLUME_MUTED = "android.media.EXTRA_MASTER_VOLUME_MUTED";
    /**
     * Last known master volume, read from AudioManager at construction, in createReverb and in
     * getCurrentMasterVolume, and updated by broadcasts afterwards.
     */
    int mMasterVolume;
    private BroadcastReceiver mVolumeReceiver;
    private final AudioManagerPrivateAPI audioManagerPrivateAPI = new AudioManagerPrivateAPI();

    /**
     * True between a successful startReverb and stopReverb; it stops a second start and makes
     * stop, pause and resume return false when nothing is running.
     */
    private boolean mStarted = false;

    HashSet<VolumeChangeListener> mVolumeListeners;

    /**
     * mAsrControl is filled asynchronously once bindService connects, so it stays null for a while
     * after createReverb; disconnection does not clear it.
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i("ServiceConnection", "onServiceConnected() called");
            mAsrControl = IAliTVASR.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i("ServiceConnection", "onServiceDisconnected() called");
        }
    };

    IAliTVASR mAsrControl;
    /**
     * -1 means no device is open; set from openDevice in createReverb and checked by setSource,
     * setSink and closeDevice.
     */
    private int mRecorderId = -1;

    public interface VolumeChangeListener {
        void onMasterVolumeChanged(int migVolume);
    }

    // Mark as private to force user get controller by getInstance();
    private KaraokeController(Context context) {
        mReverbControlNative = new ReverbControlNative(context);
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mMusicVolume = 1.0f;
        mVoiceVolume = 1.0f;
        mContext = context;
        mVolumeListeners = new HashSet<VolumeChangeListener>();
        mMasterVolume = audioManagerPrivateAPI.getMasterVolume(mAudioManager);
    }

    /**
     * Double-checked creation: only the first call constructs the controller, and later calls
     * ignore their context argument.
     */
    public static KaraokeController getInstance(Context context) {
        if (sInstance == null) {
            synchronized (KaraokeController.class) {
                if (sInstance == null) {
                    sInstance = new KaraokeController(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Reads the volume through reflection on each call, falling back to 100 if the hidden method
     * is unavailable, and caches it in mMasterVolume.
     */
    public int getCurrentMasterVolume() {
        mMasterVolume = audioManagerPrivateAPI.getMasterVolume(mAudioManager);
        return mMasterVolume;
    }

    /**
     * Pushes the current master volume to native once, then registers a receiver so later changes
     * reach both the listeners and the native mixer; releaseAudioVolume removes it.
     */
    private void setupAudioVolume() {
        // Set init volume
        IntentFilter filter = new IntentFilter();
        mMasterVolume = audioManagerPrivateAPI.getMasterVolume(mAudioManager);
        mReverbControlNative.setMasterVolume(mMasterVolume);
        Log.i(TAG, "volume init value: " + mMasterVolume);
        filter.addAction("android.media.MASTER_VOLUME_CHANGED_ACTION");
        mVolumeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without the extra is treated as volume 100.
                mMasterVolume = intent.getIntExtra(EXTRA_MASTER_VOLUME_VALUE, 100);
                Log.d(TAG, "master volume changed: new value: " + mMasterVolume);
                Iterator<VolumeChangeListener> it = mVolumeListeners.iterator();
                while (it.hasNext()) {
                    VolumeChangeListener listener = it.next();
                    listener.onMasterVolumeChanged(mMasterVolume);
                }
                // Listeners are told first, then the native side receives the same value.
                mReverbControlNative.setMasterVolume(mMasterVolume);
            }
        };

        mContext.registerReceiver(mVolumeReceiver, filter);
    }

    /**
     * Only unregisters; mVolumeReceiver keeps its reference afterwards.
     */
    private void releaseAudioVolume() {
        if (mVolumeReceiver != null) {
            mContext.unregisterReceiver(mVolumeReceiver);
        }
    }

    /**
     * Support needs the property to read exactly "true"; an unset property or failed reflection
     * yields the default "false" and so returns false.
     */
    public static boolean isSupported(Context context) {
        String isKaraokeAudioOpen = SystemPropertiesReflection.get(context, "ro.yunos.pcm_karaoke_support", "false");
        Log.d(TAG, "Hardware isSupported return : " + isKaraokeAudioOpen);
        return TextUtils.equals(isKaraokeAudioOpen, "true");
    }

    private void connectASRService() {
        Intent intent = new Intent("com.yunos.tv.alitvasr.service");
        // The result only says whether binding began; the proxy arrives later in
        // onServiceConnected.
        boolean result = mContext.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        Log.d(TAG, "bindService return: " + result);
    }

    private void disconnectASRService() {
        // Precondition: conn must have been bound by connectASRService first, or Android throws
        // IllegalArgumentException.
        mContext.unbindService(conn);
    }

    /**
     * Before createReverb the value is only stored and takes effect when openDevice runs;
     * afterwards it is also sent to the open recorder.
     */
    public void setSource(int source) {
        mSource = source;
        if (mRecorderId != -1) {
            mReverbControlNative.setSource(mRecorderId, source);
        }
    }

    public void setSink(int sink) {
        mSink = sink;
        if (mRecorderId != -1) {
            mReverbControlNative.setSink(mRecorderId, sink);
        }

    }

    /**
     * Initialize audio device with the current source and sink.
     * @return whether audio device is initialized.
     */
    public boolean createReverb() {
        // The ASR binding and volume receiver are set up before opening and remain even if
        // openDevice fails, so closeDevice is still needed to release them.
        connectASRService();
        setupAudioVolume();
        mRecorderId = mReverbControlNative.openDevice(mSource, mSink);
        return mRecorderId >= 0;
    }

    public void onStartReverb() {
        // Runs after native recording has started, to switch ASR off while reverb uses the mic
        // input.
        enableASR(false);
    }

    /**
     * Calls the remote service with this package name; when the proxy is not connected yet the
     * request is only logged and dropped, and a RemoteException is caught and printed.
     */
    private void enableASR(boolean isEnable) {
        try {
            if (isEnable) {
                Log.i(TAG, "Going to disable ASR because RC mic is input now.");
            } else {
                Log.i(TAG, "Going to enable ASR because RC mic is not input now.");
            }
            if (mAsrControl != null) {
                mAsrControl.setAliTVASREnable(mContext.getPackageName(), isEnable);
            } else {
                Log.e(TAG, "mAsrControl is null, can control asr to " + isEnable);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void onStopReverb() {
        // Clears solo and mute on the system stream and sets the ringer to silent before switching
        // ASR back on.
        mAudioManager.setStreamSolo(AudioManager.STREAM_SYSTEM, false);
        mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        mAudioManager.setStreamMute(AudioManager.STREAM_SYSTEM, false);
        enableASR(true);
    }

    /**
     * Start audio reverb stream.
     * @return whether successfully.
     */
    public boolean startReverb() {
        // Returns true at once when reverb is already started.
        boolean result = true;
        if (!mStarted) {
            // Focus must be granted before recording; if it is refused nothing starts and false is
            // returned.
            int request = mAudioManager.requestAudioFocus(this,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (request != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                return false;
            }

            // Native start returns 0 on success; on failure the focus just gained is given back,
            // so focus is not held without recording.
            if (mReverbControlNative.startRecord(mRecorderId) == 0) {
                mStarted = true;
                onStartReverb();
            } else {
                mAudioManager.abandonAudioFocus(this);
                result = false;
            }
        }
        return result;
    }

    /**
     * Returns false when not started; otherwise tears down in order: restore audio settings and
     * ASR, release focus, stop the native recorder, clear mStarted.
     */
    public boolean stopReverb() {
        boolean result = false;
        if (mStarted) {
            onStopReverb();
            mAudioManager.abandonAudioFocus(this);
            mReverbControlNative.stopRecord(mRecorderId);
            mStarted = false;
            result = true;
        }
        return result;
    }

    /**
     * Gives up audio focus before pausing, and mStarted stays true, so stopReverb still works from
     * the paused state; the result reflects only whether the native pause returned 0.
     */
    public boolean pauseReverb() {
        boolean result = false;
        if (mStarted) {
            onPauseReverb();
            if (mReverbControlNative.pauseRecord(mRecorderId) == 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * onResumeReverb does nothing, so audio focus is not requested again here; success means the
     * native resume returned 0.
     */
    public boolean resumeReverb() {
        boolean result = false;
        if (mStarted) {
            onResumeReverb();
            if (mReverbControlNative.resumeRecord(mRecorderId) == 0) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Uninitialize audio device.
     * @return whether successfully.
     */
    public boolean closeDevice() {
        // Unbinding and unregistering always happen; the native close is tried only if a recorder
        // id was obtained, and true also needs it to return 0.
        disconnectASRService();
        releaseAudioVolume();
        return mRecorderId >= 0 && mReverbControlNative.closeDevice(mRecorderId) == 0;
    }

    private void onResumeReverb() {
    }

    private void onPauseReverb() {
        mAudioManager.abandonAudioFocus(this);
    }

    /**
     * Clamps to 0..100 and divides by 100: 75 gives 0.75, 150 gives 1.0, -5 gives 0.0.
     */
    private float percentToScale(int percent) {
        return Math.max(0, Math.min(percent, 100)) / 100.0f;
    }

    /**
     * Change voice volume.
     * @param volume New volume between 0 ~ 100.
     */
    public void changeVoiceVolume(int volume) {
        mVoiceVolume = percentToScale(volume);
        // Sent with whatever mRecorderId holds, including -1 before createReverb.
        mReverbControlNative.changeVoiceVolume(mRecorderId, mVoiceVolume);
    }

    /**
     * Change music volume.
     * @param volume New music volume between 0 ~ 100.
     */
    public void changeMusicVolume(int volume) {
        mMusicVolume = percentToScale(volume);
        mReverbControlNative.changeMusicVolume(mRecorderId, mMusicVolume);
    }

    /**
     * Return current audio input type.
     * @return Current input type.
     */
    public int getAudioSource() {
        return mReverbControlNative.getCurrentInputType();
    }

    /**
     * whether external USB mic is available.
     * @return true if external usb mic is available.
     */
    public boolean isExternalUsbMicAvalible() {
        return mReverbControlNative.isUsbMicAvalible();
    }

    /**
     * whether remote control mic is available.
     * @return true if remote control mic is available.
     */
    public boolean isRcMicAvalible() {
        return mReverbControlNative.isRcMicAvalible();
    }

    /**
     * Change audio reverb type.
     * @param reverbType Reverb type.
     * @return result of the native call.
     */
    public int changeReverbType(int reverbType) {
        return mReverbControlNative.changeEffect(mRecorderId, reverbType);
    }

    /**
     * Change effect param.
     * @param param param type, can only be kEffectParamReverb now.
     * @param val param value.
     * @return result of the native call.
     */
    public int changeEffectParam(int param, int val) {
        return mReverbControlNative.changeEffectParam(mRecorderId, param, val);
    }

    /**
     * Show maximum value of a certain audio setting.
     * @param  param audio setting key.
     * @return audio setting value.
     */
    public int getEffectParamMax(int param) {
        return mReverbControlNative.getEffectParamMax(mRecorderId, param);
    }

    /**
     * Show minimum value of a certain audio setting.
     * @param param audio setting key.
     * @return audio setting value.
     */
    public int getEffectParamMin(int param) {
        return mReverbControlNative.getEffectParamMin(mRecorderId, param);
    }

    /**
     * Get current effect parameter value.
     * @param param Effect parameter type, can only be kEffectParamReverb now.
     * @return the value.
     */
    public int getEffectParamValue(int param) {
        return mReverbControlNative.getEffectParamVal(mRecorderId, param);
    }

    /**
     * Return avalible effect parameters which can be changed.
     * @return effect parameters.
     */
    public List<Integer> getAvalibleEffectParam() {
        // Builds a new list on each call, holding only kEffectParamReverb.
        ArrayList<Integer> params = new ArrayList<Integer>();
        params.add(kEffectParamReverb);
        return params;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        Log.i(TAG, "audio focus changed: " + focusChange);
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                Log.i(TAG, "com.yunos.tv.karaoke.audio focus got");
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                Log.i(TAG, "Audio Focus lost, going to stop record.");
                // Only a permanent loss stops native recording; mStarted is left true, so a later
                // stopReverb still restores ASR and releases focus. Execution then carries on into
                // the default log.
                mReverbControlNative.stopRecord(mRecorderId);
            default:
                Log.i(TAG, "Audio Focus change: " + focusChange);
                break;
        }
    }

    /**
     * Register device state change listener.
     * @param listener Listener, won't be registered twice.
     */
    public void registerDeviceStatusListener(DeviceStatusListener listener) {
        mReverbControlNative.registerDeviceStatusListener(listener);
    }

    /**
     * Unregister device state listener.
     * @param listener Listener, won't be free if not registered before.
     */
    public void unregisterDeviceStatusListener(DeviceStatusListener listener) {
        mReverbControlNative.unregisterDeviceStatusListener(listener);
    }

    /**
     * The set ignores duplicates, so a listener is told once per change however often it is added.
     */
    public void registerVolumeChangeListener(VolumeChangeListener listener) {
        mVolumeListeners.add(listener);
    }

    public void unregisterVolumeChangeListener(VolumeChangeListener listener) {
        if (mVolumeListeners.contains(listener)) {
            mVolumeListeners.remove(listener);
        }
    }
}
