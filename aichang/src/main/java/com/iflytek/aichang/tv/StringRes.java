/*
 * Re-exports R.string ids as static int constants for the hints, errors and tips that screens
 * show. A value becomes text only through Context.getString or TextView.setText(int), the way
 * SongListPagerAdapter uses column_no_songs and request_error.
 */
package com.iflytek.aichang.tv;

/** R.string: the texts the screens show. */
public final class StringRes {
    public static final int column_no_songs = R.string.column_no_songs;
    public static final int current_song = R.string.current_song;
    public static final int get_auth_waittime = R.string.get_auth_waittime;
    public static final int micphone_not_plug_in = R.string.micphone_not_plug_in;
    public static final int micphone_not_plug_in_audio = R.string.micphone_not_plug_in_audio;
    public static final int play_over_hint = R.string.play_over_hint;
    public static final int request_error = R.string.request_error;
    /**
     * request_faill and request_error are two separate string resources; the name is kept exactly
     * as it is spelt in R.string.
     */
    public static final int request_faill = R.string.request_faill;
    public static final int speech_login_tip = R.string.speech_login_tip;
    public static final int speech_non_number_error = R.string.speech_non_number_error;
    public static final int speech_search_error_silent = R.string.speech_search_error_silent;
    public static final int speech_search_tip_song = R.string.speech_search_tip_song;
    public static final int unsupport_settop_box = R.string.unsupport_settop_box;
    public static final int unsupport_settop_box_mv = R.string.unsupport_settop_box_mv;

    private StringRes() {
    }
}
