package com.iflytek.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.iflytek.app.BaseApplication;

/**
 * Features that depend on the microphone. The box tells of its microphone by the broadcasts
 * com.cmcc.intent.action.MICPHONE_PLUG_IN / MICPHONE_UNPLUG: from init on, the last one seen (or
 * the box's sticky one) decides; before any, the remote's microphone counts as plugged in.
 * Scoring needs a microphone.
 */
public final class FeatureConfig {

    private static final String ACTION_PLUG_IN = "com.cmcc.intent.action.MICPHONE_PLUG_IN";
    private static final String ACTION_UNPLUG = "com.cmcc.intent.action.MICPHONE_UNPLUG";

    private static volatile boolean micPluggedIn = true;
    private static boolean hasAudioInput;
    private static Context watched;

    private static final BroadcastReceiver watcher = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            micPluggedIn = ACTION_PLUG_IN.equals(intent.getAction());
        }
    };

    private FeatureConfig() {
    }

    public static synchronized void init() {
        Context context = BaseApplication.globalContext();
        if (context == null) return;
        if (watched != context) {
            watched = context;
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_PLUG_IN);
            filter.addAction(ACTION_UNPLUG);
            Intent sticky = context.registerReceiver(watcher, filter);
            micPluggedIn = sticky == null || ACTION_PLUG_IN.equals(sticky.getAction());
        }
        hasAudioInput = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
    }

    public static boolean isMicPluggedIn() {
        return micPluggedIn;
    }

    /** A microphone is plugged in and the system has an audio input to record it. */
    public static boolean isMicPluggedInAudio() {
        return micPluggedIn && hasAudioInput;
    }

    public static boolean isEvaluateEnabled() {
        return micPluggedIn;
    }

    /** This build has the tone key and the result page. */
    public static boolean isFullFeatured() {
        return true;
    }
}
