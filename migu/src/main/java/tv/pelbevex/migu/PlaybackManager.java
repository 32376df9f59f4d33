/*
 * Lazy singleton that binds to AudioPlaybackService and forwards playback commands and queries to
 * it. connect binds through the application context. When the binding completes, the
 * ServiceConnection stores the service, sets bound and calls the ready listener; only after that
 * do the forwarding methods act. Until then, commands are ignored and queries return fallbacks
 * such as null, -1, 0, RepeatAll or NQ. disconnect releases the player, unbinds and starts a new
 * time-based session id.
 */
package tv.pelbevex.migu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import tv.pelbevex.migu.playback.AudioPlaybackService;
import tv.pelbevex.migu.playback.LyricParser;
import tv.pelbevex.migu.playback.MusicActivity;
import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;

/**
 * 播放音频的实例
 */
public class PlaybackManager {
    private static PlaybackManager instance;
    private String playlistId;
    private String sourceTag;

    private AudioAlbumEntry album;
    private AudioAlbumEntry currentAlbum;

    private String sessionId;
    private AudioPlaybackService playbackService;
    private Context appContext;
    private boolean bound = false;

    private PlaybackReadyListener readyListener;

    public boolean userPaused = false;


    private PlaybackManager() {
    }

    public static PlaybackManager getInstance() {
        Log.e("******", "8");
        if (null == instance)
            instance = new PlaybackManager();
        return instance;
    }

    /**
     * 设置播放的音频的所属的专辑
     *
     * @param album
     */
    public void setAlbum(AudioAlbumEntry album) {
        // Only stored here. playAlbum keeps its own currentAlbum, so this value and
        // getCurrentAlbum can differ.
        this.album = album;
    }

    public AudioAlbumEntry getAlbum() {
        return album;
    }

    /**
     * 设置播放的过程中的音频质量
     */
    public void setPlaybackQuality(AudioPlaybackService.AudioQuality quality) {
        // Ignored while not connected. The quality is not kept for a later connection.
        if (isConnected()) {
            playbackService.setQuality(quality);
        }
    }

    /**
     * 播放的过程中的监听
     */
    public void setReadyListener(PlaybackReadyListener listener) {

        readyListener = listener;
    }

    public String getBackgroundUrl() {
        // Falls back to the first default background when nothing has been played or the album has
        // no backgrounds; otherwise uses the album's first background.
        return null == currentAlbum || null == currentAlbum.backgrounds
                || currentAlbum.backgrounds.size() <= 0 ? MusicActivity.defaultBackgrounds[0]
                : currentAlbum.backgrounds.get(0);
    }

    public void connect(Context context) {
        // Binds when either the service reference is missing or the bound flag is false. If
        // already connected, it only reports readiness, so the listener fires in both paths: after
        // binding in the first, immediately in the second.
        if (playbackService == null || !bound) {
            // The application context is kept so the binding does not depend on the calling
            // screen, and so unbindService later uses the same context.
            appContext = context.getApplicationContext();
            Intent playIntent = new Intent(appContext, AudioPlaybackService.class);
            appContext.bindService(playIntent, connection,
                    Context.BIND_AUTO_CREATE);
        } else if (readyListener != null) {
            readyListener.onReady();
        }
    }

    public void disconnect() {
        // Does nothing if the service never connected. bound is not reset here, but with
        // playbackService null, isConnected still returns false.
        if (playbackService != null && appContext != null) {
            playbackService.releasePlayer();
            appContext.unbindService(connection);
            playbackService = null;
            currentAlbum = null;
            // A fresh time-based id separates later playback from the session that just ended.
            sessionId = "" + System.currentTimeMillis();
            readyListener = null;
        }
    }

    public boolean isConnected() {
        boolean ready = playbackService != null || bound;
        // Connected means both that a service reference exists and that the bound flag is set.
        return playbackService != null && bound;
    }

    /**
     * 获取播放的id
     */
    public String getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    /**
     * 设置播放当前的专辑
     */
    public void playAlbum(AudioAlbumEntry album, int songIndex) {
        if (isConnected()) {
            playbackService.playAlbum(album, songIndex);
            // currentAlbum changes only when the command actually reached the service.
            this.currentAlbum = album;
        }
    }

    public AudioAlbumEntry getCurrentAlbum() {
        return currentAlbum;
    }

