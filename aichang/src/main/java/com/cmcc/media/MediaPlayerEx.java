/*
 * Declares audio channel switching and an immediate track-selection check for a player.
 */
package com.cmcc.media;

public interface MediaPlayerEx {
    public enum CHANNEL {LEFT,RIGHT,CENTER};
    public MediaPlayerEx.CHANNEL switchChannel(MediaPlayerEx.CHANNEL channel) ;
    public boolean canSelectTrackImmediately();
}
