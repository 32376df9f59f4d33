/*
 * Plays back a recorded song as audio with a slideshow of cover images, scrolling lyrics and an
 * optional score. volumeUp reads the intent and picks one of two paths. A "coverParams" item plays
 * a local file. Otherwise convertCoverToSong receives a CoverEntity and loads a remote path
 * through SongResourcePlayer. Both paths start a background thread that waits on loadLatch for two
 * counts, one from the player's onPrepared and one from setupViews, and then calls startPlayback,
 * which does its work on the UI thread. toggleDanmaku tears all of this down: the player, the
 * lyrics, the image source and the waiting thread.
 */
package com.iflytek.aichang.tv.app;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;

import com.iflytek.aichang.tv.DrawableRes;
import com.iflytek.aichang.tv.IdRes;
import com.iflytek.aichang.tv.appreciate.SongResourcePlayer;
import com.iflytek.aichang.tv.model.CoverEntity;
import com.iflytek.aichang.tv.model.CoverItem;
import com.iflytek.aichang.tv.model.ResourceItem;
import com.iflytek.aichang.tv.model.SongResourceEntity;
import com.iflytek.aichang.tv.widget.SlideShowImageView;
import com.iflytek.utils.common.ActionThrottle;
import com.iflytek.aichang.util.EditCoverImages;
import com.iflytek.aichang.util.PlaybackListener;
import com.iflytek.aichang.util.PlaybackManager;
import com.iflytek.aichang.util.ThirdPartyLog;
import com.iflytek.challenge.control.ControlCallback;
import com.iflytek.challenge.lyrics.LyricLine;
import com.iflytek.challenge.lyrics.LyricsDecryptor;
import com.iflytek.challenge.lyrics.LyricsParser;
import com.iflytek.challenge.player.ChallengePlayer;
import com.iflytek.challenge.tmall.TmallAudioTrackForIjkPlayer;
import com.iflytek.log.AppLogger;
import com.iflytek.utils.common.ToastUtil;
import com.iflytek.utils.string.StringUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import tv.danmaku.ijk.media.player.IMediaPlayer;

@ThirdPartyLog.PageName(value = "page_play_back_mp3")
public class PlayBackAudioActivity extends PlayBackBaseActivity {

    /**
     * Shared logger for player errors and setup exceptions raised in initDanmaku.
     */
    public static AppLogger log2 = AppLogger.create("PlayBackAudio");

    /**
     * Source given to the player. In the local path openLocalCover forces a ".aac" suffix; in the
     * remote path spaces are encoded as "%20".
     */
    String mp3Url;

    /**
     * Built in convertCoverToSong from the entity's encrypted lyrics path and name only, so that
     * SongResourcePlayer can load it; its resource item later supplies lyricsPath.
     */
    CoverItem coverItem2;

    /**
     * Set by volumeDown, which must run before volumeUp because volumeUp uses this view straight
     * away.
     */
    SlideShowImageView coverView;

    SongResourcePlayer songResourcePlayer;

    private Thread loadThread;

    boolean isPrepared = false;

    /**
     * Read by setupViews; it is empty or blank when a cover has no lyrics, which gives empty lyric
     * lists.
     */
    String lyricsPath;

    /**
     * Created only when the entity is marked as edited; toggleDanmaku relies on isEditCover to
     * stop this loader rather than PlaybackManager.
     */
    private EditCoverImages coverLoader;

    // released once the player is prepared and once the lyrics are loaded
    CountDownLatch loadLatch;

    /**
     * Checked by the load thread after the latch opens, so teardown can wake the thread without it
     * starting playback.
     */
    boolean isInterrupted = false;

