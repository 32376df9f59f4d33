/*
 * Abstract base for the singing screen: a SongLoader supplies songs, and for each one an Evaluator
 * is built that plays the track, records the microphone and scores each sentence. The flow is
 * startSession, then the loader's onCoverReady callback, then prepareEvaluate and startEvaluate.
 * The song ends through completeSong, onPlaybackCompleted, retryPlayback or onPause. Player
 * callbacks and score callbacks are passed through one Handler so that UI work runs on the main
 * thread. Remote commands (onCommand) and key presses (onKeyDown) act on the same evaluator field,
 * which is non-null only while a song is prepared. Subclasses supply the UI through the abstract
 * and empty hook methods.
 */
package com.iflytek.aichang.tv.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.iflytek.aichang.tv.DimenRes;
import com.iflytek.aichang.tv.DrawableRes;
import com.iflytek.aichang.tv.IdRes;
import com.iflytek.aichang.tv.LayoutRes;
import com.iflytek.aichang.tv.StringRes;
import com.iflytek.aichang.tv.StyleRes;
import com.iflytek.aichang.tv.app.fragment.HelpDialogFragment;
import com.iflytek.aichang.tv.app.fragment.SongRecordKtvFragment;
import com.iflytek.aichang.tv.common.AppPaths;
import com.iflytek.aichang.tv.common.UserSettings;
import com.iflytek.aichang.tv.componet.AppDataManager;
import com.iflytek.aichang.tv.componet.CommandDispatcher;
import com.iflytek.aichang.tv.componet.CoverUploadManager;
import com.iflytek.aichang.tv.componet.TvCommandHandler;
import com.iflytek.aichang.tv.controller.PlayQueueManager;
import com.iflytek.aichang.tv.http.DefaultResponseDelivery;
import com.iflytek.aichang.tv.http.entity.response.NullResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;
import com.iflytek.aichang.tv.http.request.PurchaseRequest;
import com.iflytek.aichang.tv.model.AccessUserInfo;
import com.iflytek.aichang.tv.model.CoverItem;
import com.iflytek.aichang.tv.model.KtvData;
import com.iflytek.aichang.tv.model.Mobile2TV;
import com.iflytek.aichang.tv.model.SongEntity;
import com.iflytek.aichang.tv.model.TV2Mobile;
import com.iflytek.aichang.tv.widget.ConfirmDialog;
import com.iflytek.aichang.tv.widget.DialogCallback;
import com.iflytek.utils.common.ActionThrottle;
import com.iflytek.aichang.util.ThirdPartyLog;
import com.iflytek.challenge.control.ModeChangeListener;
import com.iflytek.challenge.control.ScoreStateListener;
import com.iflytek.challenge.control.SongLoader;
import com.iflytek.challenge.control.SoundConsoleDialog;
import com.iflytek.challenge.lyrics.LyricLine;
import com.iflytek.challenge.oneevaluation.EvaluationCallback;
import com.iflytek.challenge.oneevaluation.EvaluationListener;
import com.iflytek.challenge.oneevaluation.EvaluationParams;
import com.iflytek.challenge.oneevaluation.Evaluator;
import com.iflytek.challenge.player.ChallengePlayer;
import com.iflytek.challenge.player.LocalVideoPlayer;
import com.iflytek.challenge.player.Player;
import com.iflytek.challenge.player.PlaybackListener;
import com.iflytek.challenge.ses.ScoreResult;
import com.iflytek.challenge.tmall.DeviceStatusChangeEvent;
import com.iflytek.challenge.widget.lyrics.ViewLyrics;
import com.iflytek.config.AppConfig;
import com.iflytek.config.FeatureConfig;
import com.iflytek.log.AppLogger;
import com.iflytek.utils.common.BufferingIndicator;
import com.iflytek.utils.common.KeyPressGuard;
import com.iflytek.utils.common.ToastUtil;
import com.iflytek.utils.lang.NumberUtil;
import com.iflytek.utils.string.StringUtils2;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 演唱页面基类：负责评测、播放控制及遥控命令处理
 */
