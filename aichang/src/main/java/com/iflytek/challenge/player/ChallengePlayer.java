/*
 * Wraps Android's MediaPlayer behind the Player and IMediaPlayer interfaces and hands listeners
 * this wrapper instead of the MediaPlayer. Calls go setDataSource, prepareAsync, then start. The
 * prepared, paused and released flags gate the rest: before preparation, position, duration and
 * track queries give 0 or empty, and stop and seek do not touch MediaPlayer. release works once
 * and tells the PlaybackListener.
 */
package com.iflytek.challenge.player;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The song player, over Android's MediaPlayer (the ijkplayer it was made for is not to be had). Its
 * listeners take ijkplayer's types and get this player as the IMediaPlayer.
 */
public class ChallengePlayer implements Player, IMediaPlayer {

    /**
     * Protected so a subclass can set MediaPlayer's own listeners directly.
     */
    protected final MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Kept only for isStreaming.
     */
    private String dataSource;
    /**
     * Set in the prepared callback, cleared by stop and release.
     */
    private boolean prepared = false;
    private boolean paused = false;
    private boolean released = false;
    private PlaybackListener playbackListener;

    public void setDataSource(String path) throws IOException {
        dataSource = path;
        mediaPlayer.setDataSource(path);
    }

    public void prepareAsync() {
        // Installed here, not in setOnPreparedListener, so prepared is true before the
        // IMediaPlayer listener runs, whatever order the setters are called in.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                ChallengePlayer.this.onPrepared();
            }
        });
        mediaPlayer.prepareAsync();
    }

    /** Called once the media is prepared. */
    protected void onPrepared() {
        if (preparedListener != null) {
            preparedListener.onPrepared(this);
        }
    }

    /**
     * Held here rather than given to MediaPlayer; onPrepared forwards to it, so a subclass
     * overriding onPrepared decides whether it is called.
     */
    private IMediaPlayer.OnPreparedListener preparedListener;

    public void setOnPreparedListener(final IMediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(final IMediaPlayer.OnCompletionListener listener) {
        // null clears MediaPlayer's listener; otherwise the wrapper passes this player as the
        // source.
        mediaPlayer.setOnCompletionListener(listener == null ? null : new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion(ChallengePlayer.this);
            }
        });
    }

    public void setOnErrorListener(final IMediaPlayer.OnErrorListener listener) {
        mediaPlayer.setOnErrorListener(listener == null ? null : new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The returned value goes back to MediaPlayer, which calls the completion listener
                // when it is false.
                return listener.onError(ChallengePlayer.this, what, extra);
            }
        });
    }

    public void setOnInfoListener(final IMediaPlayer.OnInfoListener listener) {
        mediaPlayer.setOnInfoListener(listener == null ? null : new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return listener.onInfo(ChallengePlayer.this, what, extra);
            }
        });
    }

    public void setPlaybackListener(PlaybackListener listener) {
        playbackListener = listener;
    }

    public void setDisplay(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
    }

    public void start() {
        mediaPlayer.start();
        paused = false;
    }

    public void pause() {
        // paused turns true only when playback was actually running.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            paused = true;
        }
    }

    public void stop() {
        // A stopped MediaPlayer must be prepared again before start, so prepared is cleared and
        // position and duration read 0 until then.
        if (prepared) {
            mediaPlayer.stop();
        }
        prepared = false;
        paused = false;
    }

    public void seekTo(long msec) {
        if (prepared) {
            // Negative positions become 0; the long is cast to MediaPlayer's int milliseconds.
            mediaPlayer.seekTo((int) Math.max(0, msec));
        }
    }

    public void setVolume(float volume) {
        mediaPlayer.setVolume(volume, volume);
    }

    /** Makes the given audio track (0-based among the audio tracks) the one heard. */
    public void selectAudioTrack(int audioIndex) {
        MediaPlayer.TrackInfo[] tracks = trackInfo();
        // i walks all tracks, n counts only audio ones: for video, audio, audio and audioIndex 1,
        // track 2 is selected; an index past the audio tracks selects nothing.
        for (int i = 0, n = 0; i < tracks.length; i++) {
            if (tracks[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO && n++ == audioIndex) {
                mediaPlayer.selectTrack(i);
                return;
            }
        }
    }

    public void release() {
        if (released) {
            return;
        }
        // Set before release so a second call returns early and the listener is told once.
        released = true;
        prepared = false;
        paused = false;
        mediaPlayer.release();
        if (playbackListener != null) {
            playbackListener.onReleased(this);
        }
    }

    public boolean isStreaming() {
        // A null source or any other scheme, such as a file path, counts as not streaming.
        return dataSource != null && (dataSource.startsWith("http://") || dataSource.startsWith("https://")
                || dataSource.startsWith("rtsp://"));
    }

    @Override
    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    @Override
    public boolean isPaused() {
        return prepared && paused;
    }

    @Override
    public int getTrackCount() {
        // Counts audio tracks only, so a song with original and accompaniment gives 2; 0 before
        // preparation.
        int count = 0;
        for (MediaPlayer.TrackInfo info : trackInfo()) {
            if (info.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                count++;
            }
        }
        return count;
    }

    private MediaPlayer.TrackInfo[] trackInfo() {
        if (!prepared) {
            // An empty array rather than null lets callers loop without checks.
            return new MediaPlayer.TrackInfo[0];
        }
        try {
            MediaPlayer.TrackInfo[] info = mediaPlayer.getTrackInfo();
            return info == null ? new MediaPlayer.TrackInfo[0] : info;
        } catch (RuntimeException e) {
            return new MediaPlayer.TrackInfo[0];
        }
    }

    /** MediaPlayer changes tracks only with a restart of the song. */
    @Override
    public boolean supportsLiveSwitch() {
        return false;
    }
}