    public void setSessionId(String sessionId) {
        // Null becomes "". Before any set call or disconnect, the field is still null.
        this.sessionId = null == sessionId ? "" : sessionId;
    }

    /**
     * 存储的 id
     */
    public String getSessionId() {
        return sessionId;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public String getSourceTag() {
        return sourceTag;
    }

    /**
     * 获取当前播放的音频信息
     */
    public AudioAlbumEntry.Audio getCurrentAudio() {
        return isConnected() ? playbackService.getCurrentAudio() : null;
    }

    /**
     * 当前音频的歌名、歌手和歌词
     */
    public LyricParser getTrackInfo() {
        AudioAlbumEntry.Audio audio = getCurrentAudio();
        // Wraps the song name, singer and lyric of the current audio. Returns null when not
        // connected or when nothing is current.
        return audio != null ? new LyricParser(audio.SONG_NAME, audio.SINGER_NAME, audio.lyric)
                : null;
    }

    public boolean isPaused() {

        return isConnected() && playbackService.isPreparing();
    }

    public boolean isPlaying() {
        return isConnected() && playbackService.isPlaying();
    }

    public boolean isFinished() {
        return isConnected() && playbackService.isPaused();
    }

    public void pause() {
        if (isConnected()) {
            playbackService.pause();
        }
    }

    public void resume() {
        // Starts playback only if connected, the user has not paused, and the service is not
        // already playing. Setting userPaused therefore blocks this automatic resume.
        if (isConnected() && !userPaused && playbackService.isPlaying() != true)
            playbackService.play();
    }

    public void togglePlayPause() {
        if (isConnected()) {
            playbackService.togglePlayPause();
        }
    }

    public void stop() {
        if (isConnected()) {
            playbackService.stop();
        }
    }

    public void playNext() {
        if (isConnected()) {
            playbackService.next();
        }
    }

    public void playPrevious() {
        if (isConnected()) {
            playbackService.previous();
        }

    }

    public void seekTo(int value) {
        if (isConnected()) {
            playbackService.seekTo(value);
        }
    }

    public int getPosition() {
        return isConnected() ? playbackService.getDuration() : -1;
    }

    public int getDuration() {
        return isConnected() ? playbackService.getCurrentPosition() : -1;
    }

    /**
     * 播放当前音频列表中的第index首
     */
    public void playTrackAt(int index) {
        if (isConnected()) {
            playbackService.playIndex(index);
        }
    }

    public void setPlaybackListener(AudioPlaybackService.PlaybackListener playbackListener) {
        if (isConnected()) {
            // A listener passed in before connecting is dropped, so it has to be set again after
            // onReady.
            playbackService.setPlaybackListener(playbackListener);
        }
    }

    public int getBufferPercent() {
        return isConnected() ? playbackService.getCurrentIndex() : 0;
    }

    public AudioPlaybackService.PlaybackMode getRepeatMode() {
        return isConnected() ? playbackService.getPlaybackMode()
                : AudioPlaybackService.PlaybackMode.RepeatAll;
    }

    public void setRepeatMode(AudioPlaybackService.PlaybackMode mode) {
        if (isConnected()) {
            playbackService.setPlaybackMode(mode);
        }
    }

    /**
     * 当前播放的音频质量
     */
    public AudioPlaybackService.AudioQuality getPlaybackQuality() {
        return isConnected() ? playbackService.getQuality() : AudioPlaybackService.AudioQuality.NQ;
    }

    /**
     * 获取当前的播放质量
     */
    public AudioPlaybackService.AudioQuality getCurrentQuality() {
        AudioAlbumEntry.Audio audio = getCurrentAudio();
        // Reads the quality recorded on the current audio itself, whereas getPlaybackQuality asks
        // the service for its setting.
        return audio != null ? audio.mPlaybackQuality : AudioPlaybackService.AudioQuality.NQ;
    }

    private ServiceConnection connection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            AudioPlaybackService.LocalBinder binder = (AudioPlaybackService.LocalBinder) iBinder;
            // This cast only works for a local binder from the same process.
            playbackService = binder.getService();
            bound = true;

            if (readyListener != null) {
                readyListener.onReady();
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            // Android calls this when the service connection is lost, not on unbindService.
            // Clearing both fields makes isConnected return false.
            playbackService = null;
            bound = false;
        }
    };

    public interface PlaybackReadyListener {
        void onReady();
    }
}
