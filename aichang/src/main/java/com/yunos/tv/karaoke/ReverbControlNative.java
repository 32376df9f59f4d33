/*
 * Bridges Java and the DirectAudio native library: its package-private native methods open, drive
 * and close a recorder identified by the int id that openDevice returns, and set source, sink,
 * volumes and effect parameters on it. Native code calls back into inputDeviceStateChange to
 * report devices being plugged or unplugged, and each report fans out to every registered
 * DeviceStatusListener. isCurrentActivityInFront reports whether this app's package is running in
 * a foreground process.
 */
package com.yunos.tv.karaoke;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Interface of JNI DirectAudio APIs.
 */
public class ReverbControlNative {
    static {
        System.loadLibrary("DirectAudio");
    }
    public static final int AUDIO_SOURCE_USB = 1;
    public static final int AUDIO_SOURCE_RC = 2;
    public static final int AUDIO_SOURCE_MUTED = 3;


    public static final int AUDIO_SINK_HDMI = 2;
    public static final int AUDIO_SINK_AV = 3;
    public static final int AUDIO_SINK_AV_HDMI = 4;
    public static final String TAG = "ReverbControllerNative";
    /**
     * Guarded by its own monitor in register, unregister and inputDeviceStateChange, so native
     * callback threads and other callers can use it at the same time.
     */
    private HashSet<DeviceStatusListener> listeners;
    private final Context mContext;
    private final ActivityManager mActivityManger;

    public ReverbControlNative(Context context) {
        mContext = context;
        listeners = new HashSet<DeviceStatusListener>();
        mActivityManger = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * Register device state change listener.
     * @param listener Listener, won't be registered twice.
     */
    void registerDeviceStatusListener(DeviceStatusListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * Unregister device state listener.
     * @param listener Listener, won't be free if not registered before.
     */
    void unregisterDeviceStatusListener(DeviceStatusListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Listeners run while the lock is held; a listener that registers or unregisters from inside
     * its callback changes the set during iteration, and the HashSet iterator then throws
     * ConcurrentModificationException.
     */
    public void inputDeviceStateChange(int type, boolean isPlugged) {
        // Called from native code when an input device is plugged or unplugged.
        Log.d(TAG, "inputStateChange: sourceType: " + type + " isPlugin: " + isPlugged);
        synchronized (listeners) {
            Iterator<DeviceStatusListener> it = listeners.iterator();
            while (it.hasNext()) {
                DeviceStatusListener listener = it.next();
                listener.onInputDeviceStatusChanged(type, isPlugged);
            }
        }
    }

    public boolean isCurrentActivityInFront() {
        boolean ret = false;
        String packageName = mContext.getApplicationInfo().packageName;
        List<ActivityManager.RunningAppProcessInfo> apps =
            mActivityManger.getRunningAppProcesses();
        // A package matches when any process at foreground importance lists it in pkgList; the
        // break leaves only the inner loop, so the scan goes on over the remaining processes
        // without changing the result.
        for (ActivityManager.RunningAppProcessInfo app : apps) {
            if (app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                for (String pkg : app.pkgList) {
                    if (TextUtils.equals(pkg, packageName)) {
                        ret = true;
                        break;
                    }
                }
            }
        }
        if (!ret) {
            Log.i(TAG, "Package " + packageName + " not in front, stop the mixer.");
        }
        return ret;
    }

    // Native API.
    native void setMasterVolume(int volume);
    native int getEffectParamVal(int id, int param);
    native int getEffectParamMin(int id, int param);
    native int getEffectParamMax(int id, int param);
    native int setSink(int recorderId, int val);
    native int setSource(int recorderId, int val);
    native int changeEffect(int recorderId, int val);
    native int changeEffectParam(int recorderId, int param, int val);
    native int changeVoiceVolume(int recorderId, float volume);
    native int changeMusicVolume(int recorderId, float volume);
    /**
     * Returns the recorder id passed to the other calls; KaraokeController treats a negative value
     * as failure.
     */
    native int openDevice(int source, int sink);
    native int closeDevice(int recorderId);
    /**
     * KaraokeController treats a return of 0 from start, pause, resume and close as success.
     */
    native int startRecord(int recorderId);
    native int pauseRecord(int recorderId);
    native int resumeRecord(int recorderId);
    native int stopRecord(int recorderId);
    native int getCurrentInputType();
    native boolean isUsbMicAvalible();
    native boolean isRcMicAvalible();
}
