package com.iflytek.challenge.player;

/**
 * Told when a player has released its media.
 */
public interface PlaybackListener {
    void onReleased(Player player);
}
