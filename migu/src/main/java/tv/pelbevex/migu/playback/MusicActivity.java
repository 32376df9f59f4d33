package tv.pelbevex.migu.playback;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.zalritix.tv.sdk.pqa.MusicAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.PlaybackManager;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.activities.SelectPhotoAlbumActivity;
import tv.pelbevex.migu.activities.SelectPlaylistActivity;
import tv.pelbevex.migu.activities.SubscribeActivity;
import tv.pelbevex.migu.base.BaseActivity;
import tv.pelbevex.migu.favor.FavorManager;
import tv.pelbevex.migu.loginmanager.LoginManager;
import tv.pelbevex.migu.loguploader.AlarmReceiver;
import tv.pelbevex.migu.newappui.entity.MusicAlbumEntity;
import tv.pelbevex.migu.newappui.entity.SingerInformationEntry;
import tv.pelbevex.migu.newappui.entity.SplashPicture;
import tv.pelbevex.migu.playback.popup.FavorOptionsPopup;
import tv.pelbevex.migu.playback.popup.LyricDisplayPopup;
import tv.pelbevex.migu.playback.popup.QualityPopup;
import tv.pelbevex.migu.playback.popup.SubscribeTipDialogFragment;
import tv.pelbevex.migu.util.AppUtils2;
import tv.pelbevex.migu.util.PreferenceStore;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.EventReporter;
import tv.pelbevex.migu.webservice.util.LogUtil;
import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;
import tv.pelbevex.migu.webservice.entry.BaseEntry;
import tv.pelbevex.migu.webservice.entry.CollectedPlaylistsEntry;
import tv.pelbevex.migu.webservice.entry.ProductCategoryEntry;
import tv.pelbevex.migu.widgets.MagicTextView;

public class MusicActivity extends BaseActivity implements PlayerOverlay.PlayerActionListener {

    /**
     * Last fallback list for backgroundRotator, used when neither the current track nor the album
     * has background images; backgroundIndex walks it and wraps to 0 after the last entry.
     */
    public static String[] defaultBackgrounds = new String[] {
            "http://images.example:8080/musics/background/7662_diydemo01-01.jpg",
            "http://images.example:8080/musics/background/7674_diydemo02-01.jpg",
            "http://images.example:8080/musics/background/7686_diydemo03-01.jpg",
            "http://images.example:8080/musics/background/7698_diydemo04-01.jpg",
            "http://images.example:8080/musics/background/7734_diydemo07-01.jpg",
            "http://images.example:8080/musics/background/7746_diydemo08-01.jpg",
            "http://images.example:8080/musics/background/7764_diydemo09-01.jpg",
            "http://images.example:8080/musics/background/7776_diydemo10-01.jpg"};

    /**
     * Null until onCreate finds a non-empty album; switchAlbum replaces it with a new instance,
     * and the callbacks read the field each time, so they reach the view currently on screen.
     */
    private FullPlayerView playerView;
    /**
     * Album being played: it feeds the song list, background rotation and the single-track checks
     * in the error handlers. On resume it is replaced by the manager's current album, and
     * switchAlbum replaces it again after a successful load.
     */
    private AudioAlbumEntry audioAlbum;
    /**
     * Stored on the manager as its source tag and read back on resume; also sent with every
     * analytics event and passed to SubscribeActivity.
     */
    private String albumTitle;

    /**加载播放界面的默认图片**/
    public void loadSplashPicture(){
        // Asks the server for the default player picture and, on success, passes its URL to the
        // player view; a null picture or null URL leaves the view as it is, and errors change
        // nothing.
        ApiRequests.getAudioIconUrl(MusicActivity.this, new ApiRequests.Callback<SplashPicture>() {
            @Override
            public void onSuccess(SplashPicture splashPicture) {
                // The reply is asynchronous and can arrive after the screen began closing, so the
                // view is only touched while the activity is not finishing.
                if(!isFinishing()){
                    if(splashPicture!=null){
                        Log.e("this", "" + splashPicture.imageUrl);
                        if(splashPicture.imageUrl!=null){
                            playerView.setImageUrl(splashPicture.imageUrl);
                        }
                    }
                }

            }

            @Override
            public void onError(String error) {
                if(isFinishing()){
                }
            }
        });
    }

