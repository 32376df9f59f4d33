package com.iflytek.config;

import android.os.Build;

import com.zalritix.tv.sdk.pqa.common.MobConstants;

/**
 * The build's and the device's fixed flags. The Tmall MagicBox has its own karaoke controller,
 * recorder and audio output; every other box is a set-top box with the plain recorder.
 */
public final class AppConfig {

    /** Tmall MagicBox: same test as ReqBaseParamManager's channel name. */
    public static final boolean isTmall = "Tmall".equals(Build.MANUFACTURER)
            && Build.MODEL != null && Build.MODEL.startsWith("MagicBox");

    public static boolean isSetTopBox = true;
    public static boolean supportSpeech = true;
    /** Off: choosing "login" opens the login screen rather than the phone binding. */
    public static boolean loginBypassed = false;

    public static boolean karaokeEnabled = isTmall;
    public static boolean enableEventBus = isTmall;
    public static boolean audioSettingsEnabled = isTmall;
    public static boolean useTmallRecorder = isTmall;
    public static boolean isISing = false;
    public static boolean useISingRecorder = false;
    public static boolean usePcmRecorder = false;
    public static boolean lowMicVolume = false;

    public static boolean animationDisabled = false;
    public static boolean lowPerformanceMode = false;
    public static boolean lyricsAtBottom = false;
    public static boolean slowSlideShow = false;

    private AppConfig() {
    }

    /** The analytics channel id of the karaoke app. */
    public static int getAppChannel() {
        return MobConstants.karaoke;
    }
}
