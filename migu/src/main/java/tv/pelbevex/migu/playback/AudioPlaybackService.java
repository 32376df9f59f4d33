/*
 * Plays the tracks of an album through a single MediaPlayer, as a bound Android service that
 * tracks the player's lifecycle in PlayerState so player calls are only made in states that allow
 * them. A request runs from playAlbum through loadAudioList and resolveAudio (which picks the
 * index) to playAudio, which may first fetch play URLs from the web service, then through playUrl
 * to openPath2, which sets the data source and calls prepareAsync. onPrepared starts playback, and
 * onCompletion moves on to the next or the same track. audioList, currentIndex, currentAudio,
 * sourceReady and playerState are shared by all these steps. Progress, buffering, lyrics and
 * errors reach the client through PlaybackListener, while play and error events go to MusicAgent.
 */
package tv.pelbevex.migu.playback;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.zalritix.tv.sdk.pqa.MusicAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.PlaybackManager;
import tv.pelbevex.migu.util.AppUtils2;
import tv.pelbevex.migu.util.PreferenceStore;
import tv.pelbevex.migu.playback.util.ImageUrlUtil;
import tv.pelbevex.migu.playback.proxy.MediaCache;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.util.LogUtil;
import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;
import tv.pelbevex.migu.webservice.entry.ProductPlayUrlEntry;

/**
 * <p/>
 * 音乐播放的服务类
 */
