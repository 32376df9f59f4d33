package com.iflytek.challenge.player;

/**
 * What the singing screen and the lyrics read from the song's player.
 */
public interface Player {

    /** Position in ms. */
    long getCurrentPosition();

    /** Length in ms. */
    long getDuration();

    boolean isPlaying();

    boolean isPaused();

    /** Audio tracks of the song (original and accompaniment when two). */
    int getTrackCount();

    /** Whether original/accompaniment switch while playing, without a restart. */
    boolean supportsLiveSwitch();
}
