/*
 * Reads and writes user settings in two SharedPreferences files: one named after the package,
 * reached through getPrefs, and the context's default preferences. Each setting pairs a key
 * constant with a getter that supplies a default and with a setter. Enum values are stored as
 * their toString text and turned back into enums through each enum's own conversion method.
 */
package tv.pelbevex.migu.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import tv.pelbevex.migu.playback.AudioPlaybackService.AudioQuality;
import tv.pelbevex.migu.playback.AudioPlaybackService.PlaybackMode;
import tv.pelbevex.migu.playback.PlayerOverlay.LyricShowType;

public class PreferenceStore {

    /**
     * This is a MODE_PRIVATE store named after the package. It is separate from the default
     * preferences used for playback mode, playback rate and download id, so a key written in one
     * file cannot be read from the other.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    private static final String KEY_FIRST_IN_DIY = "first_in_diy";
    public static boolean isFirstInDiy(Context context) {
        // Reads false until markFirstInDiy has run, and true from then on; nothing here resets it.
        return getPrefs(context).getBoolean(KEY_FIRST_IN_DIY, false);
    }
    public static void markFirstInDiy(Context context) {
        getPrefs(context).edit().putBoolean(KEY_FIRST_IN_DIY, true).apply();
    }

    /**
     * This key holds the playback mode, and reads default to SHUFFLE's text.
     */
    private static final String KEY_PROFILE = "pref_playback_mode";
    public static PlaybackMode getPlaybackMode(Context context) {
        return PlaybackMode.toPlaybackMode(PreferenceManager.getDefaultSharedPreferences(context)
                .getString(KEY_PROFILE, PlaybackMode.SHUFFLE.toString()));
    }
    public static void setPlaybackMode(Context context, PlaybackMode playbackMode) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putString(KEY_PROFILE, playbackMode.toString()).apply();
    }

    private static final String KEY_LYRIC_SHOW_TYPE = "pref_lyric_show_type";
    public static LyricShowType getLyricShowType(Context context) {
        return LyricShowType.toLyricShowType(getPrefs(context)
                .getString(KEY_LYRIC_SHOW_TYPE, LyricShowType.SINGLE_LINE.toString()));
    }
    public static void setLyricShowType(Context context, LyricShowType type) {
        getPrefs(context).edit().putString(KEY_LYRIC_SHOW_TYPE, type.toString()).apply();
    }

    private static final String KEY_SHOW_SUBSCRIBE_TIP = "pref_show_subscribe_tip";
    public static boolean isShowSubscribeTip(Context context) {
        // Defaults to true, so the tip shows until setShowSubscribeTip stores false.
        return getPrefs(context).getBoolean(KEY_SHOW_SUBSCRIBE_TIP, true);
    }
    public static void setShowSubscribeTip(Context context, boolean show) {
        getPrefs(context).edit().putBoolean(KEY_SHOW_SUBSCRIBE_TIP, show).apply();
    }

    private static final String KEY_PLAYBACK_RATE = "pref_playback_rate";
    public static AudioQuality getPlaybackRate(Context context) {
        return AudioQuality.toAudioQuality(PreferenceManager.getDefaultSharedPreferences(context)
                .getString(KEY_PLAYBACK_RATE, AudioQuality.NQ.toString()));
    }
    public static void setPlaybackRate(Context context, AudioQuality audioQuality) {
        // Uses commit, which writes synchronously and blocks the caller, unlike the apply used by
        // the other setters.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putString(KEY_PLAYBACK_RATE, audioQuality.toString()).commit();
    }

    private static final String KEY_DOWNLOAD_ID = "pref_download_id";
    public static void setDownloadId(Context context, long downloadId) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putLong(KEY_DOWNLOAD_ID, downloadId).apply();
    }
    public static long getDownloadId(Context context) {
        // -1 means no download id has been stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(KEY_DOWNLOAD_ID, -1L);
    }

}
