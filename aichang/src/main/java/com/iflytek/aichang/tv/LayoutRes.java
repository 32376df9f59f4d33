/*
 * Re-exports R.layout ids as static int constants for the activity, fragment, dialog, popup and
 * list layouts that screens inflate. Each value is only an id: turning it into views still needs a
 * LayoutInflater or setContentView, plus a parent and context supplied by the caller.
 */
package com.iflytek.aichang.tv;

/** R.layout: the layouts the screens inflate. */
public final class LayoutRes {
    /**
     * The activity_ ids name whole-screen layouts; the entries after them name fragment, dialog,
     * popup and list layouts. All of them come from the same R.layout id space, so a name can
     * appear only once here.
     */
    public static final int activity_choose_song = R.layout.activity_choose_song;
    public static final int activity_ordinary_challenge = R.layout.activity_ordinary_challenge;
    public static final int activity_playlist = R.layout.activity_playlist;
    public static final int activity_sing_result = R.layout.activity_sing_result;
    public static final int activity_singer_detail = R.layout.activity_singer_detail;
    public static final int activity_song_list = R.layout.activity_song_list;
    public static final int activity_upgrade = R.layout.activity_upgrade;
    public static final int activity_usercenterlogin = R.layout.activity_usercenterlogin;
    public static final int choose_song_fragment = R.layout.choose_song_fragment;
    public static final int dialog_alert_exit_layout = R.layout.dialog_alert_exit_layout;
    public static final int dialog_play_retry = R.layout.dialog_play_retry;
    public static final int fragment_datatime = R.layout.fragment_datatime;
    public static final int iflytek_keypad_popupwindow = R.layout.iflytek_keypad_popupwindow;
    public static final int layout_frame_play_list = R.layout.layout_frame_play_list;
    public static final int layout_play_list = R.layout.layout_play_list;
    public static final int my_cover_fragment = R.layout.my_cover_fragment;
    public static final int my_friends_fragment = R.layout.my_friends_fragment;
    public static final int mypager_activity_layout = R.layout.mypager_activity_layout;
    public static final int otherpager_activity_layout = R.layout.otherpager_activity_layout;
    public static final int photo_album_activity = R.layout.photo_album_activity;
    public static final int playback_layout = R.layout.playback_layout;
    /**
     * A layout removed from the resources makes its line fail to compile, which keeps this list
     * and the layout files in step.
     */
    public static final int tmall_fragment_setting = R.layout.tmall_fragment_setting;
    public static final int tmall_settings_activity = R.layout.tmall_settings_activity;

    private LayoutRes() {
    }
}
