/*
 * Base screen for playing back a recorded cover; subclasses supply view bindings, volume handling
 * and the song id. onCreate binds views, loads animations, shows the loading dialog and decides
 * whether the cover belongs to another user; bindCover later fills the uploader panel and wires
 * the follow and homepage buttons. Comments are fetched lazily and shown as danmakus behind a
 * switch whose state is stored in AppConfig. Each network call keeps its request in a field until
 * a callback clears it, which blocks duplicate posts, and timerHandler messages drive the progress
 * bar and the auto-hiding of the controls.
 */
package com.iflytek.aichang.tv.app;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.aichang.tv.AnimRes;
import com.iflytek.aichang.tv.DimenRes;
import com.iflytek.aichang.tv.DrawableRes;
import com.iflytek.aichang.tv.IdRes;
import com.iflytek.aichang.tv.LayoutRes;
import com.iflytek.aichang.tv.common.AppConfig;
import com.iflytek.aichang.tv.controller.PlayQueueManager;
import com.iflytek.aichang.tv.helper.ImageLoader;
import com.iflytek.aichang.tv.http.DefaultResponseDelivery;
import com.iflytek.aichang.tv.http.JsonRequest;
import com.iflytek.aichang.tv.http.entity.response.CommentsByCoverIdResult;
import com.iflytek.aichang.tv.http.entity.response.NullResult;
import com.iflytek.aichang.tv.http.entity.response.SongGetUrlResult;
import com.iflytek.aichang.tv.http.request.FollowUserRequest;
import com.iflytek.aichang.tv.http.request.GetCommentsByCoverIdRequest;
import com.iflytek.aichang.tv.http.request.GetSongUrlRequest;
import com.iflytek.aichang.tv.http.request.UnFollowUserRequest;
import com.iflytek.aichang.tv.model.AccessUserInfo;
import com.iflytek.aichang.tv.model.CommentsEntity;
import com.iflytek.aichang.tv.model.CoverEntity;
import com.iflytek.aichang.tv.model.SongEntity;
import com.iflytek.aichang.tv.widget.CircularImage;
import com.iflytek.aichang.tv.widget.ConfirmDialog;
import com.iflytek.aichang.tv.widget.LoadingDialog;
import com.iflytek.aichang.tv.widget.toast.SongToast;
import com.iflytek.aichang.util.ImageUrls;
import com.iflytek.aichang.util.ResourceLoader;
import com.iflytek.challenge.widget.lyrics.ViewLyrics;
import com.iflytek.log.AppLogger;
import com.iflytek.utils.common.DateUtils;
import com.iflytek.utils.common.ToastUtil;
import com.iflytek.utils.string.StringUtils2;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import master.flame.danmaku.b.a.c;
import master.flame.danmaku.b.b.a_2;
import master.flame.danmaku.ui.widget.DanmakuSurfaceView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public abstract class PlayBackBaseActivity extends PlayBackActivity implements View.OnClickListener {
    public static AppLogger log = AppLogger.getLogger("PlayBackAudio");


    /**
     * True only when checkOtherUser finds that the cover's account differs from the logged-in user
     * or that no user is logged in; resetHideTimer shows the uploader panel only when it is true.
     */
    protected boolean otherUser;
    /**
     * When true, danmaku, the challenge control and the uploader panel stay hidden and the
     * left-slide animations are not loaded. setupViews, initAnimations and checkOtherUser read it
     * after initViewBindings, so it must hold its final value by then.
     */
    protected boolean hideInteraction;
    /**
     * Uploader of the current cover, set by bindCover. The follow, unfollow and homepage handlers
     * do nothing while it is null, and the follow callbacks update its friendstatus in place.
     */
    protected AccessUserInfo userInfo;
    private LoadingDialog loadingDialog;
    /**
     * Starts from AppConfig in setupViews; toggleDanmaku flips it and writes it back.
     */
    protected boolean danmakuEnabled;
    View coverUserView;
    private CircularImage photoImage;
    private TextView nameText;
    private TextView ageText;

    private TextView commentsCountText;
    private TextView flowersCountText;
    private TextView playCountText;

    private LinearLayout challengeLayout;
    Animation slideOutBottomAnim;
    private Animation slideInBottomAnim;
    private Animation slideInLeftAnim;
    Animation slideOutLeftAnim;
    private ProgressBar progressBar;
    private TextView playTimeText;
    private TextView totalTimeText;
    protected TextView currentSingerName;
    protected TextView currentSongName;
    private ImageButton danmakuSwitch;
    Button followButton;

    /**
     * Each request stays here from posting until its callback sets the field back to null. While a
     * field is non-null, followUser, unfollowUser, loadComments or requestSongUrl skip posting a
     * duplicate.
     */
    JsonRequest<NullResult> followRequest;
    JsonRequest<NullResult> unfollowRequest;
    GetCommentsByCoverIdRequest commentsRequest;
    JsonRequest<SongGetUrlResult> songUrlRequest;

    /**
     * Latest comment list received; only the comments response fills it, and toggleDanmaku replays
     * it when danmaku is switched back on.
     */
    ArrayList<CommentsEntity> comments;
    protected View operateBar;
    DanmakuSurfaceView danmakuView;
    private a_2 danmakuContext;
    protected LinearLayout playPauseLayout;
    protected LinearLayout advanceLayout;
    protected LinearLayout backwardsLayout;
    /**
     * Set once initDanmaku has configured the view; onDestroy releases the danmaku view only when
     * it is true.
     */
    private boolean danmakuInitialized = false;
    /**
     * These pixel sizes are read from resources in initDanmaku and applied to each danmaku by
     * applyDanmakuStyle; they stay zero until initDanmaku has run.
     */
    private int danmakuPadding;
    private int danmakuBgRadius;
    private float danmakuTextSize;
    private int danmakuMargin;
    protected ImageView pauseBgImage;
    protected View scoreLayout;

    protected ImageView scoreNumImage;
    protected ImageView scoreTenImage;
    private Button homepageButton;

    protected ViewLyrics lyricsView;


    /**
     * Message code 110 on this handler pushes arg1 into the loading dialog's progress.
     */
    protected Handler loadingHandler = new Handler(new PlayBackBaseActivity$1(this));
    protected IMediaPlayer.OnCompletionListener completionListener = new PlayBackBaseActivity$2(this);

    /**
     * Carries the self-repeating progress refresh (code 0) and the delayed hiding of the controls
     * (code 1).
     */
    protected Handler timerHandler = new Handler(new PlayBackBaseActivity$17(this));

    /**
     * initViews must run before setupViews, because setupViews and the listeners it sets use the
     * bound views. setupViews shows the loading dialog before ResourceLoader reports into it. The
     * danmaku flag is reset last, so initDanmaku still runs on the first loadComments.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.playback_layout);

        initViews();
        volumeUp();
        setupViews();
        checkOtherUser();
        danmakuInitialized = false;
    }

    protected abstract void initViewBindings();

    /**
     * Configures the danmaku view once, on first use from loadComments, and caches the style
     * dimensions. A null danmakuView leaves the flag false, so a later call tries again.
     */
    private void initDanmaku() {
        if (!danmakuInitialized && danmakuView != null) {
            // global danmaku display settings
            master.flame.danmaku.b.a.a.b_2.a.a(-1, 3.0F).a(true).a(2.0F);
            danmakuContext = new PlayBackBaseActivity$5(this);


            danmakuView.setCallback(new PlayBackBaseActivity$6(this));
            danmakuView.a(danmakuContext);
            danmakuView.a(false);
            danmakuView.b(true);

            danmakuPadding = getResources().getDimensionPixelSize(DimenRes.danmaku_padding);
            danmakuMargin = getResources().getDimensionPixelSize(DimenRes.danmaku_margin);
            danmakuBgRadius = getResources().getDimensionPixelSize(DimenRes.danmaku_bg_radius);
            danmakuTextSize = getResources().getDimensionPixelSize(DimenRes.danmaku_text_size);
            danmakuInitialized = true;
        }
    }

    /**
     * Example: a cover with accountid "A" viewed by logged-in user "B" sets the flag, while the
     * same cover viewed by "A", or a cover with an empty accountid, leaves it false. When no login
     * user can be loaded, the cover counts as another user's. The flag is only ever set to true
     * here.
     */
    private void checkOtherUser() {
        if (coverEntity != null) {
            if (!hideInteraction) {
                if (StringUtils2.isNotEmpty(coverEntity.accountid)) {
                    AccessUserInfo localUser = new AccessUserInfo();
                    if (PlayQueueManager.getInstance().loadLoginUser(localUser)) {
                        if (!StringUtils2.areEqual(coverEntity.accountid, localUser.ucid)) {
                            otherUser = true;
                        }
                    } else {
                        otherUser = true;
                    }
                }
            }
        }
    }

    /**
     * Binds every view field and registers this activity as click listener for the play/pause,
     * danmaku-switch and challenge controls, which onClick tells apart. volumeDown is called
     * before any binding.
     */
    private void initViews() {
        volumeDown();
        lyricsView = (ViewLyrics) findViewById(IdRes.song_record_lyrics_view);
        scoreTenImage = (ImageView) findViewById(IdRes.score_ten);
        scoreNumImage = (ImageView) findViewById(IdRes.score_num);
        scoreLayout = findViewById(IdRes.score_layout);
        operateBar = findViewById(IdRes.play_operate_bar);
        playPauseLayout = (LinearLayout) findViewById(IdRes.play_pause);
        backwardsLayout = (LinearLayout) findViewById(IdRes.backwards);
        advanceLayout = (LinearLayout) findViewById(IdRes.advance);
        danmakuSwitch = (ImageButton) findViewById(IdRes.switch_danmu);
        danmakuView = (DanmakuSurfaceView) findViewById(IdRes.sv_danmaku);
        challengeLayout = (LinearLayout) findViewById(IdRes.go_challenge);
        progressBar = (ProgressBar) findViewById(IdRes.progressBar_time);
        playTimeText = (TextView) findViewById(IdRes.play_time);
        totalTimeText = (TextView) findViewById(IdRes.play_total_time);
        currentSongName = (TextView) findViewById(IdRes.current_song_name);
        currentSingerName = (TextView) findViewById(IdRes.current_singer_name);
        pauseBgImage = (ImageView) findViewById(IdRes.pause_bg);

        playPauseLayout.setOnClickListener(this);
        danmakuSwitch.setOnClickListener(this);
        challengeLayout.setOnClickListener(this);

        coverUserView = findViewById(IdRes.cover_user);
        commentsCountText = (TextView) findViewById(IdRes.other_pager_comments_count);
        flowersCountText = (TextView) findViewById(IdRes.other_pager_flowers_count);
        playCountText = (TextView) findViewById(IdRes.other_pager_play_count);
        nameText = (TextView) findViewById(IdRes.other_pager_name);
        ageText = (TextView) findViewById(IdRes.other_pager_age);
        followButton = (Button) findViewById(IdRes.other_add_attention_focus);
        homepageButton = (Button) findViewById(IdRes.homepage_ta);
        photoImage = (CircularImage) findViewById(IdRes.other_pager_photo);
    }

    /**
     * userInfo is read from the activity's coverEntity field, while the counters and uploader
     * details use the argument. The click listeners are attached on every call and replace earlier
     * ones.
     */
    protected void bindCover(CoverEntity coverEntity) {
        userInfo = this.coverEntity.userinfo;
        commentsCountText.setText(coverEntity.commentcount);
        flowersCountText.setText(coverEntity.flowercount);
        playCountText.setText(coverEntity.playcount);
        if (coverEntity.userinfo != null) {
            bindUserInfo(coverEntity.userinfo, coverEntity.serverDate);
        }
        followButton.setOnClickListener(new PlayBackBaseActivity$7(this));
        homepageButton.setOnClickListener(new PlayBackBaseActivity$8(this));
    }

    /**
     * Posts a follow request for the uploader's ucid unless one is already in flight or no
     * uploader is known, and returns true only when it posted. PlayBackBaseActivity$9 handles the
     * reply and PlayBackBaseActivity$10 handles transport errors; both clear followRequest.
     */
    boolean followUser() {
        if (followRequest == null && userInfo != null) {
            followRequest = new FollowUserRequest(userInfo.ucid, new DefaultResponseDelivery<NullResult>(new PlayBackBaseActivity$9(this)),
                    new PlayBackBaseActivity$10(this)).postRequest();
            return true;
        }
        return false;
    }

    /**
     * Same guard and return rule as followUser, applied to the unfollow request and its callbacks
     * PlayBackBaseActivity$11 and PlayBackBaseActivity$12.
     */
    boolean unfollowUser() {
        if (unfollowRequest == null && userInfo != null) {
            unfollowRequest = new UnFollowUserRequest(userInfo.ucid, new DefaultResponseDelivery<NullResult>(new PlayBackBaseActivity$11(this)),
                    new PlayBackBaseActivity$12(this)).postRequest();
            return true;
        }
        return false;
    }


    /**
     * Returns false without posting when a comments request object already exists or the cover has
     * no id, and toggleDanmaku then replays the cached comments. initDanmaku runs before the post
     * so that the view is ready when the danmakus arrive.
     */
    protected boolean loadComments() {
        if (commentsRequest == null && !StringUtils2.isEmpty(coverEntity.coverid)) {
            initDanmaku();

            commentsRequest = new GetCommentsByCoverIdRequest(coverEntity.coverid, 1, 30,
                    new DefaultResponseDelivery<CommentsByCoverIdResult>(new PlayBackBaseActivity$13(this)), new PlayBackBaseActivity$14(this));
            commentsRequest.postRequest();
            return true;
        }
        return false;
    }

    /**
     * Spaces in the head-icon path become %20 before the full URL is built; an empty icon path
     * shows the default avatar instead.
     */
    private void bindUserInfo(AccessUserInfo accessUserInfo, Date serverDate) {
        if (StringUtils2.isNotEmpty(accessUserInfo.getHeadIcon())) {
            ImageLoader.getInstance().loadImage(ImageUrls.getFullUrl(accessUserInfo.headIcon.replace(" ", "%20")), photoImage, null, 0, null);
        } else {
            photoImage.setImageResource(DrawableRes.avator);
        }
        // Status "0" or "2" shows the follow label and "1" or "3" the followed label, matching the
        // pairs the follow callbacks switch between. Other values leave the text unchanged.
        if ("0".equals(accessUserInfo.friendstatus) || "2".equals(accessUserInfo.friendstatus)) {
            followButton.setText("+关注");
        } else if ("1".equals(accessUserInfo.friendstatus) || "3".equals(accessUserInfo.friendstatus)) {
            followButton.setText("已关注");
        }

        nameText.setText(accessUserInfo.getShowNickName());
        // Gender "1" or "2" puts a symbol to the right of the name, and other values add none.
        // setCompoundDrawables draws only with bounds already set, hence setBounds to the
        // drawable's minimum size.
        if (StringUtils2.areEqual("1", accessUserInfo.gender)) {
            Drawable drawable = getResources().getDrawable(DrawableRes.man);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            nameText.setCompoundDrawables(null, null, drawable, null);
            nameText.setCompoundDrawablePadding(8);
        } else if (StringUtils2.areEqual("2", accessUserInfo.gender)) {
            Drawable drawable = getResources().getDrawable(DrawableRes.woman);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            nameText.setCompoundDrawables(null, null, drawable, null);
            nameText.setCompoundDrawablePadding(8);
        }

        // Age is computed against the server's date rather than the device clock, from a birthday
        // in yyyyMMddHHmmss form. If either the date or the birthday is missing, the text is
        // blanked.
        if (serverDate == null || !StringUtils2.isNotEmpty(accessUserInfo.birthday)) {
            ageText.setText("");
        } else {
            String age = String.valueOf(DateUtils.getAge(DateUtils.parse(accessUserInfo.birthday, "yyyyMMddHHmmss"), serverDate));
            String star = DateUtils.getConstellation(DateUtils.parse(accessUserInfo.birthday, "yyyyMMddHHmmss"));
            ageText.setText(age + "岁   " + star);
        }
    }

    /**
     * initViewBindings runs first so that subclass bindings exist before animations and visibility
     * are set. The loading dialog is shown before ResourceLoader starts, so its progress messages
     * land in a visible dialog.
     */
    private void setupViews() {
        initViewBindings();
        initAnimations();
        coverUserView.setVisibility(View.GONE);
        showLoading();
        danmakuEnabled = AppConfig.getInstance().isDanmakuEnabled();
        // The switch shows the danmu-off icon while danmaku is on and the on icon while it is off;
        // toggleDanmaku uses the same pairing.
        if (danmakuEnabled) {
            danmakuSwitch.setImageResource(DrawableRes.but_danmu_off);
            danmakuView.setVisibility(View.VISIBLE);
        } else {
            danmakuSwitch.setImageResource(DrawableRes.but_danmu_on);
            danmakuView.setVisibility(View.GONE);
        }

        if (hideInteraction) {
            danmakuView.setVisibility(View.GONE);
            danmakuSwitch.setVisibility(View.GONE);
            challengeLayout.setVisibility(View.INVISIBLE);
        } else {
            ResourceLoader.getInstance().start(new PlayBackBaseActivity$15(this));
        }
    }

    /**
     * Returns 4 when interaction is hidden; otherwise it returns 1 with danmaku enabled and 2
     * without.
     */
    @Override
    protected int setupExceptionHandler() {
        if (hideInteraction) {
            return 4;
        }
        return danmakuEnabled ? 1 : 2;
    }

    /**
     * Toggles only on a real change, so repeated calls with the current state are no-ops; the call
     * is ignored entirely when interaction is hidden.
     */
    @Override
    protected void setDanmuVisible(boolean isDanmuVisible) {
        if (!hideInteraction && danmakuEnabled != isDanmuVisible) {
            toggleDanmaku();
        }
    }

    protected abstract void volumeUp();

    protected abstract void volumeDown();

    /**
     * The toast is posted to the UI thread, but unzipConfig runs directly on whichever thread
     * called this method.
     */
    protected void onServerBusy() {
        runOnUiThread(new PlayBackBaseActivity$16(this));
        unzipConfig();
    }

    /**
     * Prints the exception and then walks its getCause chain, printing each cause's trace in turn,
     * all into one string.
     */
    protected String stackTraceToString(Exception e) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        e.printStackTrace(printWriter);
        Throwable exception = e.getCause();
        while (exception != null) {
            exception.printStackTrace(printWriter);
            exception = exception.getCause();
        }
        printWriter.close();
        return stringWriter.toString();
    }

    /**
     * Reveals the operate bar, moving focus to play/pause, and for another user's cover also the
     * uploader panel, then restarts the 10-second hide timer. Returns true only when this call
     * made something visible; once playback is stopped it changes nothing and returns false.
     */
    protected boolean resetHideTimer() {
        if (!stopped) {
            boolean isJustShow = false;
            if (operateBar.getVisibility() != View.VISIBLE) {
                operateBar.setVisibility(View.VISIBLE);
                operateBar.startAnimation(slideInBottomAnim);
                playPauseLayout.requestFocus();
                isJustShow = true;
            }
            if (!hideInteraction && otherUser) {
                if (coverUserView.getVisibility() != View.VISIBLE) {
                    coverUserView.setVisibility(View.VISIBLE);
                    coverUserView.startAnimation(slideInLeftAnim);
                    isJustShow = true;
                }
            }
            hideControlsSoon();
            return isJustShow;
        } else {
            return false;
        }
    }

    /**
     * The danmaku view is released only if initDanmaku ran, and any exception is logged and
     * swallowed so super.onDestroy still runs.
     */
    @Override
    protected void onDestroy() {
        ResourceLoader.getInstance().release();
        if (danmakuView != null && danmakuInitialized) {
            try {
                danmakuView.e();
                danmakuView.f();
            } catch (Exception e) {
                AppLogger.getDefault().warn("ignore Danmaku release Exception:" + e.getMessage());
            }
        }
        super.onDestroy();
    }

    @Override
    protected void addSong(SongEntity songEntity) {
        SongToast.show(this, songEntity);
    }

    /**
     * Copies the cached pixel sizes from initDanmaku and fixed values onto the danmaku; 0x80000000
     * is an ARGB color of black at alpha 0x80.
     */
    private void applyDanmakuStyle(c mDanmaku) {
        mDanmaku.m = danmakuPadding;
        mDanmaku.o = 1;
        mDanmaku.v = false;
        mDanmaku.i_2 = danmakuTextSize;
        mDanmaku.d = Color.WHITE;
        mDanmaku.k = 0x80000000;
        mDanmaku.l = danmakuBgRadius;
        mDanmaku.n = danmakuMargin;
    }

    // Every comment in the range is shown twice, the second round 20 s after the first.
    final void addCommentDanmakus(ArrayList<CommentsEntity> comments, int startValue, int count) {
        Random random = new Random();
        // The end index is clamped to the list size, and the method returns when nothing is left.
        // For example, start 5 and count 10 on 8 comments shows items 5 to 7.
        int endValue = startValue + count;
        if (endValue > comments.size()) {
            endValue = comments.size();
        }
        int showRange = endValue - startValue;
        if (showRange < 1) {
            return;
        }
        // Each gap is 1000 plus 0 to 1499 ms. Example with 3 comments drawing gaps of 1000, 1500
        // and 2499 ms: round one lands 2000, 3500 and 5999 ms ahead of the view's current time,
        // then 20000 is added, so round two begins at 26999 ms or later.
        int showCount = 2;
        int showRound = 0;
        long delayTime = 1000;
        while (showRound < showCount) {
            for (int i = startValue; i < endValue; ++i) {
                c danmaku = master.flame.danmaku.b.b.b_2.a(1);
                List<String> tag = comments.get(i).tag;
                // Only the first tag is used, wrapped as #tag# in front of the comment text.
                if (tag != null && tag.size() > 0) {
                    danmaku.b = "#" + tag.get(0) + "#" + comments.get(i).content;
                } else {
                    danmaku.b = comments.get(i).content;
                }
                int delayInterval = 1000 + random.nextInt(1500);
                delayTime += delayInterval;
                // The time is absolute on the danmaku view's clock, and getCurrentTime is read
                // afresh for each item.
                danmaku.a = danmakuView.getCurrentTime() + delayTime;
                applyDanmakuStyle(danmaku);
                danmakuView.a(danmaku);
            }
            ++showRound;
            delayTime += 20000;
        }
    }

    /**
     * The left-slide pair is loaded only when interaction is shown, the same condition under which
     * resetHideTimer reveals the uploader panel that uses them.
     */
    private void initAnimations() {
        slideInBottomAnim = AnimationUtils.loadAnimation(this, AnimRes.slide_in_bottom);
        slideOutBottomAnim = AnimationUtils.loadAnimation(this, AnimRes.slide_out_bottom);
        if (!hideInteraction) {
            slideInLeftAnim = AnimationUtils.loadAnimation(this, AnimRes.slide_from_left);
            slideOutLeftAnim = AnimationUtils.loadAnimation(this, AnimRes.slide_out_left);
        }
    }

    /**
     * Scales the position onto a 0–1000 bar; for example, 45000 ms into a 180000 ms track gives
     * 250. An unknown duration of 0, which is also the value with no player, resets the bar and
     * leaves the time texts unchanged.
     */
    protected void updateProgress() {
        long duration = getMediaDuration();
        long position = getMediaPosition();
        if (duration > 0 && position >= 0) {
            progressBar.setProgress((int) (1000 * position / duration));
            playTimeText.setText(DateUtils.formatDuration((int) position));
            totalTimeText.setText("/" + DateUtils.formatDuration((int) duration));
        } else {
            progressBar.setProgress(0);
        }
    }

    protected long getMediaDuration() {
        return player != null ? player.getDuration() : 0;
    }

    protected long getMediaPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    /**
     * Removing the pending message first means repeated calls push the hide 10 seconds forward
     * instead of queuing several hides.
     */
    protected void hideControlsSoon() {
        timerHandler.removeMessages(1);
        timerHandler.sendEmptyMessageDelayed(1, 10 * 1000);
    }

    /**
     * If the operate bar is up, this replaces any pending hide with one sent at zero delay and
     * returns true; otherwise it does nothing and returns false.
     */
    protected boolean hideHandlerScheduled() {
        if (operateBar.getVisibility() == View.VISIBLE) {
            timerHandler.removeMessages(1);
            timerHandler.sendEmptyMessageDelayed(1, 0);
            return true;
        }
        return false;
    }

    /**
     * Play/pause and the danmaku switch are matched by id, and the challenge layout by the view
     * instance bound in initViews.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.play_pause) {
            // play or pause
            uploadCovers();
        } else if (IdRes.switch_danmu == id) {
            //switch danmaku
            toggleDanmaku();
        } else if (v == challengeLayout) {
            // challenge the current song
            requestCurrentSong();
        }
    }

    private void requestCurrentSong() {
        requestSongUrl(getSongId());
    }

    protected abstract String getSongId();

    /**
     * Posts at most one song-resource request at a time; while songUrlRequest is set, calls are
     * ignored without a toast. PlayBackBaseActivity$3 handles the reply and PlayBackBaseActivity$4
     * handles transport errors, and both clear the field.
     */
    protected void requestSongUrl(String songId) {
        if (songUrlRequest == null) {
            ToastUtil.show("正在获取唱评资源信息");
            songUrlRequest = new GetSongUrlRequest(songId, new DefaultResponseDelivery<SongGetUrlResult>(new PlayBackBaseActivity$3(this)),
                    new PlayBackBaseActivity$4(this)).postRequest();
        }
    }

    /**
     * Unless interaction is hidden, this override issues the same song-resource request as the
     * challenge button.
     */
    @Override
    protected void releaseServices() {
        if (!hideInteraction) {
            requestSongUrl(getSongId());
        }
    }

    /**
     * Switching on first tries a fresh fetch. If loadComments posts nothing because a request
     * already exists or there is no cover id, the cached comments are replayed from index 0.
     * Switching off calls danmakuView.e() before hiding the view. The new state is saved to
     * AppConfig, which setupViews reads on the next launch.
     */
    private void toggleDanmaku() {
        danmakuEnabled = !danmakuEnabled;
        if (danmakuEnabled) {
            danmakuSwitch.setImageResource(DrawableRes.but_danmu_off);
            danmakuView.setVisibility(View.VISIBLE);
            if (!loadComments()) {
                if (comments != null && comments.size() > 0) {
                    addCommentDanmakus(comments, 0, comments.size());
                }
            }
        } else {
            danmakuSwitch.setImageResource(DrawableRes.but_danmu_on);
            danmakuView.e();
            danmakuView.setVisibility(View.GONE);
        }
        AppConfig.getInstance().setDanmakuEnabled(danmakuEnabled);
    }

    /**
     * isPlaying picks the icon and label and shows the pause background when true. The play/pause
     * layout must contain children tagged "img" and "text".
     */
    protected void updatePlayState(boolean isPlaying) {
        int iconResId = isPlaying ? DrawableRes.ico_bofang : DrawableRes.ico_zanting;
        String tips = isPlaying ? "播放" : "暂停";
        playPauseLayout.findViewWithTag("img").setBackgroundResource(iconResId);
        ((TextView) playPauseLayout.findViewWithTag("text")).setText(tips);
        pauseBgImage.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
    }

    /**
     * The dialog is created once and reused; cancelling it finishes the activity through
     * PlayBackBaseActivity$18, and show is skipped when the dialog is already visible.
     */
    protected void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = ConfirmDialog.create(this, null, "努力为你加载中", 0,
                    true, null, null, null, null);
            loadingDialog.setCancelListener(new PlayBackBaseActivity$18(this));
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * This and showLoadingMessage drop their values while the dialog is absent or dismissed, so
     * progress arriving after hideLoading has no effect.
     */
    protected void setLoadingProgress(int progress) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.updateProgress(progress);
        }
    }

    protected void showLoadingMessage(String message) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.updateMessage(message);
        }
    }
}
