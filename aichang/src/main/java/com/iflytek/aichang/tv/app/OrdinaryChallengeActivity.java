/*
 * Runs the remote-controlled screen of a sing-along challenge on top of SongRecordActivity.
 * onCreate binds the views and shows a loading dialog, and once the player reports running,
 * handler2 message 0 repeats every 500 ms to update the progress bar, the time labels and a
 * countdown before each lyric line. Scoring callbacks from the base class draw a total score and
 * three sub-scores as digit images, and hideScoreTask restores the hint images after 4 seconds.
 * Keys and clicks open or close the operation bar, play list, volume bar and dialogs; each hide is
 * a delayed handler2 message that is removed before being re-sent, so only one is pending. The
 * activity also observes AppDataManager to refresh the current song name.
 */
package com.iflytek.aichang.tv.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.aichang.tv.AnimRes;
import com.iflytek.aichang.tv.DrawableRes;
import com.iflytek.aichang.tv.IdRes;
import com.iflytek.aichang.tv.LayoutRes;
import com.iflytek.aichang.tv.StringRes;
import com.iflytek.aichang.tv.anim.AnimDrawables;
import com.iflytek.aichang.tv.componet.AppDataManager;
import com.iflytek.aichang.tv.model.SongEntity;
import com.iflytek.aichang.tv.widget.ConfirmDialog;
import com.iflytek.aichang.tv.widget.LoadingDialog;
import com.iflytek.aichang.tv.widget.PlayListView;
import com.iflytek.aichang.tv.widget.TipDialog;
import com.iflytek.aichang.tv.widget.toast.SongToast;
import com.iflytek.aichang.util.ThirdPartyLog;
import com.iflytek.aichang.util.ResourceLoader;
import com.iflytek.challenge.widget.lyrics.ViewLyrics;
import com.iflytek.config.AppConfig;
import com.iflytek.config.FeatureConfig;
import com.iflytek.log.AppLogger;
import com.iflytek.utils.common.DateUtils;
import com.iflytek.utils.common.DelayUtils;
import com.iflytek.utils.common.ToastUtil;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Observes AppDataManager from onCreate to onDestroy so each notification refreshes the song info,
 * and handles its own button clicks through onClick.
 */
public class OrdinaryChallengeActivity extends SongRecordActivity implements View.OnClickListener, Observer {

    TextView currentOrNext;

    private ImageView scoreTen;

    private ImageView scoreNum;

    private TextView playTime;

    private TextView totalTime;

    TextView singerName;
    TextView songName;

    private View totalScoreLayout;

    View scoreLayout;

    private ImageView pitchTen;
    private ImageView pitchNum;
    private ImageView pitchHint;

    private ImageView rhythmTen;
    private ImageView rhythmNum;
    private ImageView rhythmHint;

    private ImageView lyricTen;
    private ImageView lyricNum;
    private ImageView lyricHint;

    private ImageView threeScoreImage;

    private ImageView pauseBg;
    View threeScoreLayout;
    View playOperateBar;

    private ViewLyrics lyricsView;
    private ImageView countdownImg;
    private PlayListView playList;

    /**
     * Shows scoreAnim while scoring is on, and switches to scoreEndAnim when scoring is turned off
     * or message 8 clears the score overlays.
     */
    ImageView scoreAnimImg;
    AnimationDrawable scoreAnim;

    AnimationDrawable scoreEndAnim;
    /**
     * Frame animations taken from AnimDrawables, indexed by whole seconds left minus one, so
     * seconds 1 to 4 use slots 0 to 3. They stay null in low-performance mode, where
     * countdownDrawables is used instead.
     */
    private AnimationDrawable[] countdownAnims;
    LinearLayout volumeBar;
    private View volumeView;
    private View micView;
    private TextView volumeValue;
    private TextView micValue;
    private ProgressBar volumeProgress;
    private ProgressBar micProgress;
    private ImageButton scoreSwitch;
    /**
     * Start times of lyric lines in ms, set by onSentenceStarts and read in order through lyricIndex.
     * While null, no countdown is shown.
     */
    private List<Long> lyricTimes;
    /**
     * Created once in onCreate by seekBackward, shown by seekForward and dismissed by
     * micVolumeDown. seekForward does not null-check it, so it must exist before the yinpin button
     * can be clicked.
     */
    private TipDialog tipDialog;

    private Animation slideInAnim;
    Animation slideOutAnim;
    private Animation alphaInAnim;
    Animation alphaOutAnim;
    private ScaleAnimation scaleInAnim;
    AnimationDrawable threeScoreAnim;

    /**
     * Built in onCreate only in low-performance mode, in the same order as countdownIds, so index
     * sec - 1 picks the frame: sec 1 gives countdown_go and sec 4 gives countdown_3.
     */
    private Drawable[] countdownDrawables;
    protected ImageView blackBg;
    protected Animation rechallengeAnim;
    protected Animation rechallengeAnim2;
    private View switchMonoView;
    private View playPauseView;

    ImageView modeTip;

    private ProgressBar progressBar;
    /**
     * Created lazily by getPlayer. While it is showing, isPlaybackLocked makes clicks and most
     * keys do nothing.
     */
    private LoadingDialog loadingDialog;

    boolean initialized = true;
    /**
     * Set the first time the countdown reaches second 0, so message 6 is queued only once per
     * line. It is cleared by message 8 and by resetResults.
     */
    private boolean countdownEnded = false;
    /**
     * The whole second last drawn, with -1 meaning none, so the first tick inside a countdown
     * window always draws a frame.
     */
    private int lastCountdownSec = -1;

    /**
     * Order matters: the index of each id lines up with countdownDrawables and with the sec - 1
     * lookup in showCountdownFrame.
     */
    private final int[] countdownIds = new int[] {
            DrawableRes.countdown_go, DrawableRes.countdown_1, DrawableRes.countdown_2,
            DrawableRes.countdown_3
    };

    private final boolean ready = false;

    /** 显示分数一段时间后恢复三项分数的提示图 */
    private Runnable hideScoreTask = new Runnable() {

        @Override
        public void run() {
            nextTrackKey();
        }
    };

    /**
     * Closes the loading dialog through dismissLoading, which does nothing if the dialog is absent
     * or already closed.
     */
    Runnable loadingTimeoutTask = new Runnable() {

        @Override
        public void run() {
            dismissLoading();
        }
    };

