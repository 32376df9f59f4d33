package com.iflytek.challenge.player;

import android.media.MediaPlayer;

/**
 * The player of a local MV file: the same MediaPlayer, whose listeners take MediaPlayer's own types.
 */
public class LocalVideoPlayer extends ChallengePlayer {

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mediaPlayer.setOnCompletionListener(listener);
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        mediaPlayer.setOnErrorListener(listener);
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        mediaPlayer.setOnInfoListener(listener);
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        mediaPlayer.setOnBufferingUpdateListener(listener);
    }
}