    /**
     * A missing "EntityParams" selects local mode, which sets hideInteraction so startPlayback
     * never loads comments. Missing "coverParams" as well ends with onServerBusy and skips the
     * slideshow setup.
     */
    @Override
    protected void volumeUp() {
        coverEntity = (CoverEntity) getIntent().getSerializableExtra("EntityParams");
        if (coverEntity == null) {
            hideInteraction = true;
            coverItem = (CoverItem) getIntent().getSerializableExtra("coverParams");
            if (coverItem == null) {
                AppLogger.getDefault().info("CoverItem is null!");
                onServerBusy();
                return;
            }
            coverEntity = coverItem.getCoverEntity();
            // File check, player prepare and lyrics parsing all run off the UI thread. If the file
            // is missing, initDanmaku is not called and no prepare count arrives, so the thread
            // waits until toggleDanmaku releases the latch.
            loadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    mp3Url = coverItem.getmCoverLocalPath();
                    openLocalCover();
                    lyricsPath = coverItem.getResourceItem().getLocalLyricUri();
                    setupViews();
                    try {
                        loadLatch.await();
                    } catch (InterruptedException e) {
                        return;
                    }
                    if (!isInterrupted) {
                        startPlayback();
                    }
                }
            });
            // The latch is assigned before start(), so both countDown sites (onPrepared and
            // setupViews) find it.
            loadLatch = new CountDownLatch(2);
            loadThread.start();
        } else {
            setTarget(this);
            loadCoverInfo(coverEntity.coverid);
        }
        coverView.setVisibility(View.VISIBLE);
        coverView.setDefaultBitmap(DrawableRes.play_bg);
        // An isedit of "1" shows the images for this cover id from EditCoverImages; any other
        // value uses the shared PlaybackManager directory.
        if (coverEntity != null && coverEntity.isedit.equals("1")) {

            isEditCover = true;
            coverLoader = new EditCoverImages(coverEntity.coverid);
            coverView.addImagesFromDirectory(coverLoader.getImageDirectory());
        } else {
            coverView.addImagesFromDirectory(PlaybackManager.getImageDirectory());

        }
        // The listener is attached to the same image source the slideshow was seeded from, so
        // later additions and removals reach coverView.
        if (isEditCover) {
            coverLoader.addListener(playbackListener);
            coverLoader.start();
        } else {
            PlaybackManager.getInstance().addListener(playbackListener);
            PlaybackManager.getInstance().start();
        }
    }

    /**
     * A ViewStub can be inflated only once, so this must run a single time, and before volumeUp.
     */
    @Override
    protected void volumeDown() {
        ViewStub mp3VideoStub = (ViewStub) findViewById(IdRes.mp3_stub);
        View mp3VideoView = mp3VideoStub.inflate();
        coverView = (SlideShowImageView) mp3VideoView.findViewById(IdRes.slide_show_surface_view);
    }

    /**
     * Forwards image paths from whichever loader is active into the slideshow; it is removed again
     * in toggleDanmaku.
     */
    private PlaybackListener playbackListener = new PlaybackListener() {
        @Override
        public void onImageAdded(String path) {
            coverView.addImage(path);
        }

        @Override
        public void onImageRemoved(String path) {
            coverView.removeImage(path);
        }
    };

    /**
     * A null entity or a null coverpath goes to unzipConfig, which tears down and finishes.
     * Otherwise spaces are encoded, e.g. "my song.mp3" becomes "my%20song.mp3".
     */
    @Override
    public void convertCoverToSong(CoverEntity entity) {
        this.coverEntity = entity;
        if (this.coverEntity == null || this.coverEntity.coverpath == null) {
            unzipConfig();
        } else {
            mp3Url = this.coverEntity.coverpath.replaceAll(" ", "%20");
            SongResourceEntity songResourceEntity = new SongResourceEntity();
            songResourceEntity.encryptlyricspath = this.coverEntity.encryptlyricspath;
            songResourceEntity.resourcename = this.coverEntity.resourcename;
            ResourceItem item = new ResourceItem(songResourceEntity);
            coverItem2 = new CoverItem(item);
            songResourcePlayer = new SongResourcePlayer();
            // Load failure and onNoNextMusic both close the activity. onResourceReady parses the
            // lyrics, which provides one of the two latch counts.
            songResourcePlayer.setCallback(new ControlCallback() {
                @Override
                public void onNoNextMusic() {
                    AppLogger.getDefault().info("onNoNextMusic");
                    unzipConfig();
                }

                @Override
                public void onResourceReady() {
                    lyricsPath = coverItem2.getResourceItem().getLocalLyricUri();
                    setupViews();
                }

                @Override
                public void onLoading(String songName) {

                }

                @Override
                public void onLoadWaitFailure(String s) {
                    AppLogger.getDefault().info("onLoadWaitFailure");
                    unzipConfig();
                }

                @Override
                public void onProgress(long l, String s) {

                }
            });
            // Created before the thread starts and before load, so neither the prepare callback
            // nor onResourceReady can count down a null latch.
            loadLatch = new CountDownLatch(2);
            loadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // initDanmaku runs on the load thread here, so prepareAsync is issued
                        // before the resource load begins.
                        initDanmaku();
                        songResourcePlayer.load(coverItem2);
                        try {
                            loadLatch.await();
                        } catch (InterruptedException e) {
                            return;
                        }
                        if (!isInterrupted) {
                            startPlayback();
                        }
                    } catch (Exception e) {
                    }
                }
            });

            loadThread.start();
            bindCover(entity);
            super.convertCoverToSong(entity);
        }
    }


    /**
     * Returns at once if the activity has already stopped. It is called from the load thread, so
     * all view and player work is posted to the UI thread.
     */
    final void startPlayback() {
        if(stopped){
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                resetHideTimer();
                requestCurrentSong();
                // initAnimations attaches the player to the lyrics controller before the player
                // starts and before the controller is reset and started, so the lyrics follow
                // playback from the beginning.
                initAnimations();
                if (player != null) {
                    player.start();
                    ThirdPartyLog.getInstance().beginListen();
                }
                if (lyricsView != null && lyricsView.getController() != null) {
                    lyricsView.getController().reset();
                    lyricsView.getController().start();
                }
                verifyAssetHashes();
                // Comments load only outside local mode and only when danmaku is enabled.
                if (!hideInteraction && danmakuEnabled) {
                    loadComments();
                }
            }
        });
    }

    /**
     * Center and Enter on the two layouts seek back or forward by 5 s. The first press acts at
     * once; held-key repeats act only when ActionThrottle.isIntervalElapsed(500) returns true. The
     * key is consumed even before the player is prepared.
     */
    @Override
    protected void initViewBindings() {
        backwardsLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        if (isPrepared) {
                            if (event.getRepeatCount() == 0) {
                                initBackgroundTasks();
                            } else {
                                if (ActionThrottle.isIntervalElapsed(500)) {
                                    initBackgroundTasks();
                                }
                            }
                        }
                        return true;
                }
                return false;
            }
        });
        advanceLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        if (isPrepared) {
                            if (event.getRepeatCount() == 0) {
                                logHostList();
                            } else {
                                if (ActionThrottle.isIntervalElapsed(500)) {
                                    logHostList();
                                }
                            }
                        }
                        return true;
                }
                return false;
            }
        });
    }

    @Override
    protected String getSongId() {
        // Returns an empty id when no entity has been set.
        return coverEntity == null ? "" : coverEntity.resourceno;
    }

    /**
     * Example: "/data/song" becomes "/data/song.aac", while "/data/song.aac" stays unchanged. The
     * player is prepared only when that file exists.
     */
    final void openLocalCover() {
        if (!mp3Url.endsWith(".aac")) {
            mp3Url += ".aac";
        }
        if (!new File(mp3Url).exists()) {
            onServerBusy();
        } else {
            initDanmaku();
        }
    }

    /**
     * Creates the player only if none exists and reuses it otherwise. Each call then sets the
     * source and listeners and calls prepareAsync; onPrepared marks the player ready and provides
     * one latch count.
     */
    protected void initDanmaku() {
        if (player == null) {
            player = new ChallengePlayer();
            TmallAudioTrackForIjkPlayer.setPlaybackMode(true);
        }
        try {
            player.setDataSource(mp3Url);
            player.setOnCompletionListener(completionListener);
            player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                    log2.error("onError = " + what + ":" + extra);
                    ToastUtil.show("当前歌曲加载失败，请稍后再试");
                    return false;
                }
            });
            player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    isPrepared = true;
                    loadLatch.countDown();
                }
            });

            player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                    // This info code forwards its extra value to setLoadingProgress. Buffering
                    // start and end toggle the loading indicator only for streaming sources.
                    if (what == 108813) {
                        setLoadingProgress(extra);
                    } else if (player.isStreaming()) {
                        switch (what) {
                            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                                showLoading();
                                break;
                            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                                hideLoading();
                                break;
                        }
                    }
                    return false;
                }
            });
            player.prepareAsync();
        } catch (NullPointerException e) {
        } catch (Exception e) {
            log2.error("mp3Url = " + mp3Url);
            log2.error("appreciate exception= " + stackTraceToString(e));
            onServerBusy();
        }
    }

    /**
     * Decrypts the lyrics file, parses the result as GBK text, and copies each line's text into
     * commandList. A blank path or any exception leaves both lists empty. The latch is counted
     * down in every case; without that the load thread would never proceed.
     */
    final void setupViews() {
        if (StringUtils2.isNotBlank(lyricsPath)) {
            try {
                InputStream is = new FileInputStream(new File(lyricsPath));
                File decrypted = LyricsDecryptor.decrypt(is, MainApplication.getAppContext());
                LyricsParser parser = new LyricsParser();
                InputStream ds = new FileInputStream(decrypted);
                try {
                    lyricLines = parser.parse(new InputStreamReader(ds, "GBK"));
                } finally {
                    ds.close();
                }
                commandList = new ArrayList<String>(lyricLines.size());
                for (LyricLine lyricLine : lyricLines) {
                    commandList.add(lyricLine.getText());
                }
            } catch (Exception e) {
                lyricLines = new ArrayList<LyricLine>();
                commandList = new ArrayList<String>();
            }
        } else {
            lyricLines = new ArrayList<LyricLine>();
            commandList = new ArrayList<String>();
        }
        loadLatch.countDown();
    }

    /**
     * Depends on lyricLines from setupViews, which the latch guarantees has run before
     * startPlayback.
     */
    final void initAnimations() {
        if (lyricsView != null) {
            lyricsView.setVisibility(View.VISIBLE);
            lyricsView.setLyricsEntitys(lyricLines);
            lyricsView.getController().attachPlayer(player);
        }
    }

    /**
     * The score is hidden when scoretype is "0" or totalscore is empty. Otherwise the score is
     * truncated, e.g. "87.6" becomes 87. Nothing here runs without an entity.
     */
    final void requestCurrentSong() {
        if (coverEntity != null) {
            if ("0".equals(coverEntity.scoretype) || StringUtils2.isEmpty(coverEntity.totalscore)) {
                scoreLayout.setVisibility(View.GONE);
            } else {
                showScore((int) Double.parseDouble(coverEntity.totalscore));
            }
            currentSongName.setText(coverEntity.resourcename);
            if (StringUtils2.isNotEmpty(coverEntity.singername)) {
                currentSingerName.setText(coverEntity.singername);
            }
            timerHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Tears playback down on every stop; teardown may already have run through onBackPressed or
     * unzipConfig.
     */
    @Override
    protected void onStop() {
        super.onStop();
        toggleDanmaku();
    }

    /**
     * Releases everything and then closes the activity; used for load failures and for the menu
     * action.
     */
    @Override
    protected void unzipConfig() {
        toggleDanmaku();
        finish();
    }

    private boolean isEditCover = false;

    /**
     * player, songResourcePlayer and loadThread are nulled after release, so a second call skips
     * them. coverView must be non-null here.
     */
    private void toggleDanmaku() {
        hideLoading();
        if (player != null) {
            player.release();
            player = null;
        }
        if (lyricsView != null && lyricsView.getController() != null) {
            lyricsView.getController().stop();
        }
        if (songResourcePlayer != null) {
            songResourcePlayer.release();
            songResourcePlayer = null;
        }
        if (loadThread != null) {
            // Set the flag before releasing the latch, so the waiting load thread wakes and skips
            // startPlayback. Two countDown calls cover both pending counts; a latch already at zero
            // ignores them.
            isInterrupted = true;
            if (loadLatch != null) {
                loadLatch.countDown();
                loadLatch.countDown();
            }
            loadThread.interrupt();
            loadThread = null;
        }
        if (isEditCover) {
            coverLoader.removeListener(playbackListener);
            coverLoader.stop();
        } else {
            PlaybackManager.getInstance().removeListener(playbackListener);
            PlaybackManager.getInstance().stop();
        }
        coverView.stop();
    }

    /**
     * Seeks forward 5 s only when at least 5 s remain. Example: duration 60000 and position 56000
     * leave 4000, so it returns false; position 30000 seeks to 35000. A paused player is resumed
     * through uploadCovers.
     */
    protected boolean checkOtherUser() {
        if (player == null || getMediaDuration() - getMediaPosition() < 5000L) {
            return false;
        }
        player.seekTo(getMediaPosition() + 5000L);
        if (!player.isPlaying()) {
            uploadCovers();
        }
        return true;
    }

    /**
     * Seeks back 5 s only when the position is at least 5000. Example: 12000 seeks to 7000, while
     * 4000 returns false. A paused player is resumed.
     */
    protected boolean initViews() {
        if (player == null || getMediaPosition() < 5000L) {
            return false;
        }
        player.seekTo(getMediaPosition() - 5000L);
        if (!player.isPlaying()) {
            uploadCovers();
        }

        return true;
    }

    /**
     * Toggles play and pause, and does nothing but log until the player is prepared.
     * updatePlayState receives true after pausing and false after starting.
     */
    @Override
    protected void uploadCovers() {
        if (player != null && isPrepared) {
            if (player.isPlaying()) {
                player.pause();
                updatePlayState(true);
            } else {
                player.start();
                updatePlayState(false);
            }
        } else {
            AppLogger.getDefault().error("mediaPlayer is null or isPrepared is false");
        }
    }

    /**
     * Every key except Back resets the hide timer first. The D-pad, Center, Enter, F4 and an
     * unconsumed Menu return the result of a second resetHideTimer. Pause and F7 toggle playback,
     * F5 calls createCacheDir, and all other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) resetHideTimer();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_F4:
                break;
            // Menu is consumed only when hideHandlerScheduled reports true. Otherwise it falls through
            // to showing the controls.
            case KeyEvent.KEYCODE_MENU:
                if (hideHandlerScheduled()) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
            case KeyEvent.KEYCODE_F7:
                uploadCovers();
                return true;
            case KeyEvent.KEYCODE_F5:
                createCacheDir();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return resetHideTimer();
    }

    /**
     * Shows the controls when the operate bar is not visible, then seeks back.
     */
    @Override
    protected void initBackgroundTasks() {
        if (isControlsHidden()) {
            resetHideTimer();
        }
        initViews();
    }

    /**
     * Shows the controls when the operate bar is not visible, then seeks forward.
     */
    @Override
    protected void logHostList() {
        if (isControlsHidden()) {
            resetHideTimer();
        }
        checkOtherUser();
    }

    /**
     * Does nothing while hideHandlerScheduled returns true. Otherwise it logs the end of
     * listening, returns coverItem with result code 98, and tears down before the base class
     * finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (!hideHandlerScheduled()) {
            if (coverEntity != null) {
                ThirdPartyLog.getInstance().endListen(coverEntity);
            }
            Intent intent = new Intent();
            intent.putExtra("coverParams", coverItem);
            setResult(98, intent);
            toggleDanmaku();
            super.onBackPressed();
        }
    }

    private boolean isControlsHidden() {
        return operateBar.getVisibility() != View.VISIBLE;
    }

    /**
     * Clamps the score to two digits: 100 becomes 99, giving tens 9 and units 9, while 87 gives 8
     * and 7. The digits index SongRecordActivity.scoreDigitIds.
     */
    public void showScore(int totalScore) {
        scoreLayout.setVisibility(View.VISIBLE);
        int tens, digits;
        totalScore = (totalScore < 100) ? totalScore : 99;
        tens = totalScore / 10;
        digits = totalScore % 10;
        scoreTenImage.setBackgroundResource(SongRecordActivity.scoreDigitIds[tens]);
        scoreNumImage.setBackgroundResource(SongRecordActivity.scoreDigitIds[digits]);

    }

    /**
     * In local mode Menu calls createCacheDir; otherwise the base handling runs and the activity
     * closes.
     */
    @Override
    public void onMenuKeyPressed() {
        if (hideInteraction) {
            createCacheDir();
        } else {
            super.onMenuKeyPressed();
            unzipConfig();
        }
    }

    /**
     * Reports readiness only after the player has signalled onPrepared.
     */
    @Override
    protected boolean initServices() {
        return isPrepared;
    }
}