    /**
     * Order matters here: the album is resolved first, playback is either resumed or stopped, the
     * view is attached, the ready listener is installed and only then is connect called. The
     * connect call is what leads to onReady, so installing the listener before it keeps that
     * callback from finding no listener.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onPlaybackUpdate();
        logoImage.setVisibility(View.GONE);
        // Registered before the empty-album check, so onDestroy's unregisterReceiver has a
        // matching registration even when onCreate finishes the activity early.
        IntentFilter intentFilter2=new IntentFilter();
        intentFilter2.addAction("playing");
        registerReceiver(this.playReceiver2, intentFilter2);
        hidePlayingLogo();

        // Values handed over by the launching screen through the application object rather than as
        // intent extras; the string keys must match the ones that screen used.
        audioAlbum = (AudioAlbumEntry) MyApplication.takeTransfer("audio_track_list");
        albumTitle = getIntent().getStringExtra("audio_track_title");
        name = getIntent().getStringExtra("name");
        // Index of this album inside audioAlbum2.datas or singerAlbums; switchAlbum steps it by
        // one in either direction. Defaults to 0 when the extra is missing.
        curPosition = getIntent().getIntExtra("curPosition", 0);
        // At most one of these two lists drives album switching; switchAlbum checks audioAlbum2
        // first, so it wins when both are present.
        audioAlbum2 = (MusicAlbumEntity.MM) MyApplication
                .takeTransfer("audio_track_list_album");

        List<SingerInformationEntry.Albums> singerAlbums = (List<SingerInformationEntry.Albums>) MyApplication
                .takeTransfer("audio_track_list_singer");
        this.singerAlbums = singerAlbums;

        Log.e("----", "" + albumTitle);
        // Track index to start from when not resuming; it is final because the ready listener
        // below captures it.
        final int playPosition = getIntent().getIntExtra("player_to_play_position", 0);
        boolean resumePlayer = getIntent().getBooleanExtra("player_resume_play", false);
        // Without the explicit extra, playback resumes only when the manager's session id equals
        // this album's id. Example: album id "A" and session id "A" resume without restarting;
        // session id "B" leads to stop() and a fresh start at playPosition.
        if (!resumePlayer) {
            resumePlayer = (audioAlbum != null && audioAlbum.id != null)
                    && audioAlbum.id.equals(PlaybackManager.getInstance().getSessionId());
        }
        if (resumePlayer) {
            // On resume the manager's own album and tag replace what the launcher passed, so the
            // screen shows what is actually playing.
            audioAlbum = PlaybackManager.getInstance().getCurrentAlbum();
            albumTitle = PlaybackManager.getInstance().getSourceTag();
        } else {
            // Stopping the old session before connecting lets the ready listener start this album
            // from a clean state.
            PlaybackManager.getInstance().stop();
        }
        /**
         * 如果当前的专辑为空，出现异常，直接推出播放界面
         * */
        if (audioAlbum == null || audioAlbum.audios == null
                || audioAlbum.audios.size() == 0) {

            // With no album or no tracks, the screen shows a dialog and closes; the player view,
            // the ready listener, connect and the popups are all skipped.
            AppUtils2.showDialogById(this, R.string.get_list_empty, true);
            MusicActivity.this.finish();

        } else {
            Log.e("----", "" + albumTitle);
            // Kept apart from audioAlbum because the session id, the playlist-favorite calls and
            // the analytics events all use it, and switchAlbum updates it alongside the album.
            albumId = audioAlbum.id;

            // Lets the volume keys adjust the music stream while this screen is in front.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            playerView = createPlayerView(this);
            // Makes this activity the PlayerActionListener that receives the view's play, seek,
            // favorite, lyric and quality actions.
            playerView.setActionListener(this, false);
            contentFrame.addView(playerView);
            if (resumePlayer) {
                // No onReady follows on the resume path, so the view is put into the playing state
                // and given the current lyric right away.
                playerView.onPlayStarted(true);
                playerView.setLyric(PlaybackManager.getInstance().getTrackInfo());
            }

            com.orhanobut.logger.Logger.d("playlist ID:%s, %s", albumId, PlaybackManager.getInstance().getSessionId());
            /*****准备好后的回调*****/
            if (!resumePlayer) {
                // Once the service is ready, the album is started unless the manager already plays
                // this same session, in which case playback is left alone. Either way the
                // activity's playback listener is attached. The session id and tag are set after
                // playAlbum, so reopening the same album later takes the resume path.
                PlaybackManager.getInstance().setReadyListener(new PlaybackManager.PlaybackReadyListener() {
                    @Override
                    public void onReady() {
                        if (!TextUtils.equals(albumId, PlaybackManager.getInstance().getSessionId())
                                || !PlaybackManager.getInstance().isPlaying()) {
                            playerView.showLoading();
                            PlaybackManager.getInstance().playAlbum(audioAlbum, playPosition);
                            PlaybackManager.getInstance().setSessionId(albumId);
                            Log.e("----", "" + albumTitle);
                            PlaybackManager.getInstance().setSourceTag(albumTitle);
                        }
                        PlaybackManager.getInstance().setPlaybackListener(playbackCallback);
                    }
                });
            }
            // Called after the ready listener is installed, since connecting is what leads to
            // onReady.
            PlaybackManager.getInstance().connect(this);

            // For logged-in users, looks up whether this album is among the saved playlists and
            // sets collected, which the favorite popup shows and onPlaylistFavorClick uses to
            // choose between delete and add. An error leaves collected false.
            if (LoginManager.getInstance().isLoggedIn()) {
                ApiRequests.loadCollectedPlaylists(LoginManager.getInstance().getIdentityId(), this, new ApiRequests.Callback<CollectedPlaylistsEntry>() {
                    @Override
                    public void onSuccess(CollectedPlaylistsEntry collectedPlaylistsEntry) {
                        // A null data list leaves collected unchanged; the loop stops at the first
                        // playlist whose ID equals albumId.
                        if (null != collectedPlaylistsEntry.data) {
                            for (CollectedPlaylistsEntry.Playlist pl : collectedPlaylistsEntry.data) {
                                if (null != pl && TextUtils.equals(albumId, pl.ID)) {
                                    collected = true;
                                    break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(String error) {

                    }
                });
            }

            // The popups are created last; they must exist before any PlayerActionListener
            // callback tries to show them.
            loadSplashPicture();
            initDialogs();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager's listener was already detached in onStop; clearing the field as well drops
        // this activity's callback object.
        playbackCallback = null;
        if (playerView != null) {
            playerView.initButtons();
        }
        // Pairs with the registerReceiver call at the start of onCreate.
        unregisterReceiver(this.playReceiver2);
        // Clears the ready listener so a late onReady does not drive a destroyed activity's view.
        PlaybackManager.getInstance().setReadyListener(null);

    }

    /**
     * Builds an anonymous FullPlayerView whose song-list hooks read the audioAlbum field at call
     * time; after switchAlbum replaces the album and builds a new view, that view lists the new
     * tracks.
     */
    @SuppressWarnings("deprecation")
    private FullPlayerView createPlayerView(final BaseActivity activity) {
        return new FullPlayerView(activity) {
            @Override
            protected int getSongCount() {
                // Reports zero rows when the album or its track list is missing, so the list stays
                // empty.
                return (audioAlbum != null && audioAlbum.audios != null) ? audioAlbum.audios.size() : 0;
            }

            @Override
            protected View getSongItemView() {
                // Inflated with a null parent; the holder is stored as the view's tag so
                // onBindSongItem and onSongFocusChanged can fetch its text views. After binding,
                // titleView holds the track number, artistView the song name and durationView the
                // singer name.
                View parent = LayoutInflater.from(activity).inflate(R.layout.player_play_list_item, null);
                SongItemHolder holder = new SongItemHolder();
                View contentView = parent.findViewById(R.id.player_play_list_item);
                holder.titleView = (MagicTextView) contentView.findViewById(R.id.index);
                Typeface typeface = MyApplication.getBoldFont();
                // The bold font is applied only to the number view and only when the application
                // provides one.
                if (typeface != null) {
                    holder.titleView.setTypeface(typeface);
                }
                holder.artistView = (MagicTextView) contentView.findViewById(R.id.title);
                holder.albumView = (MagicTextView) contentView.findViewById(R.id.duration);
                holder.durationView = (MagicTextView) contentView.findViewById(R.id.singer);
                parent.setTag(holder);
                return parent;
            }

            @Override
            protected void onBindSongItem(View itemView, int position) {
                SongItemHolder holder = (SongItemHolder) itemView.getTag();
                AudioAlbumEntry.Audio sd = audioAlbum.audios.get(position);
                // Track numbers are one-based and padded to two digits: position 0 shows "01",
                // position 9 shows "10" and position 99 shows "100".
                holder.titleView.setText(String.format("%02d", position + 1));
                holder.artistView.setText(sd.SONG_NAME);
                // A null or empty singer name shows a fixed placeholder text instead.
                if (TextUtils.isEmpty(sd.SINGER_NAME)) {
                    holder.durationView.setText("佚名");
                } else {
                    holder.durationView.setText(sd.SINGER_NAME);
                }

                holder.position = position;

            }

            @Override
            protected void onSongFocusChanged(View itemView, int position, boolean hasFocus) {
                SongItemHolder holder = (SongItemHolder) itemView.getTag();
                Resources resources = host.getResources();
                int focusColor = resources.getColor(R.color.player_song_list_text_highlight_color);
                int normalColor = resources.getColor(R.color.player_song_list_text_normal_color);
                int highlightColor = resources.getColor(R.color.player_song_list_focused_color);
                if (hasFocus) {
                    itemView.setBackgroundColor(highlightColor);
                    int outterShadowRaduis = resources.getInteger(R.integer.text_outer_shadow_radius);
                    int outterShadowColor = resources.getColor(R.color.player_text_outter_shadow_color);
                    holder.artistView.setTextColor(focusColor);
                    holder.artistView.setOuterShadow(outterShadowRaduis, 0, 0, outterShadowColor);
                    holder.artistView.invalidate();
                    holder.albumView.setTextColor(focusColor);
                    holder.albumView.setOuterShadow(outterShadowRaduis, 0, 0, outterShadowColor);
                    holder.albumView.invalidate();
                    holder.durationView.setTextColor(normalColor);
                    holder.durationView.setOuterShadow(outterShadowRaduis, 0, 0, outterShadowColor);
                    holder.durationView.invalidate();
                } else {
                    itemView.setBackgroundColor(0);
                    holder.artistView.setTextColor(focusColor);
                    holder.artistView.clearOuterShadow();
                    holder.artistView.invalidate();
                    holder.albumView.setTextColor(focusColor);
                    holder.albumView.clearOuterShadow();
                    holder.albumView.invalidate();
                    holder.durationView.setTextColor(normalColor);
                    holder.durationView.clearOuterShadow();
                    holder.durationView.invalidate();
                }
            }

            @Override
            protected void onSongClicked(View itemView, int position) {
                // Starts the clicked track by its list index and closes the list.
                PlaybackManager.getInstance().playTrackAt(position);
                playerView.setPlayListVisible(false);
            }

            @Override
            protected int getCurrentTrackPosition() {
                // The manager's getBufferPercent value is used as the current track index, both
                // here and in backgroundRotator.
                return PlaybackManager.getInstance().getBufferPercent();
            }
        };
    }

    /**
     * Handles two message codes, which reuse framework style resource ids as what values, and
     * returns true for them; any other code goes to the base class. addToCollection sends the
     * first code.
     */
    @Override
    public boolean handleMessage2(Message msg) {
        switch (msg.what) {
            // 收藏结果
            case android.R.style.Theme_Black_NoTitleBar_Fullscreen:
                BaseActivity.Triplet triplet = (BaseActivity.Triplet) msg.obj;
                // Only arg1 == 0 is processed, which is what addToCollection always sends, and a
                // null state is ignored. Success, already-added and failure each show a toast; any
                // other state except FAVOR_FAIL_LOGIN marks the favor button as favored, and
                // FAVOR_FAIL_LOGIN does nothing.
                if (msg.arg1 == 0) {
                    if (triplet.first == null) {
                        break;
                    }
                    FavorManager.FavorState state = (FavorManager.FavorState) (triplet.first);
                    com.orhanobut.logger.Logger.d("FavorState:%s, extraMsg:%s", state, (String) triplet.second);
                    if (state == FavorManager.FavorState.FAVOR_SUCCESS) {
                        Toast.makeText(getApplicationContext(), "收藏成功！", Toast.LENGTH_SHORT).show();
                    } else if (state == FavorManager.FavorState.FAVOR_ALREADY_ADDED) {
                        Toast.makeText(getApplicationContext(), "已收藏该歌曲！", Toast.LENGTH_SHORT).show();
                    } else if (state == FavorManager.FavorState.FAVOR_FAIL) {
                        Toast.makeText(getApplicationContext(), "暂时无法收藏该歌曲，请稍后再试！", Toast.LENGTH_SHORT).show();
                    } else if (state != FavorManager.FavorState.FAVOR_FAIL_LOGIN) {
                        playerView.setFavorState(true);
                    }
                }
                break;
            case android.R.style.Theme_Light:
                    // With a single-track album the failure closes the screen after a dialog;
                    // otherwise only a toast is shown, and this case does not itself advance to
                    // the next track.
                    if (audioAlbum.audios.size() == 1) {
                    AppUtils2.showDialog(this, "暂时不能播放当前内容，请稍后再试！", true);
                    finish();
                } else {
                    Toast.makeText(this, "暂时不能播放当前内容，将为您播放下一首歌曲！", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                return super.handleMessage2(msg);
        }
        return true;
    }

    /**
     * Attached to the manager in onReady and onResume, and detached in onStop; its methods are how
     * service events reach the player view.
     */
    private AudioPlaybackService.PlaybackListener playbackCallback = new AudioPlaybackService.PlaybackListener() {

        @Override
        public void onQueueEmpty() {
            // Nothing is left to play, so the activity shows a dialog, drops its service
            // connection and closes.
            AppUtils2.showDialog(MusicActivity.this, "该专辑暂时无法播放！", true);
            PlaybackManager.getInstance().disconnect();
            finish();
        }

        @Override
        public void onLyricChanged(LyricParser lyricParser) {
            playerView.setLyric(lyricParser);
        }

        @Override
        public void onBufferingChanged(final boolean isBuffering) {
            // Every buffering change updates the play state. It also retries the one-time
            // subscription tip for as long as tipDialog has not been created during this
            // activity's life.
            playerView.onPlayStarted(isBuffering);
            if (tipDialog == null) {
                scheduleTipAlarm();
            }
        }

        @Override
        public void onPrepared2() {
            // A newly prepared track refreshes the title line.
            updateTrackInfo();
        }

        @Override
        public void onError2() {
            // Example: a failure in a one-track album shows a toast, disconnects and closes; with
            // five tracks the activity shows a toast and asks the manager for the next track.
            if (audioAlbum.audios.size() <= 1) {
                Toast.makeText(getApplicationContext(), "暂时不能播放当前内容！", Toast.LENGTH_SHORT).show();
                PlaybackManager.getInstance().disconnect();
                MusicActivity.this.finish();
            } else {
                showToast("暂时不能播放当前内容,将为您播放下一首歌曲！");
                PlaybackManager.getInstance().playNext();
            }
        }

        @Override
        public void onPlaybackStopped() {
            // Playback stopping shows the loading indicator until a new play state arrives.
            playerView.showLoading();
        }

        @Override
        public void onProgress(int position) {
            // The reported playback position is passed to the view's setBufferedTime.
            playerView.setBufferedTime(position);
        }

    };

    // dialogs
    private QualityPopup qualityDialog;
    /**
     * Created in initDialogs and recreated there after each album switch; the quality popup's
     * listener is set separately in showRateOrQuality.
     */
    private LyricDisplayPopup lyricDialog;
    private FavorOptionsPopup collectionDialog;

    /**
     * Builds the three popups and wires the lyric and favorite listeners; switchAlbum calls it
     * again, replacing the earlier popup objects.
     */
    private void initDialogs() {
        qualityDialog = new QualityPopup(this);
        lyricDialog = new LyricDisplayPopup(this);
        lyricDialog.setListener(
                new LyricDisplayPopup.LyricDisplayListener() {

                    // Maps the choice to a report code: fullscreen "1", single line "2", none "3",
                    // with "1" as the default. The event is sent only when a current track exists.
                    private void reportLyricSelection(PlayerOverlay.LyricShowType lyricShowType) {
                        String lyric = "1";
                        switch (lyricShowType) {
                            case FULLSCREEN:
                                lyric = "1";
                                break;
                            case SINGLE_LINE:
                                lyric = "2";
                                break;
                            case NONE:
                                lyric = "3";
                                break;
                        }

                        AudioAlbumEntry.Audio audio = PlaybackManager.getInstance().getCurrentAudio();
                        if (audio != null) {
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("product_name", audio.SONG_NAME);
                            params.put("product_id", audio.SONG_ID);
                            params.put("album_name", albumTitle);
                            params.put("album_id", albumId);
                            params.put("play_type", "1");
                            params.put("lyric", lyric);
                            MusicAgent.onEvent(MusicActivity.this, "event_choose_lyric", params);
                        }
                    }

                    @Override
                    public void onSingleLineClick() {
                        // Each lyric option changes the view, then stores the choice so the next
                        // showLyrics preselects it, then reports it.
                        playerView.showSingleLineLyric();
                        PreferenceStore.setLyricShowType(getApplicationContext(), PlayerOverlay.LyricShowType.SINGLE_LINE);
                        reportLyricSelection(PlayerOverlay.LyricShowType.SINGLE_LINE);
                    }

                    @Override
                    public void onNoneClick() {
                        playerView.hideLyric();
                        PreferenceStore.setLyricShowType(getApplicationContext(), PlayerOverlay.LyricShowType.NONE);
                        reportLyricSelection(PlayerOverlay.LyricShowType.NONE);
                    }

                    @Override
                    public void onFullscreenClick() {
                        playerView.showFullscreenLyric();
                        PreferenceStore.setLyricShowType(getApplicationContext(), PlayerOverlay.LyricShowType.FULLSCREEN);
                        reportLyricSelection(PlayerOverlay.LyricShowType.FULLSCREEN);
                    }
                });
        collectionDialog = new FavorOptionsPopup(this);
        collectionDialog.setListener(
                new FavorOptionsPopup.FavorOptionsListener() {

                    // coll_type is "1" for a single song, "2" for the playlist and "3" for
                    // add-to-playlist; is_coll records the direction of the action.
                    private void reportCollectionEvent(String collType, boolean isCollected) {
                        AudioAlbumEntry.Audio audio = PlaybackManager.getInstance().getCurrentAudio();
                        if (audio != null) {
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("product_name", audio.SONG_NAME);
                            params.put("product_id", audio.SONG_ID);
                            params.put("album_name", albumTitle);
                            params.put("album_id", albumId);
                            params.put("play_type", "1");
                            params.put("coll_type", collType);
                            params.put("is_coll", isCollected ? "1" : "0");
                            MusicAgent.onEvent(MusicActivity.this, "event_collection", params);
                        }
                    }

                    @Override
                    public void onSingleSongFavorClick() {
                        // Chooses remove or add from FavorManager's local state for the current
                        // song.
                        if (isInCollection()) {
                            removeFromCollection();
                            reportCollectionEvent("1", false);
                        } else {
                            addToCollection();
                            reportCollectionEvent("1", true);
                        }
                    }

                    @Override
                    public void onPlaylistFavorClick() {
                        // collected picks delete or add. The event is reported right after the
                        // request is sent, before the server answers, and collected changes only
                        // in the success callbacks.
                        if (collected) {
                            ApiRequests.deleteFavoritePlaylist(LoginManager.getInstance().getIdentityId(), albumId, MusicActivity.this, new ApiRequests.Callback<BaseEntry>() {
                                @Override
                                public void onSuccess(BaseEntry entry) {
                                    Toast.makeText(getApplicationContext(), "取消收藏成功", Toast.LENGTH_SHORT).show();
                                    collected = false;
                                }

                                @Override
                                public void onError(String error) {

                                        // Shows the server's error text when it is non-empty, else
                                        // a default message.
                                        Toast.makeText(getApplicationContext(), TextUtils.isEmpty(error) ? "暂时无法取消收藏此歌单，请稍后再试！" : error, Toast.LENGTH_SHORT).show();

                                }
                            });
                            reportCollectionEvent("2", false);
                        } else {
                            // This call adds the album to the user's saved playlists; on success
                            // collected turns true.
                            ApiRequests.loadFavoritePlaylists(LoginManager.getInstance().getIdentityId(),
                                    albumId, MusicActivity.this, new ApiRequests.Callback<BaseEntry>() {
                                        @Override
                                        public void onSuccess(BaseEntry info) {
                                            collected = true;
                                            Toast.makeText(getApplicationContext(), "收藏成功!", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onError(String error) {
                                            Toast.makeText(getApplicationContext(), "暂时无法收藏此歌单，请稍后再试！", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                            reportCollectionEvent("2", true);
                        }
                    }

                    @Override
                    public void onAddToPlaylistClick() {
                        // Reports the event, then opens the playlist picker with the current
                        // track; with no current track nothing opens.
                        reportCollectionEvent("3", true);
                        AudioAlbumEntry.Audio audio = PlaybackManager.getInstance().getCurrentAudio();
                        if (audio != null) {
                            Intent intent = new Intent(MusicActivity.this, SelectPlaylistActivity.class);
                            intent.putExtra("extra_audio", audio);
                            startActivity(intent);
                        }
                    }
                });
    }

    /**
     * 判断当前的歌词弹出框是否正在展示
     *
     * @return 是否正在展示
     */
    public boolean isLyricDialogShowing() {
        return (lyricDialog != null) && lyricDialog.isShowing();
    }

    /**
     * 判断当前的音质弹出框是否正在展示
     *
     * @return 是否正在展示
     */
    public boolean isQualityDialogShowing() {
        return (qualityDialog != null) && qualityDialog.isShowing();
    }

    /**
     * 判断当前的收藏弹出框是否正在展示
     *
     * @return 是否正在展示
     */
    public boolean isCollectionDialogShowing() {
        return (collectionDialog != null) && collectionDialog.isShowing();
    }

    /**
     * Called from onResume, so a favorite popup left open when the screen lost focus is closed on
     * return.
     */
    public void dismissCollectionDialog() {
        if (isCollectionDialogShowing()) {
            collectionDialog.dismiss();
        }
    }

    /**
     * 收藏当前歌曲
     */
    public void addToCollection() {
        // Asks FavorManager to favor the current song and passes its result to handleMessage2 as a
        // global message. It also reports a play event; with no current track only a failure toast
        // is shown.
        AudioAlbumEntry.Audio audio = PlaybackManager.getInstance().getCurrentAudio();
        if (audio == null) {
            Toast.makeText(getApplicationContext(), "收藏失败，请稍后再试！", Toast.LENGTH_SHORT).show();
        } else {
            FavorManager.getInstance(MusicActivity.this).favorSong(MusicActivity.this, audio.SONG_ID, new FavorManager.FavorListener() {
                @Override
                public void onResult(FavorManager.FavorState state, String msg) {
                    Message message = Message.obtain();
                    message.what = android.R.style.Theme_Black_NoTitleBar_Fullscreen;
                    message.arg1 = 0;
                    message.obj = new BaseActivity.Triplet(state, msg);
                    MusicActivity.sendGlobalMessage(message);
                }
            });
            // Example: an empty playCode reports plUrl, and a non-empty playCode is reported as it
            // is.
            String code = TextUtils.isEmpty(audio.playCode)?audio.plUrl:audio.playCode;
            EventReporter.report(new EventReporter.LogEvent("3", "1", code, audio.SONG_NAME));
        }
    }

    /**
     * Deletes on the server first and updates FavorManager's local state only after success, so
     * isInCollection keeps matching the server. With no current track nothing happens and no
     * message is shown.
     */
    public void removeFromCollection() {
        final AudioAlbumEntry.Audio audio = PlaybackManager.getInstance().getCurrentAudio();
        if (audio != null) {
            ApiRequests.deleteFavoriteSong(LoginManager.getInstance().getIdentityId(), audio.SONG_ID, this, new ApiRequests.Callback<BaseEntry>() {
                @Override
                public void onSuccess(BaseEntry info) {
                    Toast.makeText(getApplicationContext(), "取消收藏成功！", Toast.LENGTH_SHORT).show();
                    FavorManager.getInstance(MusicActivity.this).requestRemoveFavor(audio.SONG_ID);

                }

                @Override
                public void onError(String error) {
                    Toast.makeText(getApplicationContext(), "取消收藏此歌曲失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public boolean isInCollection() {
        AudioAlbumEntry.Audio audio = PlaybackManager.getInstance().getCurrentAudio();
        // Returns false when there is no current track.
        return (audio != null) && FavorManager.getInstance(MusicActivity.this).isFavored(audio.SONG_ID);
    }

    public void refreshRepeatMode() {
        // Syncs the repeat button icon with the manager's current mode.
        playerView.setRepeatIcon(PlaybackManager.getInstance().getRepeatMode());
    }

    public void refreshShuffleMode() {
        // Reads the same repeat mode as refreshRepeatMode, since shuffle is one of the modes
        // toggleRepeat cycles through.
        playerView.setRepeatIcon(PlaybackManager.getInstance().getRepeatMode());
    }

    /*** Subscription section ***/
    private boolean subscribeRequested = false;

    /**
     * Stops both runnables and the view's progress loop, then detaches the playback listener. If
     * the manager is neither playing, paused nor finished, it disconnects and replaces the session
     * id with the current time in milliseconds. Example: when album "A" sits idle, the session id
     * becomes a timestamp string, so reopening "A" no longer matches and starts afresh.
     */
    @Override
    public void onStop() {
        removeGlobalCallbacks(backgroundRotator);
        removeGlobalCallbacks(progressUpdater);
        playerView.stopProgressUpdates();
        super.onStop();
        PlaybackManager.getInstance().setPlaybackListener(null);
        if (!PlaybackManager.getInstance().isPlaying() && !PlaybackManager.getInstance().isPaused()
                && !PlaybackManager.getInstance().isFinished()) {
            PlaybackManager.getInstance().disconnect();
            PlaybackManager.getInstance().setSessionId("" + System.currentTimeMillis());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared here so buy can open the subscription screen again after returning from it.
        subscribeRequested = false;
        dismissCollectionDialog();
        // Reattaches the listener that onStop removed, then refreshes the title, progress and
        // lyric from the manager.
        PlaybackManager.getInstance().setPlaybackListener(playbackCallback);
        updateTrackInfo();
        onPlayListShown();
        playerView.setLyric(PlaybackManager.getInstance().getTrackInfo());
        // Each runnable is removed before it is posted, so repeated resumes leave only one copy of
        // it queued.
        removeGlobalCallbacks(progressUpdater);
        postGlobal(progressUpdater);
        // the time and the bar follow the player each second while the screen shows
        playerView.stopProgressUpdates();
        playerView.startProgressUpdates();
        playerView.updateVisibility();

        removeGlobalCallbacks(backgroundRotator);
        postGlobal(backgroundRotator);
    }

    /**
     * Shows SONG_NAME, then " - ", then SINGER_NAME, with null fields treated as empty. Example:
     * SONG_NAME "A" and SINGER_NAME null give "A - ".
     */
    private void updateTrackInfo() {
        AudioAlbumEntry.Audio audio = PlaybackManager.getInstance().getCurrentAudio();
        if (audio != null) {
            String singer = (audio.SONG_NAME == null) ? "" : audio.SONG_NAME;
            String song = (audio.SINGER_NAME == null) ? "" : audio.SINGER_NAME;
            playerView.setTrackInfo(singer + " - " + song);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The player view gets the first chance at each key; any key it does not consume goes to
        // the default activity handling.
        if (playerView.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // Album switching by long press happens only when the application's session tag equals a
        // fixed value, ignoring case; otherwise the default handling decides. In the switching
        // mode MOVE_END steps forward and MOVE_HOME steps back, and every other key is still
        // reported as consumed.
        boolean consumed = true;
        if (!MyApplication.getInstance().getSessionTag().equalsIgnoreCase("014BD26")) {
            consumed = super.onKeyLongPress(keyCode, event);
        } else {
            switch (keyCode) {
                // A long press on the back key moves to the next album.
                case KeyEvent.KEYCODE_BACK:
                    switchAlbum(1);
                    break;
                case KeyEvent.KEYCODE_MOVE_HOME:
                    switchAlbum(-1);
                    break;
                case KeyEvent.KEYCODE_MOVE_END:
                    switchAlbum(1);
                    break;
                default:
                    // ignore the unknown key code
                    break;
            }
        }
        return consumed;
    }

    /**
     * Context for album switching, set in onCreate: the singer's album list, the current album id,
     * a page name for analytics, the theme album list and this album's index in whichever list is
     * used.
     */
    private List<SingerInformationEntry.Albums> singerAlbums;
    private String albumId;
    private String name;
    private MusicAlbumEntity.MM audioAlbum2;
    private int curPosition;

    /**
     * arg is the step, +1 or -1. The target index is checked against the list before anything
     * loads; example: with curPosition 0 and arg -1, -1 < 0 shows the first-album dialog, and with
     * curPosition 4, size 5 and arg +1, 5 >= 5 shows the last-album dialog. curPosition moves only
     * after a non-empty album has loaded.
     */
    private void switchAlbum(final int arg) {
        if (null != audioAlbum2) {
            if (curPosition + arg < 0) {
                AppUtils2.showDialog(MusicActivity.this, "当前已是第一个专辑！", true);
            } else if (curPosition + arg >= audioAlbum2.datas.size()) {
                AppUtils2.showDialog(MusicActivity.this, "当前已是最后一个专辑！", true);
            } else {
                final MusicAlbumEntity.AudioThemeItemInfo albumInfo = audioAlbum2.datas.get(curPosition + arg);
                // Reports the navigation using the page name from the launching intent and the
                // target album's name.
                MusicAgent.onEvent(MusicActivity.this, "event_secondary_click", createPageParams(name, albumInfo.NAME));
                ApiRequests.loadAudioAlbum(albumInfo.DATA_URL, this, new ApiRequests.Callback<AudioAlbumEntry>() {
                    @Override
                    public void onSuccess(AudioAlbumEntry audioAlbumEntry) {
                        // An empty or missing track list shows the empty-play dialog, and the
                        // current album and its playback stay as they are.
                        if (audioAlbumEntry.audios != null
                                && audioAlbumEntry.audios.size() != 0) {
                            audioAlbum = audioAlbumEntry;
                            // Stops the old album before connecting, so the new ready listener
                            // starts from a clean state.
                            PlaybackManager.getInstance().stop();
                            curPosition += arg;
                            albumTitle = albumInfo.NAME;
                            albumId = audioAlbumEntry.id;
                            // The view is rebuilt so its song list reads the new album, and
                            // progress updates start right away because onResume will not run for
                            // this change.
                            contentFrame.removeView(playerView);
                            playerView = createPlayerView(MusicActivity.this);
                            playerView.setActionListener(MusicActivity.this,
                                    false);
                            contentFrame.addView(playerView);
                            playerView.startProgressUpdates();

                            // Unlike the listener in onCreate, this one always starts the new
                            // album at track 0 and does not attach the playback listener, which
                            // onResume has already attached.
                            PlaybackManager.getInstance().setReadyListener(new PlaybackManager.PlaybackReadyListener() {
                                @Override
                                public void onReady() {
                                    playerView.showLoading();
                                    PlaybackManager.getInstance().playAlbum(audioAlbum, 0);
                                    PlaybackManager.getInstance().setSessionId(albumId);
                                    Log.e("----", "" + albumTitle);
                                    PlaybackManager.getInstance().setSourceTag(albumTitle);
                                }
                            });
                            // Connecting again is what leads to onReady for the new album.
                            PlaybackManager.getInstance().connect(MusicActivity.this);
                            removeGlobalCallbacks(backgroundRotator);
                            postGlobal(backgroundRotator);
                            // Recreates the popups, replacing the ones built for the previous
                            // album.
                            initDialogs();
                        } else {
                            AppUtils2.showDialogById(MusicActivity.this, R.string.get_play_empty, true);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        AppUtils2.showDialogById(MusicActivity.this, R.string.get_list_empty, true);
                    }
                });
            }
        } else if (singerAlbums != null) {
            if (curPosition + arg < 0) {
                AppUtils2.showDialog(MusicActivity.this, "当前已是第一个专辑！", true);
            } else if (curPosition + arg >= singerAlbums.size()) {
                AppUtils2.showDialog(MusicActivity.this, "当前已是最后一个专辑！", true);
            } else {
                final SingerInformationEntry.Albums albumInfo = singerAlbums.get(curPosition + arg);

                // The singer branch loads by ALBUM_ID and takes the title from the response rather
                // than from the list entry.
                ApiRequests.getAlbumSongs(albumInfo.ALBUM_ID, this, new ApiRequests.Callback<AudioAlbumEntry>() {
                    @Override
                    public void onSuccess(AudioAlbumEntry audioAlbumEntry) {
                        if (audioAlbumEntry.audios == null || audioAlbumEntry.audios.size() == 0) {
                            AppUtils2.showDialogById(MusicActivity.this, R.string.get_play_empty, true);
                            return;
                        }
                        audioAlbum = audioAlbumEntry;
                        PlaybackManager.getInstance().stop();
                        curPosition += arg;
                        albumTitle = audioAlbumEntry.titleName;
                        albumId = audioAlbumEntry.id;
                        contentFrame.removeView(playerView);
                        playerView = createPlayerView(MusicActivity.this);
                        playerView.setActionListener(MusicActivity.this,
                                false);
                        contentFrame.addView(playerView);
                        playerView.startProgressUpdates();
                        PlaybackManager.getInstance().setReadyListener(new PlaybackManager.PlaybackReadyListener() {
                            @Override
                            public void onReady() {
                                playerView.showLoading();
                                PlaybackManager.getInstance().playAlbum(audioAlbum, 0);
                                PlaybackManager.getInstance().setSessionId(albumId);
                                Log.e("----", "" + albumTitle);
                                PlaybackManager.getInstance().setSourceTag(albumTitle);
                            }
                        });
                        PlaybackManager.getInstance().connect(MusicActivity.this);
                        removeGlobalCallbacks(backgroundRotator);
                        postGlobal(backgroundRotator);
                        initDialogs();
                    }

                    @Override
                    public void onError(String error) {
                        // A failed load also clears subscribeRequested, so buy works again.
                        subscribeRequested = false;
                        Toast.makeText(MusicActivity.this, "获取专辑信息失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Whether this album is among the user's saved playlists; set by the lookup in onCreate and by
     * the playlist favor callbacks, and read when the favorite popup opens.
     */
    private boolean collected = false;

    /**
     * 判断当前的提示弹出框是否正在展示
     *
     * @return 是否正在展示
     */
    public boolean isTipDialogShowing() {
        // False until the tip has been created and its dialog exists.
        return (tipDialog != null) && tipDialog.getDialog() != null && tipDialog.getDialog().isShowing();
    }

    /**
     * Set once in scheduleTipAlarm; while it stays null, every buffering change calls
     * scheduleTipAlarm again.
     */
    private SubscribeTipDialogFragment tipDialog;

    /**
     * Shows the subscription tip only when the subscribe button is visible and the stored flag
     * allows it, and clears the flag first so the tip does not show again. It then sets an
     * RTC_WAKEUP alarm that broadcasts to AlarmReceiver 720 hours (30 days) later; an alarm with
     * an equal PendingIntent replaces any earlier one.
     */
    private void scheduleTipAlarm() {
        if (playerView != null) {
            if (playerView.getSubscribeButton().getVisibility() == View.VISIBLE
                    && PreferenceStore.isShowSubscribeTip(this)) {
                PreferenceStore.setShowSubscribeTip(this, false);
                tipDialog = SubscribeTipDialogFragment.newInstance();
                tipDialog.show(getSupportFragmentManager(), "tipDialog");
                Intent i = new Intent(this, AlarmReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, i, 0);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.add(Calendar.HOUR, 720);
                AlarmManager m = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                m.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }
        }
    }

    /**
     * Request code 0 is the one used by showBackgroundSelector. The returned list replaces the
     * current track's BACKGROUNDS in place, creating the list if needed, and the rotator is
     * restarted so the new images show. An empty array leaves an empty list, so the rotator falls
     * back to the album or default images.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 0) && (resultCode == RESULT_OK) && (data != null)) {
            String[] backgrounds = data.getStringArrayExtra("extra_background_list");
            AudioAlbumEntry.Audio audio = PlaybackManager.getInstance().getCurrentAudio();
            if ((audio != null) && (backgrounds != null)) {
                if (audio.BACKGROUNDS == null) {
                    audio.BACKGROUNDS = new ArrayList<String>();
                }
                audio.BACKGROUNDS.clear();
                for (String url : backgrounds) {
                    audio.BACKGROUNDS.add(url);
                }
                removeGlobalCallbacks(backgroundRotator);
                postGlobal(backgroundRotator);
            }
        }
    }

    @Override
    public void playNext(boolean isInternal) {
        PlaybackManager.getInstance().playNext();
    }

    @Override
    public void playPrevious(boolean isInternal) {
        PlaybackManager.getInstance().playPrevious();
    }

    /**
     * userPaused records the direction of the toggle and the view is switched to match. The same
     * togglePlayPause() call follows in both cases.
     */
    @Override
    public void togglePlayPause() {
        if (PlaybackManager.getInstance().isPlaying()) {
            PlaybackManager.getInstance().userPaused=true;
            playerView.onPaused();
        } else {
            PlaybackManager.getInstance().userPaused=false;
            playerView.onPlayStarted(true);
        }
        PlaybackManager.getInstance().togglePlayPause();
    }

    @Override
    public void toggleRepeat() {
        AudioPlaybackService.PlaybackMode mode = PlaybackManager.getInstance().getRepeatMode();
        if (mode == AudioPlaybackService.PlaybackMode.RepeatAll) {
            PlaybackManager.getInstance().setRepeatMode(AudioPlaybackService.PlaybackMode.RepeatCurrent);
            playerView.setRepeatIcon(AudioPlaybackService.PlaybackMode.RepeatCurrent);
            showToast("当前:单曲循环");
        } else if (mode == AudioPlaybackService.PlaybackMode.RepeatCurrent) {
            PlaybackManager.getInstance().setRepeatMode(AudioPlaybackService.PlaybackMode.SHUFFLE);
            playerView.setRepeatIcon(AudioPlaybackService.PlaybackMode.SHUFFLE);
            showToast("当前:随机播放");
        } else if (mode == AudioPlaybackService.PlaybackMode.SHUFFLE) {
            PlaybackManager.getInstance().setRepeatMode(AudioPlaybackService.PlaybackMode.RepeatAll);
            playerView.setRepeatIcon(AudioPlaybackService.PlaybackMode.RepeatAll);
            showToast("当前:列表循环");
        }
        PreferenceStore.setPlaybackMode(this, PlaybackManager.getInstance().getRepeatMode());
    }

    /**
     * Vertical offset passed to every popup's showAboveAnchor; this class never changes it from 0.
     */
    private int dialogOffset = 0;

    @Override
    public void toggleFavorite() {
        // The popup opens only once the login listener reports a logged-in state, with the
        // playlist and single-song states filled in first.
        LoginManager.getInstance().login(MusicActivity.this, new LoginManager.LoginStateListener() {
            @Override
            public void onLoginStateChanged(boolean isLoggedIn) {
                if (isLoggedIn) {
                    collectionDialog.setPlaylistFavored(collected);
                    collectionDialog.setSingleSongFavored(isInCollection());
                    collectionDialog.showAboveAnchor(playerView.getFavorButton(), dialogOffset);
                }
            }
        });

    }

    @Override
    public void buy() {
        // Blocks repeated presses from opening several subscription lookups; the flag is cleared
        // in onResume and after a failed singer-album load.
        if (!subscribeRequested) {
            subscribeRequested = true;
            openSubscribe();

        }
    }

    private void openSubscribe() {
        // Looks up product categories for the current song and opens SubscribeActivity only when
        // the reply has a songCL. A missing track, a missing songCL or an error each show the same
        // toast.
        final AudioAlbumEntry.Audio audio = PlaybackManager.getInstance().getCurrentAudio();
        if (audio != null) {
            ApiRequests.getProductCategories(audio.SONG_ID, MusicActivity.this, new ApiRequests.Callback<ProductCategoryEntry>() {
                @Override
                public void onSuccess(ProductCategoryEntry entry) {
                    if ((entry != null) && (entry.songCL != null)) {
                        Intent intent = new Intent(MusicActivity.this, SubscribeActivity.class);
                        intent.putExtra("extra_audio", audio);
                        intent.putExtra("extra_album_title", albumTitle);
                        intent.putExtra("extra_product_categories", entry);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getApplicationContext(), "该歌曲暂不提供订购服务！", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(String error) {
                    Toast.makeText(getApplicationContext(), "该歌曲暂不提供订购服务！", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(this, "该歌曲暂不提供订购服务！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showLyrics() {
        // Shown above the lyric button, then preselected with the stored display type.
        lyricDialog.showAboveAnchor(playerView.getLrcButton(), dialogOffset);
        lyricDialog.selectMode(PreferenceStore.getLyricShowType(getApplicationContext()));
    }

    @Override
    public void showBackgroundSelector() {
        // For logged-in users, opens the picture picker with request code 0, which
        // onActivityResult matches. Otherwise it starts login with no listener, so the picker does
        // not open after login on its own. A missing track is only logged.
        AudioAlbumEntry.Audio audio = PlaybackManager.getInstance().getCurrentAudio();
        if (audio == null) {
            LogUtil.d("Current Audio is null!", "");
        } else if (LoginManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent(MusicActivity.this, SelectPhotoAlbumActivity.class);
            intent.setAction("action_select_audio_bg");
            intent.putExtra("extra_song_id", audio.SONG_ID);
            startActivityForResult(intent, 0);
        } else {
            LoginManager.getInstance().login(MusicActivity.this, null);
        }
    }

    @Override
    public void showRateOrQuality() {
        // Each option is shown only when its URL field is non-empty: SQ for high, HQ for standard
        // and NQ for normal. The listener is replaced on every call, and the popup is preselected
        // with the manager's current quality.
        AudioAlbumEntry.Audio audio = PlaybackManager.getInstance().getCurrentAudio();
        if (audio == null) {
            LogUtil.d("Current Audio is null!", "");
        } else {
            qualityDialog.setHighQualityVisible(!TextUtils.isEmpty(audio.SQ));
            qualityDialog.setStandardQualityVisible(!TextUtils.isEmpty(audio.HQ));
            qualityDialog.setNormalQualityVisible(!TextUtils.isEmpty(audio.NQ));
            qualityDialog.setListener(
                    new QualityPopup.QualityListener() {

                        // Report codes: SQ "1", HQ "2", NQ "3", with "1" as the default.
                        private void reportQualityChoice(AudioPlaybackService.AudioQuality quality) {
                            String qual = "1";
                            switch (quality) {
                                case SQ:
                                    qual = "1";
                                    break;
                                case HQ:
                                    qual = "2";
                                    break;
                                case NQ:
                                    qual = "3";
                                    break;
                            }

                            AudioAlbumEntry.Audio audio = PlaybackManager.getInstance().getCurrentAudio();
                            if (audio != null) {
                                HashMap<String, String> params = new HashMap<String, String>();
                                params.put("product_name", audio.SONG_NAME);
                                params.put("product_id", audio.SONG_ID);
                                params.put("album_name", albumTitle);
                                params.put("album_id", albumId);
                                params.put("play_type", "1");
                                params.put("quality", qual);
                                MusicAgent.onEvent(MusicActivity.this, "event_choose_quality", params);
                            }
                        }

                        @Override
                        public void onStandardQualityClick() {
                            PlaybackManager.getInstance().setPlaybackQuality(AudioPlaybackService.AudioQuality.HQ);
                            reportQualityChoice(AudioPlaybackService.AudioQuality.HQ);
                        }

                        @Override
                        public void onNormalQualityClick() {
                            PlaybackManager.getInstance().setPlaybackQuality(AudioPlaybackService.AudioQuality.NQ);
                            reportQualityChoice(AudioPlaybackService.AudioQuality.NQ);
                        }

                        @Override
                        public void onHighQualityClick() {
                            PlaybackManager.getInstance().setPlaybackQuality(AudioPlaybackService.AudioQuality.SQ);
                            reportQualityChoice(AudioPlaybackService.AudioQuality.SQ);
                        }
                    });
            qualityDialog.showAboveAnchor(playerView.getQualityButton(), dialogOffset);
            qualityDialog.selectQuality(PlaybackManager.getInstance().getCurrentQuality());
        }
    }

    /**
     * 刷新播放进度
     */
    @Override
    public void onPlayListShown() {
        // Pushes the manager's duration and position to the view; onResume also calls this to
        // refresh progress on return.
        if (playerView != null) {
            playerView.updateProgress(PlaybackManager.getInstance().getDuration(),
                    PlaybackManager.getInstance().getPosition(), 0, 0);
        }
    }

    @Override
    public void onControlsHidden() {

    }

    @Override
    public void seek(int milliseconds) {
        // Passes the position in milliseconds straight to the manager.
        PlaybackManager.getInstance().seekTo(milliseconds);
    }

    /**
     * Registered in onCreate for the "playing" action; each such broadcast puts the view into the
     * playing state.
     */
    private BroadcastReceiver playReceiver2 = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("playing")) {
                playerView.onPlayStarted(true);
            }
        }

    };

    /**
     * One counter shared by all three image sources and across tracks; it resets to 0 when it
     * passes the end of the source in use. Example: with 3 images, an index of 3 resets to 0 and
     * the first image loads.
     */
    private int backgroundIndex = 0;

    /**
     * Takes the track index from getBufferPercent. Track images come first, then album images,
     * then defaultBackgrounds. An index of -1, an index past the end or a null track stops the
     * loop without reposting, until onResume, switchAlbum or onActivityResult posts it again.
     */
    private Runnable backgroundRotator = new Runnable() {
        @Override
        public void run() {
            int index = PlaybackManager.getInstance().getBufferPercent();
            if (index != -1 && index < audioAlbum.audios.size()) {

                AudioAlbumEntry.Audio audio = audioAlbum.audios.get(index);
                if (audio != null) {
                    if ((audio.BACKGROUNDS != null) && (audio.BACKGROUNDS.size() > 0)) {
                        if (backgroundIndex >= audio.BACKGROUNDS.size()) {
                            backgroundIndex = 0;
                        }
                        playerView.loadBackground(audio.BACKGROUNDS.get(backgroundIndex));
                        ++backgroundIndex;
                    } else if ((audioAlbum.backgrounds != null) && (audioAlbum.backgrounds.size() > 0)) {
                        if (backgroundIndex >= audioAlbum.backgrounds.size()) {
                            backgroundIndex = 0;
                        }
                        playerView.loadBackground(audioAlbum.backgrounds.get(backgroundIndex));
                        ++backgroundIndex;
                    } else {
                        if (backgroundIndex >= defaultBackgrounds.length) {
                            backgroundIndex = 0;
                        }
                        String url = defaultBackgrounds[backgroundIndex];
                        playerView.loadBackground(url);
                        ++backgroundIndex;
                    }
                    // Reposts itself so the image changes every 15 × 1000 = 15000 ms (15 seconds).
                    postGlobalDelayed(this, 15 * 1000);
                }
            }
        }
    };

    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (playerView != null) {
                if (PlaybackManager.getInstance().isPlaying()) {
                    // Runs only while the manager reports playing, passing getDuration to the
                    // lyric view.
                    playerView.setLyricPosition(PlaybackManager.getInstance().getDuration());
                }
            }
            // Reposts itself 5 ms later whether or not anything was playing; the loop ends only
            // when onStop removes it.
            postGlobalDelayed(this, 5);
        }
    };
}