    /**
     * The order of steps matters. Views must be bound before setupExceptionHandler touches
     * progressBar and switchMonoView, and animations must be loaded before any score is drawn with
     * slideInAnim.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        initServices();
        bindViews();
        startSession();
        initAnimations();
        setupExceptionHandler();
        // Registered here and removed in onDestroy. Each AppDataManager notification calls update,
        // which refreshes the song info.
        AppDataManager.getInstance().addObserver(this);

        // Low-performance mode shows still images instead of the shared AnimationDrawables, so the
        // countdown drawables are decoded once here.
        if( AppConfig.lowPerformanceMode ) {
            countdownDrawables = new Drawable[countdownIds.length];
            for( int i = 0 ; i < countdownDrawables.length ; ++i ) {
                countdownDrawables[i] = getResources().getDrawable(countdownIds[i]);
            }
        }

        // Paired with ResourceLoader.release in onDestroy. The callback does nothing when loading
        // finishes.
        ResourceLoader.getInstance().register(new ResourceLoader.Callback() {

            @Override
            public void onResourceLoaded() {
            }
        });

        // Creates the tip dialog once, because seekForward calls it without a null check.
        seekBackward();

    }

    /**
     * Only sets the layout. It must run before bindViews, because every findViewById depends on
     * it.
     */
    protected void initServices() {
        setContentView(LayoutRes.activity_ordinary_challenge);
    }

    /**
     * setModeButton and setPlayPauseState later look up children tagged img and text inside
     * switchMonoView and playPauseView, so those layouts must keep those tags.
     */
    protected void bindViews() {
        switchMonoView = findViewById(IdRes.switch_music_mono);
        progressBar = (ProgressBar) findViewById(IdRes.progressBar_time);
        playTime = (TextView) findViewById(IdRes.play_time);
        totalTime = (TextView) findViewById(IdRes.play_total_time);

        totalScoreLayout = findViewById(IdRes.total_score_layout);
        scoreTen = (ImageView) findViewById(IdRes.score_ten);
        scoreNum = (ImageView) findViewById(IdRes.score_num);
        scoreLayout = findViewById(IdRes.score_layout);
        scoreAnimImg = (ImageView) findViewById(IdRes.score_anim_img);

        threeScoreLayout = findViewById(IdRes.three_score_layout);
        pitchTen = (ImageView) findViewById(IdRes.pitch_ten);
        pitchNum = (ImageView) findViewById(IdRes.pitch_num);
        pitchHint = (ImageView) findViewById(IdRes.pitch_hint);

        rhythmTen = (ImageView) findViewById(IdRes.rhythm_ten);
        rhythmNum = (ImageView) findViewById(IdRes.rhythm_num);
        rhythmHint = (ImageView) findViewById(IdRes.rhythm_hint);

        lyricTen = (ImageView) findViewById(IdRes.lyric_ten);
        lyricNum = (ImageView) findViewById(IdRes.lyric_num);
        lyricHint = (ImageView) findViewById(IdRes.lyric_hint);

        playOperateBar = findViewById(IdRes.play_operate_bar);
        lyricsView = (ViewLyrics) findViewById(IdRes.song_record_lyrics_view);
        scoreSwitch = (ImageButton) findViewById(IdRes.switch_socre);

        countdownImg = (ImageView) findViewById(IdRes.numbgImg);
        playList = (PlayListView) findViewById(IdRes.plv_playlist);

        volumeBar = (LinearLayout) findViewById(IdRes.volumn_bar);
        volumeView = findViewById(IdRes.volumn_view);
        micView = findViewById(IdRes.mic_view);
        volumeValue = (TextView) findViewById(IdRes.volumn_value);
        micValue = (TextView) findViewById(IdRes.mic_value);
        volumeProgress = (ProgressBar) findViewById(IdRes.volumn_progressbar);
        micProgress = (ProgressBar) findViewById(IdRes.micvolumn_progressbar);
        threeScoreImage = (ImageView) findViewById(IdRes.three_score_imageview);

        singerName = (TextView) findViewById(IdRes.current_singer_name);
        songName = (TextView) findViewById(IdRes.current_song_name);
        currentOrNext = (TextView) findViewById(IdRes.current_or_next);

        modeTip = (ImageView) findViewById(IdRes.mode_tip);
        blackBg = (ImageView) findViewById(IdRes.black_bg);

        pauseBg = (ImageView) findViewById(IdRes.pause_bg);
        playPauseView = findViewById(IdRes.play_pause);
        playPauseView.setOnClickListener(this);

        findViewById(IdRes.switch_play_list).setOnClickListener(this);
        findViewById(IdRes.switch_music_mono).setOnClickListener(this);
        findViewById(IdRes.restart).setOnClickListener(this);
        findViewById(IdRes.switch_music).setOnClickListener(this);
        findViewById(IdRes.ktv).setOnClickListener(this);
        findViewById(IdRes.tiaoyin).setOnClickListener(this);
        findViewById(IdRes.yinpin).setOnClickListener(this);
        scoreSwitch.setOnClickListener(this);
        // Outside low-performance mode the shared animation drawables are picked up. In that mode
        // scoreAnim, threeScoreAnim, countdownAnims and scoreEndAnim stay null, and their uses
        // check for null or for the mode.
        if( !AppConfig.lowPerformanceMode ) loadAnimDrawables();

    }

    /**
     * Returns false before the dialog is first created, so input is only locked while it is
     * actually showing.
     */
    @Override
    protected boolean isPlaybackLocked() {
        return loadingDialog != null ? loadingDialog.isShowing() : false;
    }

    /**
     * Resets the progress bar and shows the loading dialog through getPlayer. It then hides
     * buttons the build or song does not support: tiaoyin without full features, switchMonoView
     * when the song has no original sound, and yinpin when audio settings are off. The last two
     * checks only run if currentSong is set.
     */
    protected void setupExceptionHandler() {
        progressBar.setProgress(0);
        getPlayer();

        if( !FeatureConfig.isFullFeatured() ) {
            findViewById(IdRes.tiaoyin).setVisibility(View.INVISIBLE);
        }

        if( currentSong != null ) {
            if( !currentSong.getResourceItem().resourceEntity.haveOriginalSound() ) {
                switchMonoView.setVisibility(View.GONE);
            }
            if( !AppConfig.audioSettingsEnabled ) {
                findViewById(IdRes.yinpin).setVisibility(View.GONE);
            }
        }
    }

    /**
     * handle music timer update. Run by handler2's message 0 while the song plays.
     */
    final void isSetTopBoxBlocked() {
        // getDuration is the full length and getPosition the current position, both in ms.
        // Progress is per mille: 90000 of 240000 gives 375. Multiplying in long before dividing
        // keeps the fraction.
        final long duration = getDuration();
        final long currentPosition = getPosition();
        // A zero or unknown duration would divide by zero, so the bar is reset instead. The
        // countdown still updates from the raw position.
        if( duration > 0 && currentPosition >= 0 ) {
            progressBar.setProgress((int) (currentPosition * 1000 / duration));
            playTime.setText(DateUtils.formatTime((int) currentPosition));
            totalTime.setText(" / " + DateUtils.formatTime((int) duration));
        } else {
            progressBar.setProgress(0);
        }
        updateCountdown(currentPosition);

        // Redraws the vocal-mode button on every tick from the current echo state.
        createSoundConsoleListener();

    }