public abstract class SongRecordActivity extends BaseActivity implements TvCommandHandler, ScoreStateListener, EvaluationCallback, EvaluationListener,
        com.iflytek.challenge.control.PlaybackListener {

    /**
     * Shared logger for the evaluation lifecycle and for per-sentence scores.
     */
    public static AppLogger LOG = AppLogger.getLogger("SongRecord");
    /**
     * Ten drawable ids indexed by decimal digit, so digit d selects element d; for a score of 87,
     * elements 8 and 7 would be used.
     */
    protected static final int[] scoreDigitIds =
            new int[]{DrawableRes.zfen_0, DrawableRes.zfen_1, DrawableRes.zfen_2, DrawableRes.zfen_3, DrawableRes.zfen_4, DrawableRes.zfen_5, DrawableRes.zfen_6, DrawableRes.zfen_7, DrawableRes.zfen_8, DrawableRes.zfen_9};
    /**
     * This table and the two after it follow the same rule: ten entries, with element d being the
     * image for digit d.
     */
    protected static final int[] lanDigitIds =
            new int[]{DrawableRes.lan_0, DrawableRes.lan_1, DrawableRes.lan_2, DrawableRes.lan_3, DrawableRes.lan_4, DrawableRes.lan_5, DrawableRes.lan_6, DrawableRes.lan_7, DrawableRes.lan_8, DrawableRes.lan_9};
    protected static final int[] lvDigitIds =
            new int[]{DrawableRes.lv_0, DrawableRes.lv_1, DrawableRes.lv_2, DrawableRes.lv_3, DrawableRes.lv_4, DrawableRes.lv_5, DrawableRes.lv_6, DrawableRes.lv_7, DrawableRes.lv_8, DrawableRes.lv_9};
    protected static final int[] huangDigitIds =
            new int[]{DrawableRes.huang_0, DrawableRes.huang_1, DrawableRes.huang_2, DrawableRes.huang_3, DrawableRes.huang_4, DrawableRes.huang_5, DrawableRes.huang_6, DrawableRes.huang_7, DrawableRes.huang_8, DrawableRes.huang_9};

    /**
     * When true, onPause stops the loader and releases the player. requestConfig and finish set it
     * to false so that leaving the page keeps the session. onLoginSuccess sets it back to true.
     */
    private boolean shouldResume = true;

    /**
     * 按键类型
     */
    public enum KeyType {
        /**
         * Passed to onKeyAction so a subclass knows which control changed. UP and DOWN come from
         * the D-pad. VOL comes from music volume, MIC from mic volume. NONE is used for the
         * left/right/mute volume actions.
         */
        NONE,
        UP,
        DOWN,
        VOL,
        MIC
    }

    /**
     * Set in prepareEvaluate and cleared in stopPlayback. Nearly every control checks it for null
     * first, because between songs there is nothing to act on.
     */
    protected Evaluator evaluator;
    /**
     * 歌词词句
     */
    protected List<String> lyricSentences;
    /**
     * Created only by startSession. onPause and completeSong call stop on it without a null check,
     * so startSession must run before either of them.
     */
    protected SongLoader songLoader;

    /**
     * The song taken from the loader. When the loader returns null, completeSong ends the session.
     */
    protected CoverItem currentSong;
    /**
     * The user's score display preference. It is read in onCreate, then changed and saved by
     * toggleScoreEnabled and setScoreEnabled.
     */
    protected boolean scoreEnabled;
    /**
     * Last sentence score truncated to int; resetResults sets it back to 0 for each new song.
     */
    protected int lastScore = 0;
    /**
     * True from startEvaluate until stopPlayback. Retry and vocal-switch commands are only acted
     * on while it is true.
     */
    protected boolean evaluating = false;
    /**
     * Created in onCreate and recreated on demand by showKtvDialog; stopPlayback dismisses it.
     */
    private SongRecordKtvFragment ktvFragment;

    // 1002 句子得分，1003 网络缓慢，1004 加载失败，1006 缓冲提示
    Handler handler = new Handler(new Handler.Callback() {

        // Created in a field initializer, so it uses the looper of the thread that builds the
        // activity. Every case below therefore runs there, which lets it touch views and show
        // toasts.
        @Override
        public boolean handleMessage(Message msg) {
            AppLogger.getDefault().info("SongRecord handle messagemsg.what:" + msg.what);
            switch (msg.what) {
                case 1002:
                    // Unpacks the Bundle built in onSentenceScore. When the ScoreResult had no
                    // detail, the three detail keys are absent and Bundle.getFloat returns 0.
                    float lyricScore = msg.getData().getFloat("lyric_score"),
                            pitchScore = msg.getData().getFloat("pitch_score"),
                            rhythmScore = msg.getData().getFloat("rhythm_score");
                    int sentenceIndex = msg.getData().getInt("sentence_index");
                    float sentenceScore = msg.getData().getFloat("sentence_score");
                    onSentenceScored(sentenceIndex, sentenceScore, lyricScore, pitchScore, rhythmScore);
                    break;
                case 1003:
                    // Arrives only when buffering lasted a full second, because onBufferingEnded
                    // removes the delayed message if buffering stops sooner.
                    ToastUtil.show("当前网络不给力，稍后点击恢复演唱或重唱吧");
                    pauseOrResume();
                    break;
                case 1004:
                    // Sent when prepareEvaluate throws or either player reports an error; the song
                    // is ended rather than retried.
                    ToastUtil.show("当前歌曲加载失败，请稍后再试");
                    completeSong();
                    break;
                case 1006:
                    // Sent by bufferingIndicator's runnable and by onBufferingEnded; the subclass
                    // decides how the hint looks.
                    showBufferingHint();
                    break;
                default:
                    break;
            }
            // Returning false lets Handler continue to its own handleMessage, which does nothing
            // here.
            return false;
        }

    });
    /**
     * Its runnable only posts message 1006, so the hint is shown on the handler's thread whatever
     * thread triggers the indicator. updateBuffering starts and stops it.
     */
    private BufferingIndicator bufferingIndicator = new BufferingIndicator(new Runnable() {

        @Override
        public void run() {
            handler.sendEmptyMessage(1006);
        }

    });

    /**
     * Called on the handler's thread for message 1006.
     */
    protected abstract void showBufferingHint();

    /**
     * The listener passes a mode chosen in the sound console to the evaluator. It writes only when
     * the mode differs, and does nothing once the evaluator has been released.
     */
    private ModeChangeListener createSoundConsoleListener() {
        return new ModeChangeListener() {

            @Override
            public void onModeChanged(int mode) {
                if (evaluator != null && evaluator.getSoundMode() != mode) {
                    evaluator.setSoundMode(mode);
                }
            }
        };
    }

    /**
     * Returns true after a toast when the device is not a set-top box or no mic is plugged in.
     * Otherwise it returns true, with no toast, when no player is playing or paused.
     */
    private boolean isSetTopBoxBlocked() {
        if (!AppConfig.isSetTopBox) {
            ToastUtil.showRes(StringRes.unsupport_settop_box);
            return true;
        }

        if (!FeatureConfig.isMicPluggedIn()) {
            ToastUtil.showRes(StringRes.micphone_not_plug_in);
            return true;
        }

        return !isPlaying2();
    }

    private SoundConsoleDialog soundConsoleDialog;

    /**
     * A missing audio mic only produces a toast here; it does not stop setup. The upload manager
     * started here is stopped in onDestroy.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppConfig.isSetTopBox && !FeatureConfig.isMicPluggedInAudio()) {
            ToastUtil.showRes(StringRes.micphone_not_plug_in_audio);
        }
        CoverUploadManager.getInstance().start();
        scoreEnabled = UserSettings.getInstance().isScoreEnabled();

        ktvFragment = SongRecordKtvFragment.newInstance();

        if (AppConfig.enableEventBus) {
            // Registers with priority 1 so that onEventMainThread receives
            // DeviceStatusChangeEvent; onDestroy unregisters under the same flag.
            EventBus.getDefault().register(this, 1);
        }

    }

    /**
     * EventBus delivers this on the main thread because of the method name. Any device status
     * change ends the current song.
     */
    public void onEventMainThread(DeviceStatusChangeEvent device) {
        completeSong();
    }

    /**
     * Creates the sound console dialog the first time it is needed and keeps it. Every caller
     * dereferences soundConsoleDialog right after this call.
     */
    private void setupExceptionHandler() {
        if (soundConsoleDialog == null) {
            soundConsoleDialog = new SoundConsoleDialog(this);
            soundConsoleDialog.setModeChangeListener(createSoundConsoleListener());
        }
    }


    /**
     * Remote commands reach onCommand only while the page is in the foreground; onPause removes
     * the registration.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppDataManager.getInstance().setPageActive(true);
        CommandDispatcher.getInstance().register(this);
    }


    /**
     * Stops remote commands and hides controls before deciding whether to tear down the song.
     */
    @Override
    protected void onPause() {
        super.onPause();

        AppDataManager.getInstance().setPageActive(false);
        CommandDispatcher.getInstance().unregister(this);

        hideControls();

        // With shouldResume false (after finish or during a login check), the loader and player
        // are left running. Otherwise onStopped receives false for both flags, whatever
        // stopPlayback returned.
        if (shouldResume) {
            songLoader.stop();
            stopPlayback();
            onStopped(false, false);
        }
    }

    /**
     * Ends the background upload, the sound console and any retry dialog, and undoes the EventBus
     * registration from onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        CoverUploadManager.getInstance().stop();
        releaseSoundConsole();
        dismissRetryDialog();
        if (AppConfig.enableEventBus) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Releases the dialog if it was created. stopPlayback also calls this for every song.
     */
    protected void releaseSoundConsole() {
        if (soundConsoleDialog != null) {
            soundConsoleDialog.release();
        }
    }

    /**
     * Wires the loader's callbacks (onCoverReady and others) to this activity before the first
     * song is loaded. Returns false when no song is queued.
     */
    protected boolean startSession() {
        songLoader = new SongLoader();
        songLoader.setCallback(this);
        return loadCurrentSong();
    }

    /**
     * Used to start and to retry a song. A null song means the queue is empty, and completeSong
     * ends the session.
     */
    protected boolean loadCurrentSong() {
        currentSong = songLoader.getCurrentSong();
        if (currentSong == null) {
            completeSong();
            return false;
        }
        return true;
    }

    /**
     * Moves the loader forward; like loadCurrentSong, a null result ends the session.
     */
    protected boolean loadNextSong() {
        currentSong = songLoader.getNextSong();
        if (currentSong == null) {
            completeSong();
            return false;
        }
        return true;
    }

    /**
     * A failed login ends the song instead of waiting.
     */
    @Override
    protected void onLoginFailed() {
        completeSong();
    }

    /**
     * Restores the normal pause teardown that requestConfig turned off, then moves to the next
     * song.
     */
    @Override
    protected void onLoginSuccess() {
        shouldResume = true;
        loadNextSong();
    }

    /**
     * If a purchase is needed, the order dialog shows params as its message. Otherwise
     * shouldResume is cleared before the login check, so that pausing during it keeps the current
     * session.
     */
    @Override
    public void requestConfig(final String params) {
        AccessUserInfo userInfo = new AccessUserInfo();
        if (PlayQueueManager.getInstance().needsPurchase(userInfo)) {
            showOrderDialog(userInfo, params);
        } else {
            shouldResume = false;
            checkLoginThen();
        }

    }

    /**
     * The song loader has the current song's files: it is prepared and sung.
     */
    @Override
    public void onCoverReady() {
        // The order matters: scores are reset, then the evaluator is built, then started. If
        // prepare fails, evaluator stays null and startEvaluate only does its help and logging
        // steps.
        resetResults(false);
        prepareEvaluate(new EvaluationParams());
        startEvaluate();
    }

    /**
     * Clears the previous song's results before a song is prepared; skipped marks a song skipped to.
     */
    protected void resetResults(boolean skipped) {
        // Subclasses may also clear their own score views; the skipped flag is ignored here.
        lastScore = 0;
    }

    /**
     * Runs the task after the work queued on the page's handler.
     */
    protected void runWhenReady(Runnable task) {
        // Handler.post puts the task at the end of the queue, so it runs after messages already
        // sent, such as pending score updates.
        handler.post(task);
    }

    /**
     * The song plays: it no longer loads, and whether it is scored is known.
     */
    @Override
    public void onEvaluateStarted() {
        // Calls the two subclass hooks in a fixed order: running state first, then sing-finished.
        onRunningChanged(true);
        onSingFinished();
    }

    /**
     * Empty hook for subclasses, called with true from onEvaluateStarted.
     */
    public void onRunningChanged(boolean running) {
    }

    /**
     * Empty hook for subclasses, called from onEvaluateStarted right after onRunningChanged.
     */
    public void onSingFinished() {
    }

    @Override
    public void onEvaluateInfo(long code, String message) {
    }


    /**
     * Requires currentSong to be non-null and the previous evaluator to be released by
     * stopPlayback. The assert checks the latter only when assertions are enabled.
     */
    protected final void prepareEvaluate(final EvaluationParams params) {
        LOG.info("doPrepareEvaluate = " + currentSong.toString());
        currentSong.resetStatus();
        // Reset before canScore is read below, so a setScoreAllowed(false) from the last song does
        // not carry over.
        scoreAllowed = true;
        // Marks the app busy. stopPlayback and resetSoundState, which runs when the player is
        // released, mark it idle again.
        AppDataManager.getInstance().setIdle(false);
        assert evaluator == null;
        AppLogger.getDefault().info("doPrepareEvaluate oneEva isNull:" + (evaluator == null));
        try {
            evaluator = new Evaluator(this);
            evaluator.setEvaluationListener(this);
            evaluator.setScoringEnabled(canScore());
            evaluator.setMusicPath(currentSong.getResourceItem().getLocalMP3Uri());
            // An empty plain-lyric path gives a null lyric file, so the song plays without lyric
            // data.
            if (StringUtils2.isEmpty(currentSong.getResourceItem().getLocalPlainLyricUri())) {
                evaluator.setLyricFile((File) null);
            } else {
                File lyricFile = new File(currentSong.getResourceItem().getLocalPlainLyricUri());
                evaluator.setLyricFile(lyricFile);
            }
            evaluator.setEvaluationCallback(SongRecordActivity.this);
            evaluator.setParams(params);

            // Listeners are attached by the player's concrete type; a player of any other type
            // gets no completion, error or buffering callbacks from this class.
            Player player = evaluator.getPlayer();
            if (player instanceof LocalVideoPlayer) {
                bindLocalVideoPlayer((LocalVideoPlayer) player);
            } else if (player instanceof ChallengePlayer) {
                bindChallengePlayer((ChallengePlayer) player);
            }
            onPlayerCreated(player);
            // toneShift starts at -1 and is changed only by the vocal-switch confirmation before a
            // retry.
            evaluator.setToneShift(toneShift);
            evaluator.prepare();

        } catch (Exception ex) {
            AppLogger.getDefault().error(ex);
            handler.sendEmptyMessage(1004);
        }
    }

    /**
     * Empty hook, called after listeners are attached and before prepare, so a subclass can
     * configure the player.
     */
    protected void onPlayerCreated(Player player) {

    }

    /**
     * Binds the ijk player's callbacks. Completion and error go to shared handlers, info events
     * drive buffering, and release resets the idle state.
     */
    @SuppressWarnings({"deprecation", "rawtypes", "unchecked"})
    private void bindChallengePlayer(final ChallengePlayer player) {
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            public void onCompletion(IMediaPlayer mp) {
                onPlaybackCompleted();
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                return onPlaybackError(what, extra);
            }
        });
        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {

                // 108813：extra 为加载进度
                if (what == 108813) {
                    updateBufferingPercent(extra);
                } else if (player.isStreaming()) {
                    switch (what) {
                        // A start schedules the one-second network warning, and the matching end
                        // may cancel it.
                        case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                            scheduleNetworkWarning();
                            break;
                        case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                            onBufferingEnded();
                            break;
                    }
                }
                // Returning false tells the player the info event was not consumed.
                return false;
            }
        });
        player.setPlaybackListener(new PlaybackListener() {
            // Runs when the evaluator releases this player, which marks the app idle again.
            public void onReleased(Player player) {
                resetSoundState();
            }
        });
    }

    /**
     * Same binding for the local video player. It also has a percent-based buffering listener.
     */
    @SuppressWarnings({"deprecation", "rawtypes", "unchecked"})
    private void bindLocalVideoPlayer(final LocalVideoPlayer player) {
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                onPlaybackCompleted();
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // Percent values drive the indicator, while the progress hook is called only when
                // the player is paused.
                updateBuffering(percent);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return onPlaybackError(what, extra);
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (player.isStreaming()) {
                    // 701 and 702 are MediaPlayer's MEDIA_INFO_BUFFERING_START and
                    // MEDIA_INFO_BUFFERING_END.
                    if (what == 701) {
                        scheduleNetworkWarning();
                    }
                    if (what == 702) {
                        onBufferingEnded();
                    }
                }
                return false;
            }
        });
        player.setPlaybackListener(new PlaybackListener() {
            public void onReleased(Player player) {
                resetSoundState();
            }
        });
    }


    /**
     * Delays the warning by 1000 ms. Several buffering starts queue several messages, and
     * removeMessages in onBufferingEnded drops all of them.
     */
    private void scheduleNetworkWarning() {
        handler.sendEmptyMessageDelayed(1003, 1000);
    }

    /**
     * Example: buffering ends 0.4 s after it started, so 1003 is still queued and is simply
     * removed. If it ends after 1.5 s, 1003 has already run and paused playback, so the buffering
     * hint is posted when the player is paused.
     */
    private void onBufferingEnded() {
        if (handler.hasMessages(1003)) {
            handler.removeMessages(1003);
        } else if (isRecording()) {
            handler.sendEmptyMessage(1006);
        }
    }

    /**
     * At 100 percent or more the indicator stops. Below that it runs, and the percent reaches
     * onProgressUpdate only while the player is paused.
     */
    private void updateBuffering(int percent) {
        if (percent >= 100) {
            bufferingIndicator.stop();
        } else {
            bufferingIndicator.start();

            if (isRecording()) {
                onProgressUpdate(percent);
            }
        }
    }

    /**
     * Clamps only the upper bound: 130 becomes 100, while a negative value passes through
     * unchanged.
     */
    private void updateBufferingPercent(int percent) {
        if (percent > 100) percent = 100;
        onProgressUpdate(percent);

    }


    /**
     * Any error, whatever its codes, ends the song through message 1004. Returning true marks the
     * error as handled, which keeps MediaPlayer from also calling the completion listener.
     */
    private boolean onPlaybackError(int what, int extra) {
        handler.sendEmptyMessage(1004);
        return true;
    }

    /**
     * Runs on the handler's thread. It matches completeSong except that it writes status "1" and
     * does not stop the loader or report "complete".
     */
    private void onPlaybackCompleted() {
        handler.post(new Runnable() {
            public void run() {
                final boolean hasPlayer = stopPlayback();
                File soundFile = new File(AppPaths.cacheDir + "sound.aac");

                // The retry flag is set when the recording is under 40000 bytes; for example 25000
                // bytes gives true. A missing file has length 0, so it also gives true.
                boolean retry = soundFile.length() < 40000;
                if (hasPlayer) {
                    // The recording is moved to the song's cover path only when an evaluator was
                    // actually released, since otherwise nothing was sung.
                    soundFile.renameTo(new File(currentSong.getmCoverLocalPath()));

                    // Scores are kept (type "3") only when the song can be scored and the user has
                    // scoring on. Otherwise the type is "0" and the cover's scores are reset.
                    if (canScore() && scoreEnabled) {
                        currentSong.getCoverEntity().scoretype = "3";
                    } else {
                        currentSong.getCoverEntity().scoretype = "0";
                        currentSong.resetCoverSocre();
                    }
                    currentSong.getCoverEntity().soundtype = "0";

                    currentSong.getCoverEntity().status = "1";
                }

                onStopped(hasPlayer, retry);
            }
        });
    }

    /**
     * Called from the players' release listeners. It reverses the setIdle(false) done in
     * prepareEvaluate and notifies whoever waits for idle.
     */
    private void resetSoundState() {
        AppDataManager.getInstance().setIdle(true);
        AppDataManager.getInstance().notifyIdle();
    }

    /**
     * Empty hook given buffering or load percentages, at most 100 from updateBufferingPercent.
     */
    protected void onProgressUpdate(int percent) {

    }

    /**
     * The sample rate is copied into the cover entity before start, while the evaluator is known
     * to exist. When prepare failed there is nothing to start, and evaluating stays false.
     */
    protected final void startEvaluate() {
        LOG.info("doStartEvaluate");
        if (evaluator != null) {
            currentSong.getCoverEntity().scoretype = "3";
            currentSong.getCoverEntity().mSampleRate = evaluator.getSampleRate();
            evaluator.start();
            evaluating = true;
        }

        //显示帮助页面
        if (UserSettings.getInstance().shouldShowHelp()) {
            // The help dialog appears once: the setting is cleared right after showing it, so
            // later songs skip it.
            HelpDialogFragment helpDialogFragment = new HelpDialogFragment();
            helpDialogFragment.show(getSupportFragmentManager(), "HelpDialogFragment");
            UserSettings.getInstance().setShowHelp(false);
        }


        // Starts the third-party tracking that stopPlayback ends with endChallenge.
        if (currentSong != null) { //打点
            ThirdPartyLog.getInstance().beginChallenge();
        }
    }

    /**
     * Returns 1 without touching the evaluator when no song is running. Otherwise it returns what
     * toggleOriginal reports, and showVocalSwitchToast reacts to -1 or 1.
     */
    protected final int switchVocal() {

        int newMode = 1;
        if (evaluating && evaluator != null) {
            newMode = evaluator.toggleOriginal();
            showVocalSwitchToast(newMode);
        }
        return newMode;
    }

    /**
     * Does nothing when no song is running. Pending 1002 messages are removed after the stop, so
     * scores from the abandoned attempt never reach the UI after the restart.
     */
    protected final void retryPlayback() {
        if (evaluating) {
            final boolean hasPlayer = stopPlayback();
            handler.removeMessages(1002);
            onRetry(hasPlayer);
        }
    }

    /**
     * Synchronized, and returns true only when an evaluator existed, so a second call returns
     * false. The lyric view is hidden and stopped, then the console and KTV dialog are closed,
     * then the evaluator is released and detached.
     */
    protected final synchronized boolean stopPlayback() {
        boolean hasPlayer = false;

        if (currentSong != null) {
            ThirdPartyLog.getInstance().endChallenge(currentSong);
        }

        if (logHostList() != null) {
            logHostList().setVisibility(View.GONE);
            logHostList().setLyricsEntitys(null);
            logHostList().getController().stop();
        }

        evaluating = false;
        if (evaluator != null) {
            releaseSoundConsole();
            dismissKtvDialog();
            evaluator.release();
            // The callback is detached after release, so the released evaluator no longer reports
            // to this activity.
            evaluator.setEvaluationCallback((EvaluationCallback) null);
            AppDataManager.getInstance().setIdle(true);

            evaluator = null;
            hasPlayer = true;
        }
        return hasPlayer;
    }

    /**
     * With no evaluator the song ends at once. Otherwise it ends only when KeyPressGuard reports a
     * second press, and the exit hint is handed to the guard.
     */
    protected final void skipIfReady() {
        if (evaluator == null || KeyPressGuard.getInstance().isSecondPress(createExitHint())) {
            completeSong();
        }
    }

    /**
     * Builds the toast runnable given to KeyPressGuard by skipIfReady.
     */
    private Runnable createExitHint() {
        return new Runnable() {
            public void run() {
                ToastUtil.show("再按一次退出演唱");
            }
        };
    }

    protected void skipOnRightKey() {
        // Same two-press rule as skipIfReady, using the right key.
        if (evaluator == null || KeyPressGuard.getInstance().isSecondPress(createSwitchHint())) {
            completeSong();
        }
    }

    /**
     * Builds the toast runnable given to KeyPressGuard by skipOnRightKey.
     */
    private Runnable createSwitchHint() {
        return new Runnable() {

            @Override
            public void run() {
                ToastUtil.show("再点击一次右键将为您切歌");
            }
        };
    }

    /**
     * Ends the whole session. It stops the loader, releases the player, saves the recording with
     * status "2", and then notifies onStopped. Commands, load failures, login failure, purchase
     * cancel and device changes all lead here.
     */
    protected final boolean completeSong() {
        //打点
        ThirdPartyLog.getInstance().reportOnChallenge("complete");

        // songLoader must already exist, which startSession ensures.
        songLoader.stop();
        final boolean hasPlayer = stopPlayback();
        File soundFile = new File(AppPaths.cacheDir + "sound.aac");

        // Same 40000-byte rule as in onPlaybackCompleted: a short or missing recording sets the
        // retry flag.
        boolean retry = soundFile.length() < 40000;
        if (hasPlayer) {
            soundFile.renameTo(new File(currentSong.getmCoverLocalPath()));

            if (canScore() && scoreEnabled) {
                currentSong.getCoverEntity().scoretype = "3";
            } else {
                currentSong.getCoverEntity().scoretype = "0";
                currentSong.resetCoverSocre();
            }
            currentSong.getCoverEntity().soundtype = "0";

            currentSong.getCoverEntity().status = "2";
        }

        onStopped(hasPlayer, retry);

        return hasPlayer;
    }

    /**
     * Set by the evaluator through ScoreStateListener and reset to true for each song in
     * prepareEvaluate. canScore includes it.
     */
    private boolean scoreAllowed = true;

    @Override
    public void setScoreAllowed(boolean allowed) {
        scoreAllowed = allowed;
    }

    /**
     * All conditions must hold. For example, a resource whose scoretype is "0", or a call made
     * after setScoreAllowed(false), gives false.
     */
    protected boolean canScore() {
        return FeatureConfig.isEvaluateEnabled() && currentSong != null && currentSong.getResourceItem() != null && currentSong.getResourceItem().resourceEntity != null && !"0".equals(currentSong.getResourceItem().resourceEntity.scoretype) && scoreAllowed;
    }

    protected abstract void pausePlayback();

    protected abstract void resumePlayback();

    /**
     * Null when no evaluator exists, so the helpers below can test for a player without a separate
     * evaluator check.
     */
    private Player getPlayer() {
        return (evaluator == null) ? null : evaluator.getPlayer();
    }

    /**
     * True when a player exists and is either playing or paused, i.e. a song is loaded and active.
     */
    protected boolean isPlaying2() {
        return getPlayer() != null && (getPlayer().isPlaying() || getPlayer().isPaused());
    }


    /**
     * True only when a player exists and reports paused; the buffering logic and fillState use it.
     */
    protected boolean isRecording() {
        return getPlayer() != null && getPlayer().isPaused();
    }

    /**
     * Position and duration are 0 when no player is active, never a stale value.
     */
    protected long getPosition() {
        return isPlaying2() ? getPlayer().getCurrentPosition() : 0;
    }

    protected long getDuration() {
        return isPlaying2() ? evaluator.getPlayer().getDuration() : 0;
    }

    /**
     * False when no evaluator exists; otherwise it mirrors the evaluator's isOriginal.
     */
    protected boolean isEchoEnabled() {
        return evaluator != null && evaluator.isOriginal();
    }

    /**
     * Only -1 and 1 produce a toast; any other value is silent.
     */
    protected void showVocalSwitchToast(final int vocal) {
        if (vocal == -1) {
            ToastUtil.show("切换到伴唱");
        } else if (vocal == 1) {
            ToastUtil.show("切换到原唱");
        }
    }

    /**
     * Empty hook. hasPlayer tells whether a player was released, and retry whether the recording
     * was under the size limit.
     */
    protected void onStopped(boolean hasPlayer, boolean retry) {

    }

    /**
     * Reloads the same song, so the loader's onCoverReady rebuilds the evaluator and, with it, the
     * current toneShift.
     */
    protected void onRetry(boolean hasPlayer) {
        ThirdPartyLog.getInstance().reportOnChallenge("Retry"); //打点
        loadCurrentSong();
    }

    /**
     * When true, the pause and vocal-switch controls are ignored.
     */
    protected abstract boolean isPlaybackLocked();

    /**
     * Called for an "addsong" command whose JSON parsed to a song.
     */
    protected abstract void onSongAdded(SongEntity song);

    /**
     * Called on the handler's thread. The detail scores are 0 when the evaluator gave only a
     * single score.
     */
    protected abstract void onSentenceScored(int sentenceId, float score,
                                             float lyricScore, float pitchScore, float rhythmScore);

    /**
     * Given to the evaluator in prepareEvaluate. -1 is the starting value, and
     * showSwitchVocalConfirm sets -1 or 1 before a retry.
     */
    int toneShift = -1;

    /**
     * Moves to the UI thread, then builds lyricSentences and the list of start times, and starts
     * the lyric view on the evaluator's player.
     */
    @Override
    public void onSongEnded() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The song may have been stopped before this runnable ran, so a null evaluator is
                // skipped.
                if (evaluator == null) {
                    return;
                }
                List<LyricLine> evaluatorLyric = evaluator.getLyricLines();
                if (evaluatorLyric != null) {
                    lyricSentences = new ArrayList<String>(evaluatorLyric.size());
                    List<Long> sentenceStarts = new ArrayList<Long>();
                    // A line starts a new group when its first word begins at least 15000 ms after
                    // the last word of the previous non-empty line. Example: a line ends at 20000
                    // and the next begins at 36000, a gap of 16000, so 36000 is recorded. The
                    // Integer.MIN_VALUE start makes the first non-empty line always qualify.
                    long curBeginTime, lastEndTime = Integer.MIN_VALUE;
                    for (LyricLine line : evaluatorLyric) {
                        if (line.getWordCount() > 0) {
                            curBeginTime = line.getWord(0).getBeginTime();
                            if (curBeginTime - lastEndTime >= 15000) {
                                sentenceStarts.add(curBeginTime);
                                AppLogger.getDebugLogger().info("curBeginTime=" + curBeginTime);
                            }
                            lastEndTime = line.getWord(line.getWordCount() - 1).getEndTime();
                        }
                    }
                    onSentenceStarts(sentenceStarts);
                    // Every line is added here, including lines with no words that the loop above
                    // skips.
                    for (LyricLine line : evaluatorLyric) {
                        lyricSentences.add(line.getText());
                    }
                    // The view is shown and bound to the current player, then reset and started;
                    // stopPlayback hides it and clears its lyrics.
                    ViewLyrics listView = logHostList();
                    if (listView != null) {
                        if (listView.getVisibility() != View.VISIBLE) {
                            listView.setVisibility(View.VISIBLE);
                        }
                        listView.getController().attachPlayer(evaluator.getPlayer());
                        listView.setLyricsEntitys(evaluatorLyric);
                        listView.getController().reset();
                        listView.getController().start();
                    }
                }

            }
        });

    }

    /**
     * Accepts a single score when scoreResult is null, or the full result otherwise. Scores are
     * always added to the cover, while the UI is informed only when scoring display is on.
     */
    @Override
    public void onSentenceScore(int seq, float scoreNum, ScoreResult scoreResult) {

        LOG.info("seq = " + seq + " score = " + scoreNum);

        float sentenceRealScore = 0;
        if (scoreResult == null) {
            sentenceRealScore = scoreNum;
            currentSong.addOneScore(scoreNum);
        } else {
            sentenceRealScore = scoreResult.getTotalScore();
            currentSong.addThreeScore(scoreResult);
        }


        if (scoreEnabled) {
            // Truncated, so a sentence score of 87.6 gives 87.
            lastScore = (int) sentenceRealScore;
            Message message = handler.obtainMessage(1002);
            Bundle data = new Bundle();
            data.putFloat("sentence_score", sentenceRealScore);
            data.putInt("sentence_index", seq);
            // The detail keys are written only when detail data exists, matching the 0 defaults
            // read in handleMessage.
            if (scoreResult != null && scoreResult.getDetail() != null) {
                data.putFloat("pitch_score", scoreResult.getDetail().getPitchScore());
                data.putFloat("rhythm_score", scoreResult.getDetail().getRhythmScore());
                data.putFloat("lyric_score", scoreResult.getDetail().getLyricScore());
            }
            message.setData(data);
            handler.sendMessage(message);
        }
    }

    /**
     * Empty hook given the group start times computed in onSongEnded.
     */
    protected void onSentenceStarts(List<Long> sentenceStarts) {

    }

    @Override
    public void onRecordFinished() {
    }

    @Override
    public void onEvaluateError(final String err) {
    }

    @Override
    public String[] getCommandActions() {
        return KtvData.CMD.PLAY_CMD_ACTIONS;
    }

    /**
     * Reports state to the mobile side. isPause is 1 when the player is paused and 2 otherwise.
     * original is 1 or 2 depending on isOriginal, or 4 when the resource has no original track.
     * original and songmode are filled only while a player and song exist.
     */
    @Override
    public void fillState(TV2Mobile tv2Mobile) {

        KtvData.STATE state = tv2Mobile.getState();
        state.mode = 1;
        state.score = getScoreMode();
        if (isRecording()) {
            state.isPause = 1;
        } else {
            state.isPause = 2;
        }

        if (evaluator != null && evaluator.getPlayer() != null && currentSong != null) {
            if (currentSong.getResourceItem().resourceEntity.haveOriginalSound()) {
                if (!evaluator.isOriginal()) {
                    state.original = 2;
                } else {
                    state.original = 1;
                }
            } else {
                state.original = 4;
            }
            state.songmode = evaluator.getSoundMode();
        }
        state.evaluate = FeatureConfig.isEvaluateEnabled();
        tv2Mobile.setState(state);
    }

    /**
     * Ignores commands while finishing. Recognized commands return true except "addsong"; unknown
     * commands return false.
     */
    @Override
    public boolean onCommand(final Mobile2TV cmd) {
        if (isFinishing()) {
            return false;
        }
        boolean handled = true;

        if (StringUtils2.equals(cmd.getCmd(), "next")) {
            completeSong();
        } else if (StringUtils2.equals(cmd.getCmd(), "retry")) {
            retryPlayback();
        } else if (StringUtils2.equals(cmd.getCmd(), "original")) {
            // Switching to original is possible only while a song runs, playback is not locked and
            // the evaluator is not already in original mode. It switches live when the player
            // supports that or has fewer than two tracks, and otherwise asks to restart.
            if (evaluating && !isPlaybackLocked()) {
                if (!isEchoEnabled()) {
                    if (evaluator.getPlayer().supportsLiveSwitch() || evaluator.getPlayer().getTrackCount() < 2) {
                        switchVocal();
                    } else {
                        showSwitchVocalConfirm();
                    }

                }

            }
        } else if (StringUtils2.equals(cmd.getCmd(), "echo")) {
            // The reverse of "original": acts only when the evaluator is currently in original
            // mode.
            if (evaluating && !isPlaybackLocked() && isEchoEnabled()) {
                if (evaluator.getPlayer().supportsLiveSwitch() || evaluator.getPlayer().getTrackCount() < 2) {
                    switchVocal();
                } else {
                    showSwitchVocalConfirm();
                }
            }
        } else if (StringUtils2.equals(cmd.getCmd(), "volumedown")) {
            volumeDown();
        } else if (StringUtils2.equals(cmd.getCmd(), "volumeup")) {
            volumeUp();
        } else if (StringUtils2.equals(cmd.getCmd(), "micvolumedown")) {
            // Mic volume commands are ignored while the sound console is open.
            if (soundConsoleDialog == null || !soundConsoleDialog.isShowing()) {
                micVolumeDown();
            }
        } else if (StringUtils2.equals(cmd.getCmd(), "micvolumeup")) {
            if (soundConsoleDialog == null || !soundConsoleDialog.isShowing()) {
                micVolumeUp();
            }
        } else if (StringUtils2.equals(cmd.getCmd(), "startplay")) {
            completeSong();
        } else if (StringUtils2.equals(cmd.getCmd(), "soundconsole")) {
            // The params must be non-empty; NumberUtil returns -1 for text that is not a number.
            // An open dialog only changes its selection. Otherwise the evaluator's mode is updated
            // if it differs, and the dialog opens at that mode.
            if (!isSetTopBoxBlocked() && StringUtils2.isNotEmpty((CharSequence) cmd.getParams())) {
                int resId = NumberUtil.parseInt(cmd.getParams(), -1);
                setupExceptionHandler();
                if (soundConsoleDialog.isShowing()) {
                    soundConsoleDialog.selectMode(resId);
                } else if (evaluator != null) {
                    if (evaluator.getSoundMode() != resId) {
                        evaluator.setSoundMode(resId);
                        soundConsoleDialog.refreshMode();
                    }
                    hideControls();
                    soundConsoleDialog.show(resId, evaluator);
                }
            }
        } else if (StringUtils2.equals(cmd.getCmd(), "sound_reverb_down")) {
            // When the console is closed, a reverb command opens it at mode 0 instead of adjusting
            // anything.
            if (!isSetTopBoxBlocked()) {
                setupExceptionHandler();
                if (soundConsoleDialog.isShowing())
                    soundConsoleDialog.adjustReverb(false);
                else if (evaluator != null) {
                    hideControls();
                    soundConsoleDialog.show(0, evaluator);
                }
            }
        } else if (StringUtils2.equals(cmd.getCmd(), "sound_reverb_up")) {
            if (!isSetTopBoxBlocked()) {
                setupExceptionHandler();
                if (soundConsoleDialog.isShowing())
                    soundConsoleDialog.adjustReverb(true);
                else if (evaluator != null) {
                    hideControls();
                    soundConsoleDialog.show(0, evaluator);
                }
            }
        } else if (StringUtils2.equals(cmd.getCmd(), "open_score")) {
            // Both score commands go through setScoreEnabled and its throttle and canScore checks.
            setScoreEnabled(true);
        } else if (StringUtils2.equals(cmd.getCmd(), "close_score")) {
            setScoreEnabled(false);
        } else if (StringUtils2.equals(cmd.getCmd(), "pause_challenge")) {
            // Returns here directly; handled is always true at this point.
            if (!isPlaybackLocked()) togglePause();
            return handled;
        } else if (StringUtils2.equals(cmd.getCmd(), "addsong")) {
            // Gson returns null for null or empty JSON, so only a parsed song is passed on. The
            // command still reports unhandled.
            final Gson gson = new Gson();
            final SongEntity song = gson.fromJson(cmd.getParams(), SongEntity.class);
            if (song != null) {
                onSongAdded(song);
            }
            handled = false;
        } else {
            handled = false;
        }

        return handled;
    }

    /**
     * Returns 4 when the song cannot be scored, 1 when scoring is on, and 2 when it is off.
     */
    protected int getScoreMode() {

        if (!canScore()) {
            return 4;
        } else if (scoreEnabled) {
            return 1;
        } else {
            return 2;
        }
    }


    /**
     * Clearing shouldResume first keeps the onPause that follows finish from stopping the loader
     * and player.
     */
    @Override
    public void finish() {
        this.shouldResume = false;
        super.finish();
    }

    /**
     * Acts only while a player is playing or paused. It returns true and reports the new levels
     * with VOL only when the evaluator gave a result other than -1.
     */
    private boolean volumeUp() {
        final boolean handled = isPlaying2();
        if (handled) {

            int result = evaluator == null ? -1 : evaluator.increaseMusicVolume();

            if (result != -1) {
                onKeyAction(getKeyPositionA(), getKeyPositionB(), KeyType.VOL);
            }
            return result != -1;
        }
        return false;
    }

    private boolean volumeDown() {
        final boolean handled = isPlaying2();
        if (handled) {
            int result = evaluator == null ? -1 : evaluator.decreaseMusicVolume();
            if (result != -1) {
                onKeyAction(getKeyPositionA(), getKeyPositionB(), KeyType.VOL);
            }
            return result != -1;
        }
        return false;
    }

    /**
     * Raises music volume without checking the player state and reports NONE; used for the right
     * key when useVolumeKeys is true.
     */
    private boolean nextTrackKey() {
        int result = evaluator == null ? -1 : evaluator.increaseMusicVolume();
        if (result != -1) {
            onKeyAction(getKeyPositionA(), getKeyPositionB(), KeyType.NONE);
        }
        return result != -1;
    }


    /**
     * evaluator.togglePause returning true selects the pause branch and its tracking call; false
     * selects resume.
     */
    protected void togglePause() {
        if (evaluator != null) {
            if (evaluator.togglePause()) {
                ThirdPartyLog.getInstance().beginChallengePause(); //打点三方
                pausePlayback();
            } else {
                ThirdPartyLog.getInstance().endChallengePause(currentSong); //打点三方
                resumePlayback();
            }
        }
    }

    /**
     * Mute toggles through the evaluator; -1 means no change, and the key is then left unhandled.
     */
    private boolean toggleMute() {
        int result = evaluator == null ? -1 : evaluator.toggleMute();
        if (result != -1) {
            onKeyAction(getKeyPositionA(), getKeyPositionB(), KeyType.NONE);
        }
        return result != -1;
    }

    /**
     * Raises mic volume and reports NONE; the right key uses it when useVolumeKeys is false.
     */
    private boolean seekForward() {
        int result = evaluator == null ? -1 : evaluator.increaseMicVolume();
        if (result != -1) {
            onKeyAction(getKeyPositionA(), getKeyPositionB(), KeyType.NONE);
        }
        return result != -1;
    }

    /**
     * Lowers mic volume and reports NONE; the left key uses it when useVolumeKeys is false.
     */
    private boolean seekBackward() {
        int result = evaluator == null ? -1 : evaluator.decreaseMicVolume();
        if (result != -1) {
            onKeyAction(getKeyPositionA(), getKeyPositionB(), KeyType.NONE);
        }
        return result != -1;
    }

    /**
     * Like volumeUp but for the mic, and reported as MIC.
     */
    private boolean micVolumeUp() {
        final boolean handled = isPlaying2();
        if (handled) {
            int result = evaluator == null ? -1 : evaluator.increaseMicVolume();
            if (result != -1) {
                onKeyAction(getKeyPositionA(), getKeyPositionB(), KeyType.MIC);
            }
            return result != -1;
        }
        return false;
    }

    /**
     * Lowers music volume without checking the player state; the left key uses it when
     * useVolumeKeys is true.
     */
    private boolean volumeUpKey() {
        int result = evaluator == null ? -1 : evaluator.decreaseMusicVolume();
        if (result != -1) {
            onKeyAction(getKeyPositionA(), getKeyPositionB(), KeyType.NONE);
        }
        return result != -1;
    }

    /**
     * Like volumeDown but for the mic, and reported as MIC.
     */
    private boolean micVolumeDown() {
        final boolean handled = isPlaying2();
        if (handled) {
            int result = evaluator == null ? -1 : evaluator.decreaseMicVolume();

            if (result != -1) {
                onKeyAction(getKeyPositionA(), getKeyPositionB(), KeyType.MIC);
            }
            return result != -1;
        }
        return false;
    }

    /**
     * Current mic level, or 0 with no evaluator; sent as the second onKeyAction argument.
     */
    private int getKeyPositionB() {
        return evaluator == null ? 0 : evaluator.getMicVolume();
    }

    /**
     * Current music level, or 0 with no evaluator; sent as the first onKeyAction argument.
     */
    private int getKeyPositionA() {
        return evaluator == null ? 0 : evaluator.getMusicVolume();
    }


    /**
     * Empty hook given music level, mic level and the kind of key after a successful change.
     */
    protected void onKeyAction(int ActionStatus, int ActionInfor, KeyType type) {

    }

    /**
     * Volume keys return false when nothing changed, leaving the key unhandled. Left, right and
     * mute try the subclass-enabled volume handling first, then the left-key block, then the
     * two-press skip on right.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AppLogger.getDebugLogger().info("keycode: " + keyCode);

        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                return volumeUp();
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return volumeDown();
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                if (canHandleVolumeKeys() && handleVolumeKey(keyCode, event)) {
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && isLeftKeyBlocked()) {
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    skipOnRightKey();
                }
                result = super.onKeyDown(keyCode, event);
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (FeatureConfig.isEvaluateEnabled() && handleDpadKey(keyCode, event)) {
                    return true;
                }
                result = super.onKeyDown(keyCode, event);
                break;
            // F7 is always consumed, even when playback is locked or nothing happens.
            case KeyEvent.KEYCODE_F7:
                if (!isPlaybackLocked()) {
                    togglePause();
                }
                return true;
            case KeyEvent.KEYCODE_F9:
                return micVolumeDown();
            case KeyEvent.KEYCODE_F8:
                return micVolumeUp();
            case KeyEvent.KEYCODE_F3:
                return showSoundConsoleFromKey();
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    /**
     * Subclasses return true to let left, right and mute adjust volume.
     */
    protected boolean canHandleVolumeKeys() {
        return false;
    }

    /**
     * Subclasses return true to consume the left key without further handling.
     */
    protected boolean isLeftKeyBlocked() {
        return false;
    }

    /**
     * Returns true only when it actually showed the fragment; a visible fragment is left alone.
     */
    protected boolean showKtvDialog() {
        if (ktvFragment == null) {
            ktvFragment = SongRecordKtvFragment.newInstance();
        }
        if (!ktvFragment.isVisible()) {
            ktvFragment.show(getSupportFragmentManager(), "ktvdialog");
            return true;
        } else {
            return false;
        }
    }


    /**
     * Returns true only when a visible fragment was dismissed.
     */
    protected boolean dismissKtvDialog() {
        if (ktvFragment != null && ktvFragment.isVisible()) {
            ktvFragment.dismiss();
            return true;
        } else {
            return false;
        }

    }

    /**
     * Consumes the key when nothing is playing. It returns false, leaving the key unhandled, when
     * evaluation is disabled or no evaluator exists. Otherwise the console opens at the current
     * mode.
     */
    protected boolean showSoundConsoleFromKey() {
        if (!isPlaying2()) return true;
        if (!FeatureConfig.isEvaluateEnabled()) return false;
        if (evaluator == null) return false;
        setupExceptionHandler();
        if (!soundConsoleDialog.isShowing()) {
            hideControls();
            soundConsoleDialog.show(evaluator.getSoundMode(), evaluator);
        }
        return true;
    }

    /**
     * useVolumeKeys chooses between the music-volume pair and the mic-volume pair for right and
     * left; mute is always a mute toggle.
     */
    private boolean handleVolumeKey(int keyCode, KeyEvent key) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                handled = useVolumeKeys ? nextTrackKey() : seekForward();
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                handled = useVolumeKeys ? volumeUpKey() : seekBackward();
                break;
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                handled = toggleMute();
                break;
        }
        return handled;
    }

    /**
     * Read by handleVolumeKey; true selects the music-volume actions for the left and right keys.
     */
    protected boolean useVolumeKeys = true;

    /**
     * Up and down are consumed whenever an evaluator exists, and only report the current levels to
     * onKeyAction.
     */
    private boolean handleDpadKey(int keyCode, KeyEvent key) {
        boolean handled = evaluator != null;
        if (handled) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    onKeyAction(getKeyPositionA(), getKeyPositionB(), KeyType.UP);

                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    onKeyAction(getKeyPositionA(), getKeyPositionB(), KeyType.DOWN);

                    break;
            }
        }
        return handled;
    }



    /**
     * Needs an evaluator, 2000 ms since the last throttled action, and a scorable song. The
     * setting is saved and the UI refreshed only when all three hold.
     */
    protected void toggleScoreEnabled() {
        boolean handled = evaluator != null && ActionThrottle.isIntervalElapsed(2000) && canScore();
        if (handled) {
            scoreEnabled = !scoreEnabled;
            UserSettings.getInstance().setScoreEnabled(scoreEnabled);
            refreshScoreUi();
        }
    }


    /**
     * Same guards as toggleScoreEnabled, but the value flips only when it differs from the
     * requested one, so repeated open_score commands keep it on.
     */
    protected void setScoreEnabled(boolean enabled) {
        boolean handled = evaluator != null && ActionThrottle.isIntervalElapsed(2000) && canScore();
        if (handled) {
            if (scoreEnabled != enabled) {
                scoreEnabled = !scoreEnabled;
                UserSettings.getInstance().setScoreEnabled(scoreEnabled);
                refreshScoreUi();
            }
        }
    }

    /**
     * Only pauses: the evaluator is toggled when the player is not paused. onPauseRequested is
     * called in both cases.
     */
    protected void pauseOrResume() {
        if (evaluator != null) {
            if (!isRecording()) {
                evaluator.togglePause();
            }
            onPauseRequested();
        }
    }

    protected abstract void onPauseRequested();

    protected abstract void refreshScoreUi();

    /**
     * 切换原伴唱前确认是否重新开始演唱
     */
    protected void showSwitchVocalConfirm() {
        if (purchaseDialog == null || !purchaseDialog.isShowing()) {
            if (evaluator != null) {
                purchaseDialog = new ConfirmDialog(this).show("确    认", "切换原伴唱需要重新开始演唱，确定吗？", new DialogCallback() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        // A vocal mode of 1 sets toneShift to -1, any other mode sets 1.
                        // retryPlayback then reloads the song, and prepareEvaluate applies the new
                        // value.
                        final boolean original = evaluator.getVocalMode() == 1;
                        if (original) {
                            toneShift = -1;
                        } else {
                            toneShift = 1;
                        }
                        retryPlayback();

                        dialog.dismiss();
                        purchaseDialog = null;
                        return;
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                        purchaseDialog = null;
                    }
                }, true);
            }
        }
    }

    /**
     * Returns null by default; every caller checks for null, so a subclass without a lyric view
     * needs no override.
     */
    protected ViewLyrics logHostList() {
        return null;
    }


    protected abstract void hideControls();


    /**
     * Built once by showRetryDialog and reused; dismissRetryDialog clears it only if it was
     * showing.
     */
    Dialog retryDialog;

    /**
     * 显示重唱操作框
     */
    protected void showRetryDialog(String message) {
        // The listeners are attached only when the dialog is first built, so later calls only
        // update the text and show it.
        if (retryDialog == null) {
            retryDialog = new Dialog(this, StyleRes.NobackDialog);
            retryDialog.setContentView(LayoutRes.dialog_play_retry);
            final Window window = retryDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = getResources().getDimensionPixelSize(DimenRes.dimen_retry_dlg_width);
            lp.height = getResources().getDimensionPixelSize(DimenRes.dimen_retry_dlg_height);
            window.setAttributes(lp);
            retryDialog.findViewById(IdRes.dlg_retry_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retryDialog.dismiss();
                    // Retry reloads the same song through the loader.
                    loadCurrentSong();
                }
            });
            retryDialog.findViewById(IdRes.dlg_next_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Next closes this page, advances the app's queue and opens a new singing page
                    // for the current song.
                    retryDialog.dismiss();
                    finish();
                    AppDataManager.getInstance().stopSinging();
                    AppDataManager.getInstance().playNext();
                    ActivityJump.startCurrentChallenge();
                }
            });
            retryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling closes the page and stops singing without advancing the queue.
                    retryDialog.dismiss();
                    finish();
                    AppDataManager.getInstance().stopSinging();
                }
            });

            retryDialog.setCancelable(true);
        }
        TextView content = ((TextView) retryDialog.findViewById(IdRes.dlg_content));
        // An empty message leaves the text already in the dialog.
        if (StringUtils2.isNotEmpty(message))
            content.setText(message);
        retryDialog.show();
    }

    protected void dismissRetryDialog() {
        if (retryDialog != null && retryDialog.isShowing()) {
            retryDialog.dismiss();
            retryDialog = null;
        }
    }

    /**
     * Holds the vocal-switch confirmation so that only one is shown at a time; it is set back to
     * null when the dialog closes.
     */
    Dialog purchaseDialog = null;

    /**
     * 显示订购确认框
     */
    protected void showOrderDialog(AccessUserInfo userInfo, final String packInfo) {
        new ConfirmDialog(this).show("订    购", packInfo, new DialogCallback() {
            @Override
            public void onConfirm(final Dialog dialog) {
                final Dialog loadingDialog = ConfirmDialog.createLoading(SongRecordActivity.this, "");
                loadingDialog.setCancelable(false);
                loadingDialog.show();
                PurchaseRequest request = new PurchaseRequest(
                        new DefaultResponseDelivery<>(new DefaultResponseDelivery.ResponseListener<ResponseEntity<NullResult>>() {
                            @Override
                            public void onResponseSuccess(ResponseEntity<NullResult> obj) {
                                handleSuccess(obj);
                            }

                            @Override
                            public void onResponseFailed(ResponseEntity<NullResult> obj) {
                                handleFailure(obj);
                            }

                            public void handleSuccess(ResponseEntity<NullResult> obj) {
                                dialog.dismiss();
                                loadingDialog.dismiss();
                                loadNextSong();
                                ToastUtil.show("订购成功");
                            }

                            public void handleFailure(ResponseEntity<NullResult> obj) {
                                loadingDialog.dismiss();
                                ToastUtil.show(obj.Message);
                            }
                        }), new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        loadingDialog.dismiss();
                        ToastUtil.show("网络错误，请重试");
                    }
                });
                request.postRequest();
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
                completeSong();
            }
        }, false);
    }
}
