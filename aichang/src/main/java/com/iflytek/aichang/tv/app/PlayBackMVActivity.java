/*
 * Plays back a recorded cover: a local MV video in a VideoView together with separately prepared
 * audio in a ChallengePlayer, with decrypted lyrics and an optional score. Setup starts in
 * volumeUp on a loader thread that waits on a latch of two; the video's prepared callback and the
 * audio player's prepared callback each count it down once, and unzipConfig counts it down twice
 * to end the wait on teardown. Resources and lyrics load through chained AppreciateHelper
 * callbacks (this onCoverReady, then setupViews, then the inner onCoverReady), which finally set
 * the video path and, when interaction is shown, prepare the audio. startPlayback joins the lyrics
 * thread before starting everything on the UI thread.
 */
package com.iflytek.aichang.tv.app;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.VideoView;

import com.iflytek.aichang.tv.ColorRes;
import com.iflytek.aichang.tv.IdRes;
import com.iflytek.aichang.tv.appreciate.AppreciateHelper;
import com.iflytek.aichang.tv.controller.Cover.CoverDownloadListener;
import com.iflytek.aichang.tv.controller.Cover.CoverLoader;
import com.iflytek.aichang.tv.model.CoverEntity;
import com.iflytek.aichang.tv.model.CoverItem;
import com.iflytek.aichang.tv.model.ResourceItem;
import com.iflytek.aichang.tv.model.SongResourceEntity;
import com.iflytek.aichang.util.ThirdPartyLog;
import com.iflytek.challenge.control.PlaybackListener;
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
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import tv.danmaku.ijk.media.player.IMediaPlayer;

@ThirdPartyLog.PageName("page_play_back_mv")
public class PlayBackMVActivity extends PlayBackBaseActivity implements PlaybackListener {

    /**
     * Has this activity as its listener, so its progress, ready and failure callbacks arrive in
     * the methods below; released in unzipConfig.
     */
    private AppreciateHelper resourceHelper;
    /**
     * Created in setupViews to load lyrics for coverItem3; its ready callback switches the views
     * and starts media preparation.
     */
    private AppreciateHelper coverItemHelper;
    /**
     * Set only when the .aac audio is missing locally; cancelled in unzipConfig.
     */
    private CoverLoader coverDownloader;
    VideoView videoView;
    String lyricsPath;
    /**
     * Audio source for the player: rewritten to end in .aac by downloadCoverIfNeeded, or replaced
     * by the entity's coverpath in checkOtherUser.
     */
    String mediaPath;
    CoverItem coverItem3;
    /**
     * Created with a count of two by the loader thread: one count for video prepared, one for
     * audio prepared; the entity path sets it back to null once the wait ends.
     */
    CountDownLatch readyLatch;
    /**
     * Both flags must be true before uploadCovers toggles pause and before initServices reports
     * ready.
     */
    boolean audioPrepared = false;
    boolean videoPrepared = false;
    private Thread loaderThread;
    /**
     * Volatile because loadLyricsAsync may write it on one thread while the loader thread reads it
     * in startPlayback.
     */
    private volatile Thread lyricsThread;
    /**
     * Set on teardown; only the cover-item loader path checks it after the latch wait, to skip
     * startPlayback.
     */
    boolean exiting = false;