    /**
     * Index of the next lyric line whose start is awaited. It moves forward one line per tick
     * that finds that start already passed, and restarts at 0 when a new list arrives.
     */
    private int lyricIndex = 0;

    /**
     * 下一句歌词开始前 5 秒内显示倒计时
     */
    private void updateCountdown( long currentPosition ) {
        // Example: the next line starts at 12000 ms and the position is 9300 ms, so t = 2700. That
        // is inside the 5 s window, so the frame for 2 seconds is shown. At 12100 ms t is
        // negative, so the image hides and lyricIndex moves to the next line. A t of exactly 0
        // only hides the image, and the index advances on the following tick.
        if( lyricTimes != null && lyricTimes.size() > lyricIndex ) {
            long t = lyricTimes.get(lyricIndex) - currentPosition;
            if( t < 5 * 1000 && t > 0 ) {
                // Integer division truncates, so 4999 ms left gives 4 and 999 ms gives 0. Second 0
                // hides the image and, in animated mode, ends the countdown.
                int index = (int) ((lyricTimes.get(lyricIndex) - currentPosition) / 1000);
                // Frames change only when the whole second changes, so the 500 ms timer draws each
                // second's frame once instead of restarting it twice.
                if( index != lastCountdownSec ) {
                    lastCountdownSec = index;
                    showCountdownFrame(lastCountdownSec);
                }
            } else {
                if( countdownImg.getVisibility() == View.VISIBLE ) countdownImg
                        .setVisibility(View.INVISIBLE);
                if( t < 0 ) {
                    // Once lyricIndex passes the last line, only the outer else branch runs, which
                    // keeps the image hidden.
                    if( lyricTimes.size() > lyricIndex ) lyricIndex++;
                }
            }
        } else {
            if( countdownImg.getVisibility() == View.VISIBLE ) {
                countdownImg.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Seconds 1 to 4 show frame sec - 1. Any other value, including 0 at the last second, hides
     * the image.
     */
    private void showCountdownFrame( int sec ) {
        if( AppConfig.lowPerformanceMode ) {
            if( sec > 0 && sec < 5 ) {
                countdownImg.setBackgroundDrawable(countdownDrawables[sec - 1]);
                countdownImg.setVisibility(View.VISIBLE);
            } else {
                countdownImg.setVisibility(View.INVISIBLE);
            }
        } else {
            if( countdownAnims != null ) {
                if( sec > 0 && sec < 5 ) {
                    // Stops the animation currently set as the background before swapping in the
                    // next, so at most one frame animation runs. The cast requires the background
                    // to be an AnimationDrawable or null.
                    AnimationDrawable tailAnim = (AnimationDrawable) countdownImg.getBackground();
                    if( tailAnim != null ) tailAnim.stop();
                    countdownImg.setVisibility(View.VISIBLE);
                    AnimationDrawable ad = countdownAnims[sec - 1];
                    countdownImg.setBackgroundDrawable(ad);

                    if( ad != null ) ad.start();
                } else {
                    countdownImg.setVisibility(View.INVISIBLE);
                }
            }

            // Only in animated mode: reaching second 0 for the first time queues message 6, which
            // hides the image and stops its animation. Low-performance mode never sends it from
            // here.
            if( !countdownEnded && sec == 0 ) {
                countdownEnded = true;
                handler2.removeMessages(6);
                handler2.sendEmptyMessage(6);
            }
        }
    }

    /**
     * Reads the echo state and redraws the vocal-mode button to match it.
     */
    private void createSoundConsoleListener() {
        final boolean echo = isEchoEnabled();
        setModeButton(echo);
    }

    /**
     * When echo is true it shows the accompaniment icon and label (伴奏); when false, the
     * original-vocal ones (原唱).
     */
    private void setModeButton( final boolean echo ) {
        int imgResId = echo ? DrawableRes.ico_banchang : DrawableRes.ico_yuanchang;
        String text = echo ? "伴奏" : "原唱";
        switchMonoView.findViewWithTag("img").setBackgroundResource(imgResId);
        ((TextView) switchMonoView.findViewWithTag("text")).setText(text);
    }

    @Override
    public void onClick( View v ) {
        // Every click is dropped while loading. Otherwise most buttons first restart the operation
        // bar's 10 s auto-hide through toggleMute.
        if( isPlaybackLocked() ) return;
        int id = v.getId();

        // Hides the operation bar at once, then toggles the play list over the screen.
        if( id == IdRes.switch_play_list ) {
            volumeUpKey();
            playList.toggle();
            return;
        }
        if( id == IdRes.switch_music_mono ) {
            toggleMute();
            // Switches at once when the player allows live switching or has fewer than two tracks;
            // otherwise asks for confirmation first. When not evaluating, nothing happens.
            if( evaluating ) {
                // Switches at once when the player allows it or there are fewer than two
                // tracks, otherwise asks first. Nothing happens when not evaluating.
                if( evaluator.getPlayer().supportsLiveSwitch() || (evaluator.getPlayer().getTrackCount() < 2) ) {
                    switchVocal();
                    createSoundConsoleListener();
                } else {
                    showSwitchVocalConfirm();
                }
            }
            return;
        }
        if( id == IdRes.restart ) {
            toggleMute();
            retryPlayback();
            return;
        }
        // Reports the next-song action to ThirdPartyLog before completeSong, the same as the F1
        // and F5 keys.
        if( id == IdRes.switch_music ) {
            ThirdPartyLog.getInstance().reportOnChallenge("next");
            completeSong();
            return;
        }
        if( id == IdRes.switch_socre ) {
            toggleMute();
            toggleScoreEnabled();
            return;
        }
        if( id == IdRes.play_pause ) {
            if( isPlaybackLocked() ) return;
            togglePause();
            return;
        }
        // Hides the operation bar only when showKtvDialog returns true.
        if( id == IdRes.ktv ) {
            if( showKtvDialog() ) volumeUpKey();
            return;
        }
        if( id == IdRes.tiaoyin ) {
            hideControls();
            showSoundConsoleFromKey();
            return;
        }
        // Hides the operation bar, then seekForward closes the other panels and opens the tip
        // dialog.
        if( id == IdRes.yinpin ) {
            volumeUpKey();
            seekForward();
            return;
        }

    }

    private void seekBackward() {
        if( tipDialog == null ) {
            tipDialog = new TipDialog(OrdinaryChallengeActivity.this);
        }
    }

    /**
     * hideControls also dismisses the tip dialog, so other panels are closed first and then the
     * tip is shown fresh.
     */
    private void seekForward() {
        hideControls();
        if( !tipDialog.isShowing() ) tipDialog.showTip();
    }

    /**
     * Null-checked, so hideControls and onDestroy may call it whether or not the dialog exists.
     */
    private void micVolumeDown() {
        if( tipDialog != null && tipDialog.isShowing() ) tipDialog.dismiss();
    }

    /**
     * Every key first restarts the operation bar's auto-hide. Unlisted keys go to the base class,
     * and listed keys are mostly consumed. Enter and the D-pad keys return false while the play
     * list or operation bar is showing, so the system handles them for the focused view.
     */
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        toggleMute();
        switch( keyCode ) {
        default:
            return super.onKeyDown(keyCode, event);

        // Consumed without any action.
        case KeyEvent.KEYCODE_UNKNOWN:
            return true;

        // Back closes the topmost layer first: play list, then volume bar, then operation bar.
        // Only with none open does it reach skipIfReady.
        case KeyEvent.KEYCODE_BACK:
            if( playList.isShowing() ) {
                micVolumeUp();
                return true;
            }
            if( canHandleVolumeKeys() ) {
                handler2.removeMessages(4);
                volumeBar.setVisibility(View.GONE);
                return true;
            }
            if( playOperateBar.getVisibility() == View.VISIBLE ) {
                handler2.removeMessages(1);
                handler2.sendEmptyMessage(1);
                return true;
            }
            // Reached only when no layer is open. After the break, the key is consumed by the
            // final return true.
            skipIfReady();
            break;

        case KeyEvent.KEYCODE_ENTER:
        case KeyEvent.KEYCODE_DPAD_CENTER:
            // Enter works only while playing, not loading and with the volume bar closed. It
            // pauses or resumes while recording; otherwise uploadCovers opens the operation bar
            // with song info.
            if( isPlaying2() && !isPlaybackLocked() && !canHandleVolumeKeys() ) {
                if( playList.isShowing() || playOperateBar.getVisibility() == View.VISIBLE )
                    return false;
                if( isRecording() ) {
                    togglePause();
                    return true;
                } else {
                    if( uploadCovers() ) return true;
                }
                return super.onKeyDown(keyCode, event);
            }
            break;
        case KeyEvent.KEYCODE_DPAD_UP:
        case KeyEvent.KEYCODE_DPAD_DOWN:
        case KeyEvent.KEYCODE_DPAD_LEFT:
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            if( isPlaying2() && !isPlaybackLocked() ) {
                if( playList.isShowing() || playOperateBar.getVisibility() == View.VISIBLE )
                    return false;
                return super.onKeyDown(keyCode, event);
            }
            break;
        // Menu and F4 close the play list, or hide a visible operation bar, or open the bar with
        // song info when it is hidden.
        case KeyEvent.KEYCODE_MENU:
        case KeyEvent.KEYCODE_F4:
            if( isPlaying2() && !isPlaybackLocked() && !canHandleVolumeKeys() ) {
                if( playList.isShowing() ) {
                    micVolumeUp();
                    return true;
                }
                if( playOperateBar.getVisibility() == View.VISIBLE ) {
                    volumeUpKey();
                } else {
                    // The bar must be shown first, because refreshSongInfo does nothing while the
                    // bar is GONE.
                    initBackgroundTasks();
                    refreshSongInfo();
                }
            }
            break;
        case KeyEvent.KEYCODE_F1:
        case KeyEvent.KEYCODE_F5:
            ThirdPartyLog.getInstance().reportOnChallenge("next");
            completeSong();
            return true;
        // Performs the same vocal switch as the switch_music_mono click. It also requires the song
        // to have an original sound track and the loading dialog to be closed. The key is consumed
        // either way.
        case KeyEvent.KEYCODE_F2:
            if( currentSong != null && currentSong.getResourceItem().resourceEntity.haveOriginalSound() && evaluating && !isPlaybackLocked() ) {
                if( evaluator.getPlayer().supportsLiveSwitch() || (evaluator.getPlayer().getTrackCount() < 2) ) {
                    switchVocal();
                    createSoundConsoleListener();
                } else {
                    showSwitchVocalConfirm();
                }
            }
            return true;

        }
        return true;
    }

    /**
     * Returns true when it opened the bar and filled in song info, and false when the bar was
     * already visible and nothing changed.
     */
    protected boolean uploadCovers() {
        if( playOperateBar.getVisibility() != View.VISIBLE ) {
            initBackgroundTasks();
            refreshSongInfo();
            return true;
        }
        return false;
    }

    @Override
    protected void showVocalSwitchToast( int chan ) {

        if( isEchoEnabled() ) modeTip.setBackgroundResource(DrawableRes.right_channel_open);
        else
            modeTip.setBackgroundResource(DrawableRes.right_channel_close);
        modeTip.setVisibility(View.VISIBLE);
        if( !AppConfig.lowPerformanceMode ) modeTip.startAnimation(alphaInAnim);
        volumeDown();

    }

    /**
     * Song info is refreshed only if the bar was already showing, because refreshSongInfo runs
     * before initBackgroundTasks makes the bar visible.
     */
    private void micVolumeUp() {
        playList.hide();
        refreshSongInfo();
        initBackgroundTasks();
    }

    /**
     * Shows the operation bar only if it is hidden, puts focus on the ktv button, then arms the 10
     * s auto-hide. toggleMute must come after setVisibility, since it only acts on a visible bar.
     */
    protected void initBackgroundTasks() {
        if( playOperateBar.getVisibility() != View.VISIBLE ) {
            playOperateBar.setVisibility(View.VISIBLE);
            if( !AppConfig.lowPerformanceMode ) playOperateBar.startAnimation(slideInAnim);

            findViewById(IdRes.ktv).requestFocus();
            toggleMute();
        }

    }

    /**
     * 设置延时隐藏底部导航条
     */
    private void toggleMute() {
        // Removing the message before sending keeps at most one hide pending, so each call pushes
        // the hide to 10 s after the latest input.
        if( playOperateBar.getVisibility() == View.VISIBLE ) {
            handler2.removeMessages(1);
            handler2.sendEmptyMessageDelayed(1, 10000L);
        }
    }

    /**
     * 立即隐藏底部导航条
     */
    private void volumeUpKey() {
        if( playOperateBar.getVisibility() == View.VISIBLE ) {
            handler2.removeMessages(1);
            handler2.sendEmptyMessage(1);
        }
    }

    /**
     * 设置自动隐藏音轨提示
     */
    private void volumeDown() {
        // Like toggleMute, but for message 7 with a 5 s delay, and only while the tip is visible.
        if( modeTip.getVisibility() == View.VISIBLE ) {
            handler2.removeMessages(7);
            handler2.sendEmptyMessageDelayed(7, 5000L);
        }
    }

    @Override
    protected ViewLyrics logHostList() {
        return lyricsView;
    }

    /**
     * Without scoring, the score button is hidden. restart's left focus then links to tiaoyin, or
     * to the play list button when tiaoyin is not visible. With scoring, restart links to the
     * score button, whose icon and the mode tip follow scoreEnabled. Either way the mode tip's
     * hide is scheduled.
     */
    final void getKeyPositionA() {
        if( !canScore() ) {
            if( findViewById(IdRes.tiaoyin).getVisibility() == View.VISIBLE ) {
                findViewById(IdRes.restart).setNextFocusLeftId(IdRes.tiaoyin);
                findViewById(IdRes.tiaoyin).setNextFocusRightId(IdRes.restart);
            } else {
                findViewById(IdRes.restart).setNextFocusLeftId(IdRes.switch_play_list);
                findViewById(IdRes.switch_play_list).setNextFocusRightId(IdRes.restart);
            }

            scoreSwitch.setVisibility(View.INVISIBLE);
            modeTip.setVisibility(View.GONE);
        } else {
            findViewById(IdRes.restart).setNextFocusLeftId(IdRes.switch_socre);
            findViewById(IdRes.switch_socre).setNextFocusRightId(IdRes.restart);

            scoreSwitch.setVisibility(View.VISIBLE);
            if( scoreEnabled ) {
                modeTip.setBackgroundResource(DrawableRes.pingfen_mode);
                scoreSwitch.setImageResource(DrawableRes.but_pingfen_off);
                modeTip.setVisibility(View.VISIBLE);
                if( !AppConfig.lowPerformanceMode ) modeTip.startAnimation(alphaInAnim);
            } else {
                scoreSwitch.setImageResource(DrawableRes.but_pingfen_on);

            }
        }
        volumeDown();
    }

    /**
     * Draws the total and the three sub-scores, hides the score animation image, and restarts the
     * 4 s delay after which hideScoreTask brings the hint images back.
     */
    public void showScore( int totalScore, int lyricScore, int pitchScore, int rhythmScore ) {
        AppLogger.getInstance().debug("score:" + totalScore);
        showScoreTens(totalScore);

        if( threeScoreLayout.getVisibility() != View.VISIBLE ) {
            threeScoreLayout.setVisibility(View.VISIBLE);
        }
        if( scoreAnimImg.getVisibility() == View.VISIBLE ) {
            scoreAnimImg.setVisibility(View.GONE);
        }
        showPitchScore(pitchScore);
        showRhythmScore(rhythmScore);
        showLyricScore(lyricScore);

        getKeyPositionB();
    }

    private void getKeyPositionB() {
        // Cancelling before posting means a new score pushes the hide back instead of adding a
        // second run.
        DelayUtils.cancel(hideScoreTask);
        DelayUtils.postDelayed(4000L, hideScoreTask);
    }

    /**
     * Clamps to 0..99 so both digits index the digit arrays within 0..9. For example, 100 shows
     * 99, 87 shows tens 8 and ones 7, and -3 shows 00.
     */
    private void showScoreTens( int totalScore ) {
        if( totalScore >= 100 ) {
            totalScore = 99;
        }
        else if( totalScore <= 0 ) {
            totalScore = 0;
        }

        int totalScore_ten = totalScore / 10;
        int totalScore_num = totalScore % 10;
        scoreTen.setBackgroundResource(scoreDigitIds[totalScore_ten]);
        scoreNum.setBackgroundResource(scoreDigitIds[totalScore_num]);
        if( !AppConfig.lowPerformanceMode ) totalScoreLayout.startAnimation(slideInAnim);

        if( scoreLayout.getVisibility() != View.VISIBLE ) {
            scoreLayout.setVisibility(View.VISIBLE);
            if( !AppConfig.lowPerformanceMode ) {
                scoreLayout.startAnimation(scaleInAnim);
            }
        }
    }

    /**
     * Uses the same clamping and digit split as showScoreTens, with lvDigitIds. The hint image is
     * hidden while the digits show.
     */
    private void showLyricScore( int score ) {
        if( score >= 100 ) score = 99;
        else if( score <= 0 ) score = 0;
        int pionts = score / 10;
        int decimal = score % 10;
        lyricTen.setVisibility(View.VISIBLE);
        lyricTen.setBackgroundResource(lvDigitIds[pionts]);
        if( !AppConfig.lowPerformanceMode ) {
            lyricTen.startAnimation(slideInAnim);
        }

        lyricNum.setVisibility(View.VISIBLE);
        lyricNum.setBackgroundResource(lvDigitIds[decimal]);
        if( !AppConfig.lowPerformanceMode ) {
            lyricNum.startAnimation(slideInAnim);
        }

        lyricHint.setVisibility(View.GONE);

    }

    /**
     * Uses the same clamping and digit split as showScoreTens, with lanDigitIds. The rhythm hint
     * is hidden while the digits show.
     */
    private void showRhythmScore( int score ) {
        if( score >= 100 ) score = 99;
        else if( score <= 0 ) score = 0;
        int pionts = score / 10;
        int decimal = score % 10;
        rhythmTen.setVisibility(View.VISIBLE);
        rhythmTen.setBackgroundResource(lanDigitIds[pionts]);
        if( !AppConfig.lowPerformanceMode ) {
            rhythmTen.startAnimation(slideInAnim);
        }

        rhythmNum.setVisibility(View.VISIBLE);
        rhythmNum.setBackgroundResource(lanDigitIds[decimal]);
        if( !AppConfig.lowPerformanceMode ) {
            rhythmNum.startAnimation(slideInAnim);
        }

        rhythmHint.setVisibility(View.GONE);
    }

    /**
     * Uses the same clamping and digit split as showScoreTens, with huangDigitIds. The pitch hint
     * is hidden while the digits show.
     */
    private void showPitchScore( int score ) {
        if( score >= 100 ) score = 99;
        else if( score <= 0 ) score = 0;
        int pionts = score / 10;
        int decimal = score % 10;
        pitchTen.setVisibility(View.VISIBLE);
        pitchTen.setBackgroundResource(huangDigitIds[pionts]);
        if( !AppConfig.lowPerformanceMode ) {
            pitchTen.startAnimation(slideInAnim);
        }

        pitchNum.setVisibility(View.VISIBLE);
        pitchNum.setBackgroundResource(huangDigitIds[decimal]);
        if( !AppConfig.lowPerformanceMode ) {
            pitchNum.startAnimation(slideInAnim);
        }

        pitchHint.setVisibility(View.GONE);

    }

    /**
     * Reverses the three sub-score displays: the digits are hidden and the hint images shown
     * again. It is run by hideScoreTask 4 s after the last score.
     */
    final void nextTrackKey() {
        pitchTen.setVisibility(View.GONE);
        pitchNum.setVisibility(View.GONE);
        pitchHint.setVisibility(View.VISIBLE);
        if( !AppConfig.lowPerformanceMode ) pitchHint.startAnimation(slideInAnim);

        rhythmTen.setVisibility(View.GONE);
        rhythmNum.setVisibility(View.GONE);
        rhythmHint.setVisibility(View.VISIBLE);
        if( !AppConfig.lowPerformanceMode ) rhythmHint.startAnimation(slideInAnim);

        lyricTen.setVisibility(View.GONE);
        lyricNum.setVisibility(View.GONE);
        lyricHint.setVisibility(View.VISIBLE);
        if( !AppConfig.lowPerformanceMode ) lyricHint.startAnimation(slideInAnim);
    }

    /**
     * Fills the secondary progress to 1000, the full value on the per-mille scale used by the
     * timer tick.
     */
    final void volumeUp() {
        progressBar.setSecondaryProgress(1000);
    }

    @Override
    protected void resetResults( boolean skipped ) {

        pauseBg.setVisibility(View.GONE);
        countdownEnded = false;
        lastCountdownSec = -1;
        countdownImg.setVisibility(View.GONE);
        scoreLayout.setVisibility(View.INVISIBLE);
        threeScoreLayout.setVisibility(View.GONE);

        setPlayPauseState(false);

        setModeButton(false);
        if( scoreAnim != null && scoreAnim.isRunning() ) scoreAnim.stop();
        scoreAnimImg.setVisibility(View.GONE);

        if( threeScoreAnim != null && threeScoreAnim.isRunning() ) threeScoreAnim.stop();

        if( skipped ) createCacheDir();
        super.resetResults(skipped);
    }

    protected void createCacheDir() {
        unzipConfig();
    }

    protected void verifyAssetHashes() {
        unzipConfig();
    }

    /**
     * Defers getKeyPositionA through runWhenReady. createCacheDir and verifyAssetHashes both route
     * here.
     */
    protected void unzipConfig() {

        runWhenReady(new Runnable() {

            @Override
            public void run() {
                getKeyPositionA();
            }
        });
    }

    @Override
    public void onSingFinished() {
        // Lets the base class finish first, then lays out the scoring controls again.
        super.onSingFinished();

        verifyAssetHashes();
    }

    @Override
    public void onLoadWaitFailure( String msg ) {
        dismissLoading();
        // Only opens the retry dialog while the activity is not finishing, so no dialog is
        // attached to a closing screen.
        if( !isFinishing() ) showRetryDialog(msg);

    }

    @Override
    public void onNoNextMusic() {
        // Closes the screen and shows the play-over toast.
        finish();
        ToastUtil.show(StringRes.play_over_hint);
    }

    @Override
    public void onProgressUpdate( long timeMillis, String timeline ) {
        // Only positive times are passed on. Each one becomes message 8, which clears the score
        // overlays and countdown on the main thread.
        if( timeMillis > 0 ) sendScoreMessage((int) timeMillis);
    }

    /**
     * Posting through handler2 runs the work on the main thread. Message.obtain takes a message
     * from the pool instead of allocating one.
     */
    protected void sendScoreMessage( int timeMillis ) {
        if( timeMillis > 0 ) {
            Message msg = Message.obtain();
            msg.arg1 = timeMillis;
            msg.what = 8;
            handler2.sendMessage(msg);
        }
    }

    @Override
    protected void showBufferingHint() {
        // Reuses the loading dialog as the buffering indicator.
        getPlayer();
    }

    @Override
    protected void onPauseRequested() {
        // Closes the loading dialog, shows the paused state and hides the operation bar at once.
        dismissLoading();
        pauseBg.setVisibility(View.VISIBLE);
        setPlayPauseState(true);
        volumeUpKey();
    }

    @Override
    protected void onStopped( boolean singFinished, boolean hasSong ) {
        // A finished song with hasSong true, or any finished song without full features, resets
        // the data and starts the current challenge. A finished song otherwise opens
        // SingResultActivity with currentSong. An unfinished stop resets the data. Every path
        // finishes this activity.
        if( singFinished ) {
            if( hasSong || !FeatureConfig.isFullFeatured() ) {
                AppDataManager.getInstance().reset();
                ActivityJump.startCurrentChallenge();

            } else {
                Intent result = new Intent(this, SingResultActivity.class);
                result.putExtra("flag_sing_result", currentSong);
                startActivity(result);
            }
        } else {
            AppDataManager.getInstance().reset();
        }
        finish();
    }

    @Override
    protected void onSentenceScored( int type, float totalScore, float lyricScore, float pitchScore,
            float rhythmScore ) {
        // Stops the running score animation and starts the three-score animation if it is not
        // already running, or shows a still image in low-performance mode. Scores are truncated to
        // int, so 86.9 shows 86.
        stopScoreAnim();

        if( AppConfig.lowPerformanceMode ) {
            threeScoreImage.setImageResource(DrawableRes.score_00060);
        } else if( threeScoreAnim != null && !threeScoreAnim.isRunning() ) {
            threeScoreImage.setBackgroundDrawable(threeScoreAnim);
            threeScoreAnim.start();
            // Makes the animation loop; it is stopped in resetResults and onDestroy.
            threeScoreAnim.setOneShot(false);
        }
        showScore((int) totalScore, (int) lyricScore, (int) pitchScore, (int) rhythmScore);
    }

    @Override
    protected void onSongAdded( SongEntity se ) {
        SongToast.show(this, se);
    }

    private void stopScoreAnim() {
        if( scoreAnim != null && scoreAnim.isRunning() ) scoreAnim.stop();
    }

    @Override
    protected void onSentenceStarts( List<Long> list ) {
        // Replaces the timings and restarts at the first line, so the countdown follows the new
        // list.
        lyricTimes = list;
        lyricIndex = 0;
    }

    /**
     * Slide, alpha and scale animations exist only outside low-performance mode, and their uses
     * check that mode. The rechallenge animations are always loaded and hide blackBg when they
     * end.
     */
    private void initAnimations() {
        if( !AppConfig.lowPerformanceMode ) {
            // Grows from zero to full size around the view's centre over 500 ms.
            scaleInAnim = new ScaleAnimation(0f, 1.0f, 0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            scaleInAnim.setDuration(500);

            slideInAnim = AnimationUtils.loadAnimation(this, AnimRes.slide_in_bottom);
            slideOutAnim = AnimationUtils.loadAnimation(this, AnimRes.slide_out_bottom);

            alphaInAnim = AnimationUtils.loadAnimation(this, AnimRes.alpha_anim_in);
            alphaOutAnim = AnimationUtils.loadAnimation(this, AnimRes.alpha_anim_out);
        }
        rechallengeAnim = AnimationUtils.loadAnimation(this, AnimRes.alpha_anim_rechallenge);
        rechallengeAnim2 = AnimationUtils.loadAnimation(this, AnimRes.alpha_anim_rechallenge2);

        rechallengeAnim.setAnimationListener(createAnimListener());
        rechallengeAnim2.setAnimationListener(createAnimListener());
    }

    /**
     * A fresh listener for each animation; only onAnimationEnd does anything.
     */
    private Animation.AnimationListener createAnimListener() {
        return new Animation.AnimationListener() {

            @Override
            public void onAnimationStart( Animation arg0 ) {
            }

            @Override
            public void onAnimationRepeat( Animation arg0 ) {
            }

            @Override
            public void onAnimationEnd( Animation arg0 ) {
                blackBg.setVisibility(View.GONE);
            }
        };

    }

    /**
     * Takes the shared AnimationDrawables from AnimDrawables instead of building new ones.
     * onDestroy stops them and drops these references.
     */
    private void loadAnimDrawables() {
        threeScoreAnim = AnimDrawables.threeScoreAnim;
        countdownAnims = AnimDrawables.countdownAnims;
        scoreAnim = AnimDrawables.scoreAnim;
        scoreEndAnim = AnimDrawables.scoreEndAnim;

    }

    /**
     * Shows song info only when the bar is not GONE, a current song exists and the play list is
     * closed.
     */
    final void refreshSongInfo() {
        if( playOperateBar.getVisibility() != View.GONE
                && AppDataManager.getInstance().getCurrentSong() != null
                && !playList.isShowing() ) {
            showSongInfo();

        }
    }

    /**
     * Fills the labels and clears them 10 s later through message 10. The delay restarts on each
     * call.
     */
    private void showSongInfo() {
        currentOrNext.setText(getResources().getText(StringRes.current_song));
        songName.setText(AppDataManager.getInstance().getCurrentSong().resourcename);
        singerName.setText(AppDataManager.getInstance().getCurrentSong().singername);
        handler2.removeMessages(10);
        handler2.sendEmptyMessageDelayed(10, 10000L);
    }

    @Override
    protected void onKeyAction( int vol, int mic, KeyType type ) {
        // With the volume bar open: UP and DOWN swap which slider is active, NONE only refreshes
        // the values, and VOL or MIC select that slider and refresh the values. With the bar
        // closed, other panels close first. UP, DOWN, VOL or MIC then open the bar, with UP or VOL
        // selecting the volume slider. Every call pushes the bar's auto-hide 5 s ahead.
        if( canHandleVolumeKeys() ) {
            if( type != KeyType.UP && type != KeyType.DOWN ) {
                if( type == KeyType.NONE ) {
                    volumeProgress.setProgress(vol);
                    micProgress.setProgress(mic);

                    volumeValue.setText("" + vol);
                    micValue.setText("" + mic);
                } else if( type == KeyType.VOL || type == KeyType.MIC ) {
                    // Flips only when the active slider differs from the requested one. For
                    // example, useVolumeKeys false with type VOL flips it to true, while type MIC
                    // leaves it false.
                    if( useVolumeKeys != (KeyType.VOL == type) ) {
                        useVolumeKeys = !useVolumeKeys;
                        volumeView.setEnabled(useVolumeKeys);
                        micView.setEnabled(!useVolumeKeys);
                    }
                    volumeProgress.setProgress(vol);
                    micProgress.setProgress(mic);

                    volumeValue.setText("" + vol);
                    micValue.setText("" + mic);
                }
            } else {
                useVolumeKeys = !useVolumeKeys;
                volumeView.setEnabled(useVolumeKeys);
                micView.setEnabled(!useVolumeKeys);
            }
        } else {
            hideControls();
            if( type == KeyType.UP || type == KeyType.DOWN || type == KeyType.MIC
                    || type == KeyType.VOL ) {
                volumeProgress.setProgress(vol);
                micProgress.setProgress(mic);

                volumeValue.setText("" + vol);
                micValue.setText("" + mic);
                useVolumeKeys = (type == KeyType.UP || type == KeyType.VOL);
                volumeView.setEnabled(useVolumeKeys);
                micView.setEnabled(!useVolumeKeys);
                volumeBar.setVisibility(View.VISIBLE);
            }
        }
        handler2.removeMessages(4);
        handler2.sendEmptyMessageDelayed(4, 5000L);
    }

    @Override
    protected void hideControls() {
        if( playList.isShowing() ) playList.hide();
        if( playOperateBar.getVisibility() == View.VISIBLE ) {
            handler2.removeMessages(1);
            handler2.sendEmptyMessage(1);
        }
        releaseSoundConsole();
        dismissKtvDialog();
        micVolumeDown();
        volumeBar.setVisibility(View.GONE);
    }

    @Override
    protected boolean canHandleVolumeKeys() {
        return volumeBar.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void refreshScoreUi() {
        if( !scoreEnabled ) {
            if( scoreEndAnim != null && ((scoreAnim != null && scoreAnim.isRunning()) || (threeScoreAnim != null && threeScoreAnim
                    .isRunning())) ) {

                scoreAnimImg.setVisibility(View.GONE);
                scoreAnimImg.setBackgroundDrawable(scoreEndAnim);
                scoreAnimImg.setVisibility(View.VISIBLE);
            }
            threeScoreLayout.setVisibility(View.GONE);
            scoreLayout.setVisibility(View.INVISIBLE);

            modeTip.setVisibility(View.GONE);
            scoreSwitch.setImageResource(DrawableRes.but_pingfen_on);
            handler2.removeMessages(7);

        } else {
            scoreAnimImg.setVisibility(View.GONE);
            if( !AppConfig.lowPerformanceMode ) scoreAnimImg.setBackgroundDrawable(scoreAnim);
            scoreAnimImg.setVisibility(View.VISIBLE);
            showScoreTens(currentSong.getmTotalScore());
            modeTip.setBackgroundResource(DrawableRes.pingfen_mode);
            scoreSwitch.setImageResource(DrawableRes.but_pingfen_off);
            modeTip.setVisibility(View.VISIBLE);
            if( !AppConfig.lowPerformanceMode ) modeTip.startAnimation(alphaInAnim);
            volumeDown();

        }
    }

    @Override
    protected void pausePlayback() {
        countdownImg.setVisibility(View.GONE);
        if( !AppConfig.lowPerformanceMode ) handler2.removeMessages(6);
        pauseBg.setVisibility(View.VISIBLE);
        setPlayPauseState(true);

    }

    /**
     * When paused is true it shows the play icon and label (播放); when false, the pause ones (暂停).
     */
    protected void setPlayPauseState( boolean paused ) {
        int imgResId = paused ? DrawableRes.ico_bofang : DrawableRes.ico_zanting;
        String text = paused ? "播放" : "暂停";
        playPauseView.findViewWithTag("img").setBackgroundResource(imgResId);
        ((TextView) playPauseView.findViewWithTag("text")).setText(text);
    }

    @Override
    protected void resumePlayback() {

        pauseBg.setVisibility(View.GONE);
        setPlayPauseState(false);
        handler2.removeMessages(0);
        handler2.sendEmptyMessage(0);
    }

    @Override
    protected boolean isLeftKeyBlocked() {
        if( evaluating ) {
            if( evaluator.getPlayer().getTrackCount() < 2 ) {
                switchVocal();
                createSoundConsoleListener();
            } else {
                showSwitchVocalConfirm();
            }
        }
        return true;
    }

    /**
     * Creates the loading dialog on first use, and cancelling it finishes the activity. Progress
     * resets to 0 each time the dialog opens, so updateLoadingProgress, which only moves forward,
     * starts over.
     */
    protected void getPlayer() {
        if( loadingDialog == null ) {
            loadingDialog =
                    ConfirmDialog.create(OrdinaryChallengeActivity.this, null, "努力为你加载中", 0, true,
                            null, null,
                            null, null);
            loadingDialog.setCancelCallback(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel( DialogInterface arg0 ) {
                    finish();
                }
            });
        }

        if( !loadingDialog.isShowing() ) {
            loadingDialog.updateProgress(0);
            loadingDialog.show();
        }

    }

    final void dismissLoading() {
        if( loadingDialog != null && loadingDialog.isShowing() ) loadingDialog.dismiss();
    }

    final void updateLoadingProgress( int progress ) {
        if( loadingDialog != null && loadingDialog.isShowing() ) {
            // Progress only increases: an update of 30 after 40 keeps 40.
            if( progress > loadingDialog.getCurrentProgress() ) loadingDialog.updateProgress(progress);
        }

    }

    private void updateLoadingText( String msg ) {
        if( loadingDialog != null && loadingDialog.isShowing() ) {
            loadingDialog.updateMessage(msg);
        }
    }

    @Override
    public void onRunningChanged( final boolean running ) {
        super.onRunningChanged(running);
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if( !running ) {
                    getPlayer();
                } else {
                    dismissLoading();
                    // Starts the music timer; it stops itself once the song is paused or stopped.
                    handler2.removeMessages(0);
                    handler2.sendEmptyMessage(0);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending timer tick, countdown and song-info clears so they don't touch views
        // after destroy.
        handler2.removeMessages(0);
        handler2.removeMessages(6);
        handler2.removeMessages(10);
        // Pairs with the register call in onCreate.
        ResourceLoader.getInstance().release();
        if( playList != null && playList.isShowing() ) playList.hide();
        if( threeScoreAnim != null ) threeScoreAnim.stop();
        if( scoreAnim != null ) scoreAnim.stop();
        // Stops the shared drawables and drops this activity's references to them.
        threeScoreAnim =
                scoreAnim = null;
        countdownAnims = null;

        DelayUtils.cancel(hideScoreTask);
        dismissLoading();
        // Stops AppDataManager notifications from reaching this activity once it is destroyed.
        AppDataManager.getInstance().deleteObserver(this);
        micVolumeDown();
    }

    /**
     * Activity的主线程Handler,处理UI
     */
    Handler handler2 = new Handler(new Handler.Callback() {

        // Codes: 0 music timer tick (every 500 ms while playing), 1 hide operation bar, 4 hide
        // volume bar, 6 hide countdown, 7 hide mode tip, 8 clear score overlays on a new play
        // time, 10 clear song info. Every message counts as handled.
        @Override
        public boolean handleMessage( Message msg2 ) {
            int msgWhat = msg2.what;
            switch( msgWhat ) {
            case 0:
                isSetTopBoxBlocked();
                // Re-posts only under this condition, so the chain ends by itself. resumePlayback
                // and onRunningChanged start it again.
                if( isPlaying2() && !isRecording() ) handler2.sendEmptyMessageDelayed(0, 500L);
                break;
            case 1:
                playOperateBar.setVisibility(View.GONE);
                if( !AppConfig.lowPerformanceMode ) playOperateBar.startAnimation(slideOutAnim);
                break;
            case 4:
                volumeBar.setVisibility(View.GONE);
                break;
            case 6: {
                countdownImg.setVisibility(View.GONE);
                if( !AppConfig.lowPerformanceMode ) {
                    AnimationDrawable currentAnim = (AnimationDrawable) countdownImg
                            .getBackground();
                    if( currentAnim != null ) currentAnim.stop();
                }
                break;
            }
            case 7:
                modeTip.setVisibility(View.GONE);
                if( !AppConfig.lowPerformanceMode ) modeTip.startAnimation(alphaOutAnim);
                break;
            case 8: {
                scoreLayout.setVisibility(View.INVISIBLE);
                threeScoreLayout.setVisibility(View.GONE);
                countdownEnded = false;
                // Only low-performance mode resets lastCountdownSec here, so the next second
                // redraws its still frame.
                if( AppConfig.lowPerformanceMode ) {
                    countdownImg.setVisibility(View.INVISIBLE);
                    lastCountdownSec = -1;
                }
                if( !AppConfig.lowPerformanceMode ) {
                    // If scoring is on and a score animation is still running, the end animation
                    // takes its place.
                    if( scoreEnabled && scoreEndAnim != null
                            && ((scoreAnim != null && scoreAnim.isRunning()) || (threeScoreAnim != null && threeScoreAnim.isRunning())) ) {
                        scoreAnimImg.setVisibility(View.GONE);
                        scoreAnimImg.setBackgroundDrawable(scoreEndAnim);
                        scoreAnimImg.setVisibility(View.VISIBLE);
                    }

                    threeScoreLayout.setVisibility(View.GONE);
                    if( countdownAnims != null ) {
                        AnimationDrawable currentAnim = (AnimationDrawable) countdownImg
                                .getBackground();
                        if( currentAnim != null ) currentAnim.stop();
                        countdownImg.setVisibility(View.INVISIBLE);
                    }
                }

                break;
            }
            case 10:
                // Labels are kept while the play list is open.
                if( !playList.isShowing() ) {
                    currentOrNext.setText("");
                    songName.setText("");
                    singerName.setText("");
                }
                break;
            default:
                break;
            }

            return true;
        }
    });

    @Override
    public void update( Observable observable, Object data ) {
        refreshSongInfo();
    }

}