public class AudioPlaybackService extends Service implements
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener
        , MediaPlayer.OnSeekCompleteListener {

    /**
     * Folder on external storage where MediaCache writes files when playUrl is asked to cache; the
     * direct path never touches it.
     */
    private static final String cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MediaProxy/files";
    private MediaPlayer player; //媒体播放器
    private Handler handler;
    /**
     * Mirrors the MediaPlayer lifecycle; play, pause, stop, seekTo and getDuration check it first,
     * because MediaPlayer throws IllegalStateException when called in the wrong state.
     */
    private PlayerState playerState = PlayerState.IDLE;
    private List<AudioAlbumEntry.Audio> audioList = new ArrayList<>();

    private AudioAlbumEntry.Audio currentAudio;  //当前播放歌曲
    /**
     * Index into audioList of the track being played; shuffle mode rewrites it in pickIndex.
     */
    private int currentIndex;
    private PlaybackListener playbackListener;

    // Has MediaPlayer been given a data source?
    private boolean sourceReady;

    private Random random;
    /**
     * Overwritten from PreferenceStore the first time initPlayer builds a player, so this default
     * only holds until onCreate runs.
     */
    private PlaybackMode playbackMode = PlaybackMode.SHUFFLE;
    private AudioQuality quality = AudioQuality.HQ;

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.debug("Client has been bound to AudioPlaybackService", "");

        // Return the communication channel to the service.
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.debug("Client has been unbound from AudioPlaybackService", "");

        // Returning false means onRebind is not called when a client binds again later.
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
        currentIndex = 0;
        // Builds the player at creation; openPath2 calls initPlayer again, which rebuilds the
        // player if releasePlayer has set it to null.
        initPlayer();
    }

    public void setPlaybackListener(PlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    /**
     * Only acts when no player exists. It reads mode and quality from preferences and registers
     * this service for all six MediaPlayer callbacks.
     */
    private void initPlayer() {
        if (player == null) {
            player = new MediaPlayer();
            playbackMode = PreferenceStore.getPlaybackMode(this);
            quality = PreferenceStore.getPlaybackRate(this);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setOnBufferingUpdateListener(this);
            player.setOnInfoListener(this);
            player.setOnSeekCompleteListener(this);
        }
    }

    /**
     * Does nothing unless a data source was set. It also drops the listener, so a client has to
     * call setPlaybackListener again after playback resumes.
     */
    public void releasePlayer() {
        LogUtil.debug("MediaPlayer stopMusicPlayer");
        if (null != player && sourceReady) {
            player.stop();
            player.release();
            player = null;
            playbackListener = null;
            sourceReady = false;
            setState(PlayerState.END);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system will not recreate the service after killing it; work only arrives through the
        // binder.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.debug("AudioPlaybackService onDestroy");
        // Drops pending work such as the delayed cache lookup posted by playUrl, so it cannot run
        // against a released player.
        handler.removeCallbacksAndMessages(null);
        if (null != player) {
            player.release();
            player = null;
            sourceReady = false;
            setState(PlayerState.END);
        }
    }

    private void setState(PlayerState state) {
        playerState = state;
    }

    /**
     * Picks a playlist id from the album's first background, or else from the first background of
     * the track at position, then stores the album and starts its track list.
     */
    public void playAlbum(AudioAlbumEntry album, int position) {
        if (album != null) {
            if (album.backgrounds != null && album.backgrounds.size() > 0)
                PlaybackManager.getInstance().setPlaylistId(album.backgrounds.get(0));
            else if (album.audios != null
                    && position >= 0
                    && album.audios.size() > position
                    && album.audios.get(position).BACKGROUNDS != null
                    && album.audios.get(position).BACKGROUNDS.size() > 0) {
                PlaybackManager.getInstance().setPlaylistId(album.audios.get(position).BACKGROUNDS.get(0));
            }
            this.album = album;
            loadAudioList(album.audios, position);
        }
    }

    /**
     * 加载歌曲列表数据并播放
     *
     * @param songs 将要播放的列表
     * @param index 列表的索引
     */
    private void loadAudioList(List<AudioAlbumEntry.Audio> songs, int index) {
        audioList = songs;
        currentIndex = index;
        currentAudio = resolveAudio(false);
        Gson g = new Gson();
        String songString = g.toJson(currentAudio);
        // Stores the chosen track as JSON in the app's music cache under its SONG_ID before
        // playback starts.
        MyApplication.musicCache.insertCachedAudio(currentAudio.SONG_ID, songString, "0");
        playAudio(currentAudio);
    }

    /**
     * next=false in SHUFFLE mode draws a new random index and stores it in currentIndex; every
     * other case returns currentIndex unchanged. For example, with 8 tracks nextInt(8) gives a
     * value from 0 to 7.
     */
    private int pickIndex(boolean next) {
        int index = 0;
        if (!next && playbackMode == PlaybackMode.SHUFFLE) {
            // pick a random track
            if (random == null) {
                random = new Random();
            }
            index = random.nextInt(audioList == null ? 0 : audioList.size());
            LogUtil.debug("Shuffle Playback Mode, Random:%s", index);
            currentIndex = index;
        } else {
            index = currentIndex;
        }
        return index;
    }

    /**
     * Returns null instead of throwing when the list is null or the picked index is outside it.
     */
    private AudioAlbumEntry.Audio resolveAudio(boolean next) {
        int index = pickIndex(next);
        if (audioList != null && index >= 0 && index < audioList.size()) {
            return audioList.get(index);
        }
        return null;
    }

    /**
     * 获取当前播放的歌曲
     */
    public AudioAlbumEntry.Audio getCurrentAudio() {
        // An out-of-range currentIndex is caught and turned into a null result.
        if (null != audioList) {
            try {
                return audioList.get(currentIndex);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取歌曲播放模式
     */
    public PlaybackMode getPlaybackMode() {
        return playbackMode;
    }

    /**
     * 设置歌曲播放模式
     */
    public void setPlaybackMode(PlaybackMode playbackMode) {
        this.playbackMode = playbackMode;
    }

    //播放切换
    public void togglePlayPause() {
        if (isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    /**
     * 播放
     */
    public void play() {
        LogUtil.debug("PlayerState:%s", playerState);
        // The analytics begin event is sent on every call, even when the state does not allow
        // start.
        MusicAgent.onEventBegin(this , "event_play");
        // These are the states from which MediaPlayer.start is allowed; in any other state the
        // call does nothing beyond the event.
        if (playerState == PlayerState.PREPARED || playerState == PlayerState.STARTED ||
                playerState == PlayerState.PAUSED || playerState == PlayerState.PLAYBACK_COMPLETED) {
            player.start();
            setState(PlayerState.STARTED);
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        LogUtil.debug("MediaPlayer pause, PlayerState:%s", playerState);
        // Sends the end of the play event with event_num 100; the params map is null when there is
        // no current track.
        MusicAgent.onEventEnd(this , "event_play" , buildPlayParams("100"));
        if (playerState == PlayerState.STARTED || playerState == PlayerState.PAUSED ||
                playerState == PlayerState.PLAYBACK_COMPLETED) {
            player.pause();
            setState(PlayerState.PAUSED);
        }
    }

    /**
     * 停止
     */
    public void stop() {
        com.orhanobut.logger.Logger.d("MediaPlayer stop, PlayerState:%s", playerState);
        MusicAgent.onEventEnd(this , "event_play" , buildPlayParams("100"));
        if (playerState == PlayerState.PREPARED || playerState == PlayerState.STARTED ||
                playerState == PlayerState.STOPPED || playerState == PlayerState.PAUSED ||
                playerState == PlayerState.PLAYBACK_COMPLETED) {
            // With no data source the player is not stopped, but the state still becomes STOPPED
            // so later calls see a stopped player.
            if (null != player && sourceReady) {
                player.stop();
            }
            setState(PlayerState.STOPPED);
        }
    }

    /**
     * 播放下一个
     * 如果列表中最后一首，则播放第一首
     */
    public void next() {
        // Wraps with modulo: with 5 tracks, index 4 becomes 5 % 5 = 0. playCurrent(false) then
        // draws a random track instead in SHUFFLE mode.
        if (audioList != null && audioList.size() != 0) {
            stop();
            currentIndex += 1;
            currentIndex %= audioList.size();
            playCurrent(false);
        } else {
            LogUtil.warn("mAudioList is null!", "");
        }
    }

    /**
     * 播放前一个
     * 如果列表第一首，则播放最后一首
     */
    public void previous() {
        if (audioList == null) {
            LogUtil.warn("mAudioList is null!", "");
        } else {
            stop();
            // From index 0 this goes to the last track, so with 5 tracks 0 becomes 4.
            currentIndex -= 1;
            if (currentIndex < 0) {
                currentIndex = audioList.size() - 1;
            }
            playCurrent(false);
        }
    }

    /**
     * 播放列表中指定位置的歌曲
     *
     * @param index 索引从0开始
     */
    public void playIndex(int index) {
        if (audioList == null) {
            LogUtil.warn("mAudioList is null!", "");
        } else {
            stop();
            // Clamps out-of-range input: with 5 tracks, -2 plays index 0 and 9 plays index 4.
            // Passing true keeps this index even in shuffle mode.
            if (index < 0) {
                index = 0;
            } else if (index > audioList.size() - 1) {
                index = audioList.size() - 1;
            }
            currentIndex = index;
            playCurrent(true);
        }
    }

    /**
     * 播放当前的歌曲
     */
    private void playCurrent(boolean index) {
        boolean playable = false;
        // Looks for at least one non-null entry flagged playable before trying to resolve a track.
        for (AudioAlbumEntry.Audio audio : audioList) {
            if (audio != null && audio.isPlayable) {
                playable = true;
                break;
            }
        }
        if (!playable) {
            if (null != playbackListener) {
                playbackListener.onQueueEmpty();
            }
        } else {
            currentAudio = resolveAudio(index);
            if (null == currentAudio) {
                LogUtil.warn("mCurrentAudio is null!", "");
            } else {
                playAudio(currentAudio);
                LogUtil.debug("current audio song:%s", currentAudio.SONG_NAME);
            }
        }
    }

    /**
     * 调节播放位置
     */
    public void seekTo(int pos) {
        LogUtil.debug("PlayerState:%s", playerState);
        // Seeking is only attempted in the states where MediaPlayer accepts seekTo; any exception
        // from the player is logged and ignored.
        if (playerState == PlayerState.PREPARED || playerState == PlayerState.STARTED ||
                playerState == PlayerState.PAUSED || playerState == PlayerState.PLAYBACK_COMPLETED) {
            Log.e("PlayerState1", pos + "");
            try {
                player.seekTo(pos);
            } catch (Exception e) {
                Log.e("PlayerState2", e.getMessage() + "");
            }
        }
    }

    /**
     * 判断是否正在准备中
     */
    public boolean isPreparing() {
        return playerState == PlayerState.PREPARING;
    }

    public boolean isPlaying() {
        // Checks the service state and data source before asking the player, so a null or errored
        // player reports false instead of throwing.
        return playerState != PlayerState.ERROR && sourceReady && null != player && player.isPlaying();
    }

    public boolean isPaused() {
        return playerState == PlayerState.PAUSED;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getCurrentPosition() {
        // Returns -1 in the ERROR state or with no data source; setQuality stores this value, and
        // onPrepared treats -1 as no pending seek.
        return (playerState != PlayerState.ERROR && sourceReady) ? player.getCurrentPosition() : -1;
    }

    public int getDuration() {
        // Returns -1 except in the states where MediaPlayer can report a duration.
        return (playerState == PlayerState.PREPARED || playerState == PlayerState.STARTED ||
                playerState == PlayerState.PAUSED || playerState == PlayerState.STOPPED ||
                playerState == PlayerState.PLAYBACK_COMPLETED) ? player.getDuration() : -1;
    }

    /**
     * 播放回调接口
     */
    public interface PlaybackListener {

        void onPlaybackStopped();

        void onProgress(int progress);

        void onLyricChanged(LyricParser lyric);

        void onBufferingChanged(boolean finish);

        void onPrepared2();

        void onError2();

        void onQueueEmpty();

    }

    /**
     * Same names as the states in the MediaPlayer lifecycle, plus ERROR for the state entered
     * through onError.
     */
    private enum PlayerState {
        IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, STOPPED, PLAYBACK_COMPLETED, END,
        ERROR
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        LogUtil.warn("MediaPlayer onPrepared");
        // PREPARED must be set before play(), since play only starts the player from an allowed
        // state.
        setState(PlayerState.PREPARED);
        play();

        Intent intent = new Intent("play");
        sendBroadcast(intent);

        // Restores the position saved by setQuality once the new stream is ready, then clears it
        // so a later prepare does not seek again.
        if (pendingSeek != -1) {
            seekTo(pendingSeek);
            pendingSeek = -1;
        }
        if (null != playbackListener) {
            playbackListener.onBufferingChanged(true);
            playbackListener.onPrepared2();
        }
    }

    private int failCount;

    @Override
    public boolean onError(final MediaPlayer mp, int what, int extra) {
        Log.e("this music url", currentAudio.getToPlayUrl(this) + "");
        // Runs on its own thread because fetchStatusCode takes the current URL's status code
        // before the unexpected play event is reported.
        new Thread() {
            @Override
            public void run() {
                MusicAgent.onEvent(AudioPlaybackService.this, "event_paly_unexp",
                        buildErrorParams(AppUtils2.fetchStatusCode(currentAudio.getToPlayUrl(AudioPlaybackService.this))));
            }
        }.start();
        setState(PlayerState.ERROR);
        switch (what) {
            case -1003:
                com.orhanobut.logger.Logger.e("can't connect to server");
                break;
            default:
                break;
        }
        com.orhanobut.logger.Logger.e("MediaPlayer onError--->what:%s, extra:%s", what, extra);
        if (null != playbackListener) {
            playbackListener.onError2();
        }
        failCount = 0;
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion for it.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        LogUtil.debug("MediaPlayer onCompletion");
        // RepeatCurrent replays currentIndex; the other modes go through next, which draws a
        // random track in SHUFFLE mode.
        if (playbackMode == PlaybackMode.RepeatCurrent) {
            playCurrent(true);
        } else {
            next();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Turns the buffered percent into a position: a 200000 ms track at 25% gives 50000. When
        // getDuration returns -1, integer division yields 0 or a small negative value.
        int progress = getDuration() * percent / 100;
        if (null != playbackListener) {
            playbackListener.onProgress(progress);
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        boolean handled = true;
        LogUtil.info("MediaPlayer onInfo--->what: %s, extra: %s", what, extra);
        // Only buffering start and end are handled; other codes return false so MediaPlayer treats
        // them as unhandled.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                LogUtil.info("Buffering Start: %s", "MediaPlayer is temporarily pausing playback internally in order to buffer more data.");
                if (null != playbackListener) {
                    playbackListener.onPlaybackStopped();
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                LogUtil.warn("Buffering End: %s", "MediaPlayer is resuming playback after filling buffers.");
                if (null != playbackListener) {
                    playbackListener.onBufferingChanged(false);
                }
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        LogUtil.debug("MediaPlayer onSeekComplete");
    }

    /**
     * Plays directly when the track already yields a URL. Otherwise, if it is playable and has a
     * SONG_ID, fetches its HQ, SQ and NQ URLs and calls playAudio again with those fields filled
     * in; failures mark the track unplayable and report onError2.
     */
    private void playAudio(final AudioAlbumEntry.Audio audio) {
        if (null != playbackListener) {
            playbackListener.onPlaybackStopped();
        }
        if (audio != null) {
            audio.toPlayUrl = audio.getToPlayUrl(this);
            if (!TextUtils.isEmpty(audio.toPlayUrl)) {
                // false skips the MediaCache path, so the URL goes straight to openPath2.
                playUrl(audio.toPlayUrl, false);
                updateLyric();
            } else if (audio.isPlayable && !(TextUtils.isEmpty(audio.SONG_ID))) {
                ApiRequests.getProductPlayUrl(audio.SONG_ID, AudioPlaybackService.this, new ApiRequests.Callback<ProductPlayUrlEntry>() {
                    @Override
                    public void onSuccess(ProductPlayUrlEntry entry) {
                        if (entry.audios != null) {
                            audio.HQ = entry.audios.HQ;
                            audio.SQ = entry.audios.SQ;
                            audio.NQ = entry.audios.NQ;
                            audio.toPlayUrl = audio.getToPlayUrl(AudioPlaybackService.this);
                            if (TextUtils.isEmpty(audio.toPlayUrl)) {
                                audio.isPlayable = false;
                                if (null != playbackListener) {
                                    playbackListener.onError2();
                                }
                            } else {
                                audio.isPlayable = true;
                                // Marks the track playable and runs playAudio again with the
                                // fetched URLs, which now takes the direct branch above.
                                playAudio(audio);
                            }
                        } else {
                            audio.isPlayable = false;
                            if (null != playbackListener) {
                                playbackListener.onError2();
                            }
                        }
                    }

                    @Override
                    public void onError(String error) {
                        com.orhanobut.logger.Logger.w("getProductPlayUrl fail: %s", error);
                        audio.isPlayable = false;
                        if (null != playbackListener) {
                            playbackListener.onError2();
                        }
                    }
                });
            } else {
                if (null != playbackListener) {
                    playbackListener.onError2();
                }
            }
        }
    }

    private LyricParser currentLyric;

    private void updateLyric() {
        // Uses the track at currentIndex, not the audio passed to playAudio, so it follows
        // whatever the index points to.
        AudioAlbumEntry.Audio audio = getCurrentAudio();
        // With no lyric URL, clients get an empty parser so earlier lyrics are cleared; nothing is
        // built when no listener is set.
        if (audio == null || TextUtils.isEmpty(audio.LYRIC_URL)) {
            if (null != playbackListener) {
                currentLyric = new LyricParser("", "", "");
                playbackListener.onLyricChanged(currentLyric);
            }
            return;
        }
        // Lyrics already downloaded for this track are reused instead of fetched again.
        if (!TextUtils.isEmpty(audio.lyric)) {
            if (null != playbackListener) {
                currentLyric = new LyricParser(audio.SONG_NAME, audio.SINGER_NAME, audio.lyric);
                playbackListener.onLyricChanged(currentLyric);
            }
        } else {
            fetchLyric(audio.LYRIC_URL, new LyricCallback() {
                @Override
                public void onLyricLoaded(String content) {
                    // The text is kept on the track even if it is no longer current, so a later
                    // play can reuse it.
                    audio.lyric = content;
                    // Drops the result if the user moved to another track while the download ran.
                    // This callback runs on the download thread.
                    if (audio != getCurrentAudio()) {
                        return;
                    }
                    currentLyric = new LyricParser(audio.SONG_NAME, audio.SINGER_NAME, content);
                    if (null != playbackListener) {
                        playbackListener.onLyricChanged(currentLyric);
                    }
                }

            });
        }
    }

    /**
     * Downloads the lyric text on a new thread and always calls back: with the text joined by
     * newlines, or with an empty string after any exception.
     */
    private void fetchLyric(final String lyricUrl, final LyricCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                BufferedReader reader = null;
                try {
                    connection = (HttpURLConnection) new URL(lyricUrl).openConnection();
                    connection.setRequestMethod("GET");
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream in = connection.getInputStream();
                    // The charset comes from the current track at download time; a null, empty or
                    // literal "null" value falls back to GBK.
                    if (currentAudio.LYRIC_CHARSET != null && !currentAudio.LYRIC_CHARSET.equals("") && !currentAudio.LYRIC_CHARSET.equals("null"))
                        reader = new BufferedReader(new InputStreamReader(in, currentAudio.LYRIC_CHARSET));
                    else reader = new BufferedReader(new InputStreamReader(in, "GBK"));
                    StringBuilder lyricBuilder = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        lyricBuilder.append(line).append("\n");
                    }
                    callback.onLyricLoaded(lyricBuilder.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onLyricLoaded("");
                } finally {
                    // Reader and connection are closed in finally, so they are released on both
                    // success and failure.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * cache=false opens the URL at once. cache=true starts MediaCache on a time-based key, then
     * asks for the local path 5000 ms later on the handler and opens that file instead.
     */
    void playUrl(final String url, boolean cache) {
        if (!cache) {
            openPath2(url);
        } else {
            // Converts the URL with ImageUrlUtil and encodes spaces as %20 before caching.
            String urlString = ImageUrlUtil.convert(url).replaceAll(" ", "%20");
            com.orhanobut.logger.Logger.d("playUrl:%s", urlString);
            new File(cacheDir).mkdirs();
            final String key = System.currentTimeMillis() + "";
            final MediaCache mediaCache = new MediaCache(cacheDir, 1024 * 1024, 10);
            try {
                mediaCache.startCaching(key, urlString, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mediaCache.getCachedPath(key, new MediaCache.MediaCacheListener() {
                        @Override
                        public void onCached(final String localPath) {
                            AudioPlaybackService.this.openPath2(localPath);
                        }
                    });

                }
            }, 5000);
        }
    }

    /**
     * Resets the player to IDLE, sets the data source and starts asynchronous preparation.
     * onPrepared then continues playback, or onError2 is reported at once when the source cannot
     * be set.
     */
    private void openPath2(String path) {
        if (null != playbackListener) {
            playbackListener.onPlaybackStopped();
        }
        // Cleared first so that any exception below leaves the service marked as having no source.
        sourceReady = false;
        String urlPath = path;
        // Spaces are encoded as %20, so a path with spaces is passed to setDataSource in encoded
        // form.
        urlPath = urlPath.replace(" ", "%20");
        com.orhanobut.logger.Logger.d("MediaPlayer openPath(%s): %s", quality, urlPath);
        try {
            initPlayer();
            // reset is needed because setDataSource is only allowed from IDLE; without it,
            // switching tracks would throw IllegalStateException.
            player.reset();
            setState(PlayerState.IDLE);
            MyApplication.getInstance().increaseRetry();
            player.setDataSource(urlPath);
            setState(PlayerState.INITIALIZED);
            sourceReady = true;
            Log.e("***", "openPlaylist111");
        } catch (IllegalArgumentException e) {
            LogUtil.error(e, "setDataSource error: %s", e.getLocalizedMessage());
        } catch (SecurityException e) {
            LogUtil.error(e, "setDataSource error: %s", e.getLocalizedMessage());
        } catch (IllegalStateException e) {
            LogUtil.error(e, "setDataSource error: %s", e.getLocalizedMessage());
        } catch (IOException e) {
            LogUtil.error(e, "setDataSource error: %s", e.getLocalizedMessage());
        }
        if (!sourceReady) {
            if (null != playbackListener) {
                playbackListener.onError2();
            }
        } else {
            // prepareAsync returns at once; the PREPARING state holds until onPrepared or onError
            // arrives.
            if (playerState == PlayerState.INITIALIZED || playerState == PlayerState.STOPPED) {
                player.prepareAsync();
                setState(PlayerState.PREPARING);
            }
        }
    }

    public AudioQuality getQuality() {
        return quality;
    }

    /**
     * Saves the new quality, records the current position and replays the same index with the new
     * setting; onPrepared then seeks back to the recorded position.
     */
    public void setQuality(AudioQuality quality) {
        PreferenceStore.setPlaybackRate(this, quality);
        pendingSeek = getCurrentPosition();
        this.quality = quality;
        playCurrent(true);
    }

    /**
     * Position in ms to seek to after the next prepare; -1 means none.
     */
    private int pendingSeek = -1;
    private AudioAlbumEntry album;

    public interface LyricCallback {
        void onLyricLoaded(String lyric);
    }

    public enum PlaybackMode {
        RepeatCurrent, RepeatAll, SHUFFLE;

        /**
         * Any name that matches no constant, including null, becomes RepeatAll.
         */
        public static PlaybackMode toPlaybackMode(String playbackMode) {
            PlaybackMode pm;
            try {
                pm = PlaybackMode.valueOf(playbackMode);
            } catch (Exception e) {
                pm = RepeatAll;
            }
            return pm;
        }
    }

    public enum AudioQuality {
        SQ, HQ, NQ;

        /**
         * Any name that matches no constant, including null, becomes NQ.
         */
        public static AudioQuality toAudioQuality(String quality) {
            AudioQuality sq;
            try {
                sq = AudioQuality.valueOf(quality);
            } catch (Exception e) {
                sq = NQ;
            }
            return sq;
        }
    }


    /**
     * Builds the analytics fields for the current track with the given event number, or returns
     * null when there is no current track.
     */
    private HashMap<String, String> buildPlayParams(String num) {
        AudioAlbumEntry.Audio audio = getCurrentAudio();
        HashMap<String, String> params = null;
        if (audio != null) {
            params = new HashMap<>();
            params.put("singer_name", audio.SINGER_NAME);
            params.put("product_name", audio.SONG_NAME);
            params.put("song_id", audio.SONG_ID);
            params.put("play_type", "1");
            params.put("product_id", audio.copyrightID);
            params.put("event_num", num);
            params.put("album_name", PlaybackManager.getInstance().getSourceTag());
            params.put("album_id", PlaybackManager.getInstance().getSessionId());
        }
        return params;
    }

    /**
     * Same track fields as buildPlayParams, but with event_num fixed to 107 and the given status
     * code as action_status.
     */
    private HashMap<String, String> buildErrorParams(String status) {
        AudioAlbumEntry.Audio audio = getCurrentAudio();
        HashMap<String, String> params = null;
        if (audio != null) {
            params = new HashMap<>();
            params.put("singer_name", audio.SINGER_NAME);
            params.put("product_name", audio.SONG_NAME);
            params.put("song_id", audio.SONG_ID);
            params.put("play_type", "1");
            params.put("album_name", PlaybackManager.getInstance().getSourceTag());
            params.put("album_id", PlaybackManager.getInstance().getSessionId());
            params.put("event_num", "107");
            params.put("action_status", status);
            Log.e("this music code", status);
        }
        return params;
    }

    private final IBinder binder = new LocalBinder(this);

    /**
     * Holds the service only weakly so the binder does not keep it alive; getService returns null
     * once the service has been collected.
     */
    public static class LocalBinder extends Binder {

        private final WeakReference<AudioPlaybackService> service;

        public LocalBinder(AudioPlaybackService service) {
            this.service = new WeakReference<>(service);
        }

        public AudioPlaybackService getService() {
            return service.get();
        }
    }

}