    @Override
    protected void volumeUp() {
        // Two launch modes: an entity passed as "EntityParams", or a CoverItem passed as
        // "coverParams", which also hides interaction (singer name, cover, and the audio
        // re-preparation in initAnimations). With neither extra the screen finishes.
        coverEntity = (CoverEntity) getIntent().getSerializableExtra("EntityParams");
        if (coverEntity == null) {
            hideInteraction = true;
            coverItem = (CoverItem) getIntent().getSerializableExtra("coverParams");
            if (coverItem == null) {
                Log.d("PlayBackMVActivity", "CoverItem is null!");
                finish();
                return;
            } else {
                coverEntity = coverItem.getCoverEntity();
            }
            // Cover-item path: the local audio is prepared (downloaded first if missing), lyrics
            // load from the item's local lyric file, and convertCoverToSong starts the resource
            // load that leads to the video path being set.
            Thread thread = loaderThread = new Thread() {

                @Override
                public void run() {
                    readyLatch = new CountDownLatch(2);
                    mediaPath = coverItem.getmCoverLocalPath();
                    downloadCoverIfNeeded();
                    lyricsPath = coverItem.getResourceItem().getLocalLyricUri();
                    loadLyricsAsync();
                    convertCoverToSong(coverItem.getCoverEntity());
                    try {
                        // Blocks until audio and video have both reported prepared, or until
                        // unzipConfig counts the latch down twice.
                        readyLatch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (!exiting)
                        startPlayback();
                }
            };
            thread.start();
        } else {
            super.setTarget(this);
            // Entity path: after the wait startPlayback runs without checking exiting;
            // startPlayback itself skips starting when stopped is set.
            Thread thread = loaderThread = new Thread() {

                @Override
                public void run() {
                    readyLatch = new CountDownLatch(2);
                    loadCoverInfo(coverEntity.coverid);
                    try {
                        readyLatch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    readyLatch = null;
                    startPlayback();
                }
            };
            thread.start();
        }
    }

    @Override
    protected String getSongId() {
        // Empty string rather than null when no entity has been resolved.
        return coverEntity == null ? "" : coverEntity.resourceno;
    }

    @Override
    protected void volumeDown() {
        // The video view sits in a ViewStub; initViewBindings dereferences videoView, so the stub
        // must be inflated before it runs.
        ViewStub stub = (ViewStub) findViewById(IdRes.mv_stub);
        View inflated = stub.inflate();
        videoView = (VideoView) inflated.findViewById(IdRes.mv_appreciate_videoView);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initViewBindings() {
        TmallAudioTrackForIjkPlayer.setPlaybackMode(true);
        // This player is the one initViews prepares in the cover-item path; checkOtherUser
        // discards it in the entity path.
        player = new ChallengePlayer();
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                AppLogger.getInstance().e("Video can not play." + what + "/" + extra);
                onServerBusy();
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own.
                return true;
            }
        });
        videoView.setSaveEnabled(true);
        videoView.setKeepScreenOn(true);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer arg0) {
                videoPrepared = true;
                // Provides the video half of the two latch counts.
                readyLatch.countDown();
            }
        });

    }

    final void startPlayback() {
        // The volatile field is read once so the null check and join use the same thread; joining
        // ensures lyricLines are fully parsed before bindLyrics hands them to the view.
        Thread lyricsLoader = lyricsThread;
        if (lyricsLoader != null) {
            try {
                lyricsLoader.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if(!stopped) {
            runOnUiThread(new Runnable() {
                /**
                 * {@inheritDoc}
                 */
                @Override
                public void run() {
                    resetHideTimer();
                    bindLyrics();
                    if (player != null)
                        player.start();
                    if (videoView != null)
                        videoView.start();
                    if (lyricsView != null) {
                        if (lyricsView.getController() != null) {
                            lyricsView.getController().start();
                            lyricsView.getController().refresh();
                        }
                    }
                    if (coverEntity != null) {
                        // Example: totalscore "87.6" parses to 87.6, truncates to 87 and shows
                        // digits 8 and 7; an empty score hides the score layout.
                        if (StringUtils2.isEmpty((CharSequence) coverEntity.totalscore)) {
                            scoreLayout.setVisibility(View.GONE);
                        } else
                            showScore((int) (Double.parseDouble(coverEntity.totalscore)));
                    }
                    verifyAssetHashes();
                }
            });
        }
    }

    final void bindLyrics() {
        if (lyricsView != null) {
            // Runs inside startPlayback after preparation, so the controller is attached to
            // whichever player instance is current at that point.
            lyricsView.setLyricsEntitys(lyricLines);
            lyricsView.getController().attachPlayer(player);
        }
    }

    public void convertCoverToSong(CoverEntity cover) {
        // Stored first because initDanmaku reads the entity's resource path, type and name; a null
        // entity finishes the screen.
        coverEntity = cover;
        if (coverEntity == null) {
            finish();
        } else {
            initDanmaku();
            super.convertCoverToSong(cover);
        }
    }

    private void setupViews() {
        // Runs as this activity's onCoverReady, after resourceHelper has the resource; builds a
        // lyrics-only item from the entity's encrypted lyrics path and name.
        SongResourceEntity entity = new SongResourceEntity();
        entity.encryptlyricspath = coverEntity.encryptlyricspath;
        entity.resourcename = coverEntity.resourcename;
        ResourceItem item = new ResourceItem(entity);
        coverItem3 = new CoverItem(item);
        coverItemHelper = new AppreciateHelper();
        coverItemHelper.setListener(new PlaybackListener() {
            @Override
            public void onNoNextMusic() {
                // Both failure callbacks tear the screen down through unzipConfig.
                Log.d("PlayBackMVActivity", "onNoNextMusic");
                unzipConfig();
            }

            @Override
            public void onLoadWaitFailure(String error) {
                Log.d("PlayBackMVActivity", "onLoadWaitFailure");
                unzipConfig();
            }

            @Override
            public void onProgressUpdate(long progress, String totalTime) {
            }

            @Override
            public void onCoverReady() {
                // The lyrics path is only known once coverItemHelper has loaded it; starting a new
                // load replaces lyricsThread, so startPlayback joins this later load. View work is
                // posted via runOnUiThread.
                lyricsPath = coverItem3.getResourceItem().getLocalLyricUri();
                loadLyricsAsync();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toggleDanmaku();
                        initAnimations();
                    }
                });
            }

            @Override
            public void requestConfig(String error) {
            }
        });
        coverItemHelper.loadLyrics(coverItem3);
    }



    protected void initDanmaku() {
        // Replaces the coverItem field with an item built from the entity's resource path, type
        // and name; requestCurrentSong later reads the local MV URI from this item. Progress goes
        // to setLoadingProgress and readiness continues in setupViews.
        resourceHelper = new AppreciateHelper();
        resourceHelper.setListener(this);
        SongResourceEntity resourceEntity = new SongResourceEntity();
        resourceEntity.resourcepath = coverEntity.resourcepath;
        resourceEntity.resourcetype = coverEntity.covertype;
        resourceEntity.resourcename = coverEntity.resourcename;
        ResourceItem item = new ResourceItem(resourceEntity);
        coverItem = new CoverItem(item);
        resourceHelper.loadResource(coverItem);
    }

    final void initAnimations() {

        // Audio is re-prepared from the entity's coverpath only when interaction is shown; in the
        // hidden-interaction launch the .aac prepared by downloadCoverIfNeeded is kept.
        if (!hideInteraction)
            checkOtherUser();
        requestCurrentSong();
    }

    protected void checkOtherUser() {
        mediaPath = coverEntity.coverpath;
        // Any existing player is paused if playing, stopped and released before a fresh one is
        // created from coverpath.
        if (player != null) {
            if (player.isPlaying())
                player.pause();
            player.stop();
            player.release();
            player = null;
        }
        player = new ChallengePlayer();
        try {
            player.setDataSource(mediaPath);
            player.setOnCompletionListener(completionListener);
            player.prepareAsync();
            // The prepared listener supplies the audio half of the latch; any exception during
            // setup goes to onServerBusy.
            player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    audioPrepared = true;
                    readyLatch.countDown();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            onServerBusy();
        }
    }

    private void requestCurrentSong() {
        String uri = coverItem.getResourceItem().getLocalMvUri();
        // A missing URI or missing file finishes the screen; setting the path starts VideoView
        // preparation, whose callback counts the latch down.
        if (uri == null) {
            finish();
            return;
        }
        File videoFile = new File(uri);
        if (videoFile.exists()) {
            videoView.setVideoPath(videoFile.getAbsolutePath());
        } else {
            finish();
        }
    }

    final void toggleDanmaku() {
        // Switches from the loading state to the playback views; singer name and cover are bound
        // only when interaction is shown.
        hideLoading();
        videoView.setVisibility(View.VISIBLE);
        lyricsView.setVisibility(View.VISIBLE);
        findViewById(IdRes.challenge_layout).setBackgroundColor(getResources().getColor(ColorRes.iflytek_black));
        currentSongName.setText(coverEntity.resourcename);
        if (!hideInteraction) {
            currentSingerName.setText(coverEntity.singername);
            bindCover(coverEntity);
        }
        timerHandler.sendEmptyMessage(0);
    }


    @Override
    public void onBackPressed() {

        if (coverEntity != null) {
            ThirdPartyLog.getInstance().endListen(this.coverEntity);
        }
        Intent intent = new Intent();
        // Result code 98 returns the current coverItem field, which initDanmaku may have replaced,
        // under "coverParams".
        intent.putExtra("coverParams", coverItem);
        setResult(98, intent);
        super.onBackPressed();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing always tears the screen down, so playback does not continue after leaving the
        // activity.
        unzipConfig();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void unzipConfig() { // 强制释放资源
        // Finish is requested first, then the player and video are stopped and dropped, a pending
        // download is cancelled and the resource helper released.
        finish();
        if (player != null) {
            player.release();
            player = null;
        }
        if (videoView != null) {
            if (videoView.isPlaying())
                videoView.stopPlayback();
            videoView = null;
        }
        if (coverDownloader != null) {
            coverDownloader.cancel();
        }
        if (resourceHelper != null)
            resourceHelper.release();
        if (loaderThread != null) {
            // exiting is set before the latch is released so the cover-item path skips
            // startPlayback; two countDown calls take a count of two to zero, and extra calls on a
            // latch already at zero have no effect.
            exiting = true;
            if (readyLatch != null) {
                readyLatch.countDown();
                readyLatch.countDown();
            }
        }
    }

    @Override
    protected void uploadCovers() {
        // Toggles only once both media are prepared; updatePlayState receives true when pausing
        // and false when resuming.
        if (videoPrepared && audioPrepared) {
            if (player != null) {
                if (player.isPlaying()) {
                    ToastUtil.show("暂停");
                    player.pause();
                    updatePlayState(true);
                } else {
                    ToastUtil.show("播放");
                    player.start();
                    updatePlayState(false);
                }
            }
            if (videoView != null) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // resetHideTimer runs for every key; navigation, enter, menu and F4 also return its result
        // as the consumed flag.
        boolean consume = true;
        Log.e("PlayBackMVActivity", "onKeyDown keycode==" + keyCode);
        resetHideTimer();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_F4:
                consume = resetHideTimer();
                break;
            // Key code 127 and F7 toggle pause, F5 calls createCacheDir, and every other key goes
            // to the base class.
            case 127:
            case KeyEvent.KEYCODE_F7:
                uploadCovers();
                break;
            case KeyEvent.KEYCODE_F5:
                createCacheDir();
                break;
            default:
                consume = super.onKeyDown(keyCode, event);
        }
        return consume;
    }


    @Override
    public void onNoNextMusic() {
        Log.d("PlayBackMVActivity", "onNoNextMusic");
        unzipConfig();
    }

    @Override
    public void onLoadWaitFailure(String error) {
        Log.d("PlayBackMVActivity", "onLoadWaitFailure = " + error);
        unzipConfig();
    }

    @Override
    public void onCoverReady() {
        setupViews();
    }

    @Override
    public void onProgressUpdate(long progress, String totalTime) {
        // The long progress is cast to int for the loading display.
        setLoadingProgress((int) progress);
    }

    @Override
    public void requestConfig(String fileUrl) {
    }

    final void downloadCoverIfNeeded() {
        // Example: "/data/c/123" becomes "/data/c/123.aac", while a path already ending in ".aac"
        // is kept; initViews hands this rewritten path to the player.
        String aacName = mediaPath;
        if (!aacName.endsWith(".aac"))
            aacName += ".aac";
        mediaPath = aacName;
        File aacFile = new File(aacName);
        if (!aacFile.exists()) {
            coverDownloader = new CoverLoader();
            coverDownloader.setListener(new CoverDownloadListener() {

                @Override
                public void onDownloadStart(CoverEntity coverEntity) {

                }

                @Override
                public void onDownloadProgress(CoverEntity coverEntity, int progress) {
                    // Drops any queued progress message so only the latest is pending; the value
                    // is doubled, so progress 30 is sent as 60 in arg1.
                    loadingHandler.removeMessages(110);
                    Message msg = loadingHandler.obtainMessage(110);
                    msg.arg1 = progress * 2;
                    msg.sendToTarget();
                }

                @Override
                public void onDownloadFail(CoverEntity coverEntity, String fileUrl, boolean bExtract) {
                    Log.d("PlayBackMVActivity", "OnCodeMp3Fail = " + fileUrl);
                    // A failed download tears the screen down; the latch is released there as
                    // well.
                    unzipConfig();
                }

                @Override
                public void onDownloadComplete(CoverEntity coverEntity) {
                    // Audio is prepared only once the file exists, either after the download or
                    // immediately.
                    initViews();
                }

            });
            coverEntity.mCoverLocalStatus = 10_001;
            coverDownloader.download(coverItem.getCoverEntity());
        } else {
            initViews();
        }
    }

    protected void initViews() {
        // Prepares the player from initViewBindings with the .aac path; if the player is null
        // nothing is prepared and the latch keeps its audio count.
        if (player != null) {
            try {
                player.setDataSource(mediaPath);
                player.setOnCompletionListener(completionListener);
                player.prepareAsync();
                player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(IMediaPlayer iMediaPlayer) {
                        audioPrepared = true;
                        readyLatch.countDown();
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
                onServerBusy();
            }
        }
    }




    public void showScore(int num) {
        scoreLayout.setVisibility(View.VISIBLE);
        // Clamped to two digits: 100 or more shows 99, 87 shows tens 8 and units 7, and 5 shows 0
        // and 5.
        if (num >= 100) {
            num = 99;
        }
        int low = num % 10;
        int high = num / 10;
        scoreTenImage.setBackgroundResource(SongRecordActivity.scoreDigitIds[high]);
        scoreNumImage.setBackgroundResource(SongRecordActivity.scoreDigitIds[low]);
    }

    @Override
    public void onMenuKeyPressed() {
        // With interaction hidden the menu key returns the cover to the caller; otherwise the screen closes.
        if (hideInteraction) {
            createCacheDir();
        } else {
            // Base handling runs first, then the screen finishes and exiting is set.
            super.onMenuKeyPressed();
            finish();
            exiting = true;
        }
    }

    final void loadLyricsAsync() {
        // Stored in lyricsThread before starting so startPlayback can join it.
        Thread thread = lyricsThread = new Thread() {
            @Override
            public void run() {
                // A blank path yields empty line and command lists rather than leaving them null.
                if (StringUtils2.isBlank((CharSequence) lyricsPath)) {
                    lyricLines = new ArrayList<LyricLine>();
                    commandList = new ArrayList<>();
                } else {
                    try {
                        File lyricsFile = new File(lyricsPath);
                        // Lyrics are decrypted into a file and parsed as GBK text; the decoded
                        // stream is closed in finally even if parsing fails.
                        File decodedFile = LyricsDecryptor.decrypt(new FileInputStream(lyricsFile), MainApplication.getInstance());
                        FileInputStream ds = new FileInputStream(decodedFile);
                        try {
                            lyricLines = new LyricsParser().parse(new InputStreamReader(ds, "GBK"));
                        } finally {
                            ds.close();
                        }
                        // commandList holds each line's text in the same order as lyricLines.
                        commandList = new ArrayList<>(lyricLines.size());
                        for (LyricLine line : lyricLines) {
                            commandList.add(line.getText());
                        }
                    } catch (Exception ex) {
                        // Any failure reports through onServerBusy and leaves the previous lists
                        // untouched.
                        onServerBusy();
                    }
                }
            }
        };
        thread.start();
    }

    @Override
    protected boolean initServices() {
        // Ready only when both audio and video have prepared.
        return audioPrepared && videoPrepared;
    }
}
