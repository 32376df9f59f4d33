package com.iflytek.config;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.iflytek.app.BaseApplication;

/**
 * Features that depend on the microphone. init reads the box's last microphone broadcast
 * (com.cmcc.intent.action.MICPHONE_PLUG_IN / MICPHONE_UNPLUG, sticky); with none sent yet the
 * remote's microphone counts as plugged in. Scoring needs a microphone.
 */
public final class FeatureConfig {

    private static final String ACTION_PLUG_IN = "com.cmcc.intent.action.MICPHONE_PLUG_IN";
    private static final String ACTION_UNPLUG = "com.cmcc.intent.action.MICPHONE_UNPLUG";

    private static boolean micPluggedIn = true;
    private static boolean micPluggedInAudio = false;

    private FeatureConfig() {
    }

    public static void init() {
        Context context = BaseApplication.globalContext();
        if (context == null) return;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PLUG_IN);
        filter.addAction(ACTION_UNPLUG);
        Intent last = null;
        try {
            last = context.registerReceiver(null, filter);
        } catch (RuntimeException e) {
            // no sticky broadcasts here
        }
        micPluggedIn = last == null || ACTION_PLUG_IN.equals(last.getAction());
        micPluggedInAudio = micPluggedIn
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
    }

    public static boolean isMicPluggedIn() {
        return micPluggedIn;
    }

    /** A microphone is plugged in and the system has an audio input to record it. */
    public static boolean isMicPluggedInAudio() {
        return micPluggedInAudio;
    }

    public static boolean isEvaluateEnabled() {
        return micPluggedIn;
    }

    /** This build has the tone key and the result page. */
    public static boolean isFullFeatured() {
        return true;
    }
}
