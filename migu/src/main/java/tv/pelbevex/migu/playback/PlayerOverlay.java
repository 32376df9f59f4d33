/*
 * Drives a TV player screen on top of playback: it inflates one layout holding background and
 * cover images, a loading spinner, two lyric views, a bottom control bar and a vertically paged
 * playlist of nine songs per page. Button clicks and remote keys are routed through onClick and
 * onKeyDown, and most actions are forwarded to a PlayerActionListener supplied by
 * setActionListener. Playback callbacks (showLoading, onPlayStarted, onPaused) set playState, and
 * updateVisibility then shows or hides the control bar and the lyric view from that state. A
 * shared Handler runs a simulated loading percentage once per second and hides the controls five
 * seconds after the last interaction. Subclasses supply the playlist's song count, item views,
 * binding and focus or click reactions.
 */
package tv.pelbevex.migu.playback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Random;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.base.BaseActivity;
import tv.pelbevex.migu.util.SpeedMonitor;
import tv.pelbevex.migu.widgets.AdapterListView;
import tv.pelbevex.migu.widgets.FocusedButton;
import tv.pelbevex.migu.widgets.LyricView;
import tv.pelbevex.migu.widgets.LyricViewSingleLine;
import tv.pelbevex.migu.widgets.OrderDrawLinearLayout;
import tv.pelbevex.migu.widgets.TimeBar;
import tv.pelbevex.migu.widgets.VerticalViewPager.PageIndicator.CirclePageIndicator;
import tv.pelbevex.migu.widgets.VerticalViewPager.VerticalViewPager;

public abstract class PlayerOverlay extends RelativeLayout implements View.OnClickListener, TimeBar.OnScrubListener {

    /**
     * Selects which lyric view updateVisibility shows. NONE changes neither lyric view's
     * visibility.
     */
    public static enum LyricShowType {
        FULLSCREEN, SINGLE_LINE, NONE;

        /**
         * Enum valueOf is case-sensitive and throws on null, so any unmatched name falls back to
         * SINGLE_LINE. For example, "FULLSCREEN" maps to FULLSCREEN, while "fullscreen" or null
         * maps to SINGLE_LINE.
         */
        public static LyricShowType toLyricShowType(String name) {
            LyricShowType type;
            try {
                type = valueOf(name);
            } catch (Exception e) {
                type = SINGLE_LINE;
            }
            return type;
        }
    }

    /**
     * Receives the actions the overlay cannot perform itself. onClick maps each control button id
     * to one of these calls, and hideControls calls onControlsHidden.
     */
    public interface PlayerActionListener {

        void togglePlayPause();

        void seek(int positionMs);

        /**
         * mediaUpdate receives the keepPlaying flag stored by setActionListener.
         */
        void playNext(boolean mediaUpdate);

        void playPrevious(boolean mediaUpdate);

        void toggleFavorite();

        void buy();

        void toggleRepeat();

        void showLyrics();

        void showBackgroundSelector();

        void showRateOrQuality();

        void onPlayListShown();

        void onControlsHidden();
    }

    /**
     * Its only effect is hiding the cover image when the countdown ends; ticks do nothing. The
     * constructor creates it with 10000 and 1000, so the image disappears ten seconds after
     * setImageUrl starts it.
     */
    class ControlsTimer extends CountDownTimer {
        public ControlsTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            playImage.setVisibility(GONE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    /**
     * Only PLAYING and PAUSED make the control bar and lyric views visible and let the play/pause
     * button act.
     */
    protected enum PlayState {
        PLAYING, PAUSED, ENDED, ERROR, LOADING
    }

    final BaseActivity host;
    protected PlayerActionListener actionListener;
    protected boolean active = false;
    /**
     * Shared by loadingProgressTask and hideControlsTask; onDetachedFromWindow clears both.
     */
    protected final Handler handler = new Handler();
    /**
     * Records whether showControls or hideControls ran last. onClick, onKeyDown and isSeekLocked
     * use it to make the first input on hidden controls only reveal them.
     */
    private boolean controlsVisible = true;
    private boolean playListVisible = false;
    private Random random;
    /**
     * Simulated percentage, not real download progress; showLoading resets it to 0.
     */
    private int loadingProgress;
    /**
     * Adds a random 0 to 4 each second and clamps at 99, so it never reaches 100. For example, 97
     * plus 4 gives 101, which is clamped to 99. The task reposts itself until hideLoading,
     * dismissLoading or detaching removes it.
     */
    private Runnable loadingProgressTask = new Runnable() {
        @Override
        public void run() {
            if (random == null) {
                random = new Random();
            }

            loadingProgress += random.nextInt(5);
            if (loadingProgress > 99) {
                loadingProgress = 99;
            }
            percentageText.setText("努力加载中..." + loadingProgress + "%");
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Posted with a 5000 ms delay by every key press, showControls and isSeekLocked. Each of these
     * removes it before reposting, so only the latest schedule fires.
     */
    private final Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };
    private boolean keepPlaying;

    private LyricShowType lyricShowType = LyricShowType.SINGLE_LINE;
    private PlayState playState;
    /**
     * Kept so next and previous can show the same cover image again while the new item loads.
     */
    public String imageUrl;

    protected SimpleDraweeView backgroundImage;
    protected SimpleDraweeView secondBackgroundImage;
    public SimpleDraweeView playImage;
    private RelativeLayout loadingView;
    private ImageView loadingIcon;
    private TextView percentageText;
    private TextView bandwidthText;
    /**
     * While true, hideControls returns immediately, so neither the timer nor the down key can hide
     * the bar.
     */
    public boolean controlsLocked;
    public LinearLayout movieOptionButtons;
    public LinearLayout optionButtons;
    protected LyricView lyricView;
    protected LyricViewSingleLine singleLineLyricView;
    private final OrderDrawLinearLayout controlBar;
    private final View controlButtons;
    protected FocusedButton playlistButton, prevButton, playPauseButton, nextButton, repeatButton,
            lrcButton, buyButton, favoriteButton, qualityButton, backgroundButton,favoriteMovieButton;
    protected TextView rateButton;
    protected TimeBar timeBar;
    private final TextView positionDurationText;
    protected final TextView trackInfoText;
    protected View playListView;
    private VerticalViewPager songListPager;
    private SongListAdapter songListAdapter;
    ControlsTimer controlsTimer;

    /**
     * Order matters: the song list is set up first, then views are looked up, and initButtons
     * assigns the button fields before playPauseButton receives focus. The SpeedMonitor started at
     * the end is stopped again in onDetachedFromWindow.
     */
    public PlayerOverlay(BaseActivity hostActivity) {
        super(hostActivity);

        host = hostActivity;
        controlsTimer = new ControlsTimer(10000, 1000);
        // Starting in LOADING keeps updateVisibility from revealing the control bar until playback
        // reaches PLAYING or PAUSED.
        playState = PlayState.LOADING;

        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

        FrameLayout layout = (FrameLayout) LayoutInflater.from(host).inflate(R.layout.player_controller_overlay, null);
        addView(layout, lp);

        setupSongListView(layout);

        backgroundImage = (SimpleDraweeView) layout.findViewById(R.id.player_background_imageview);
        secondBackgroundImage = (SimpleDraweeView) layout.findViewById(R.id.player_background_imageview_second);

        playImage = (SimpleDraweeView) layout.findViewById(R.id.image_url_play);
        loadingView = (RelativeLayout) layout.findViewById(R.id.rl_loading);
        loadingIcon = (ImageView) layout.findViewById(R.id.iv_loading);
        // hideLoading and dismissLoading call getAnimation().cancel() on this icon, so they rely
        // on the animation set here.
        loadingIcon.setAnimation(AnimationUtils.loadAnimation(host, R.anim.rotate_loading));
        percentageText = (TextView) layout.findViewById(R.id.tv_percentage);
        bandwidthText = (TextView) layout.findViewById(R.id.tv_bandwidth);
        movieOptionButtons = (LinearLayout) layout.findViewById(R.id.layout_option_btns_movie);
        optionButtons = (LinearLayout) layout.findViewById(R.id.layout_option_btns);
        lyricView = (LyricView) layout.findViewById(R.id.lyric_view);
        singleLineLyricView = (LyricViewSingleLine) layout.findViewById(R.id.lyric_view_single_line);

        controlBar = (OrderDrawLinearLayout) layout.findViewById(R.id.control_bar_region);
        // Hidden until updateVisibility sees PLAYING or PAUSED.
        controlBar.setVisibility(View.GONE);
        controlButtons = controlBar.findViewById(R.id.control_buttons);

        // Needs controlButtons, which was assigned just above, because every button is looked up
        // inside it.
        initButtons();

        playPauseButton.requestFocus();

        timeBar = (TimeBar) controlBar.findViewById(R.id.time_bar);
        timeBar.setOnScrubListener(this);
        timeBar.setOnClickListener(this);

        controlBar.setOrderOfLastDrawing(controlBar.indexOfChild(timeBar));

        RelativeLayout trackInfoLayout = (RelativeLayout) controlBar.findViewById(R.id.track_infos);
        positionDurationText =
                (TextView) trackInfoLayout.findViewById(R.id.textView_pos_duration);
        trackInfoText = (TextView) trackInfoLayout.findViewById(R.id.textView_track_info);

        // Links the D-pad focus between the time bar and the button row: down from the bar reaches
        // play/pause, and up from the playlist button reaches the bar.
        timeBar.setNextFocusDownId(R.id.button_play_pause);
        playlistButton.setNextFocusUpId(R.id.time_bar);
        timeBar.setFocusable(true);
        timeBar.setClickable(true);
        timeBar.setFocusableInTouchMode(true);

        SpeedMonitor.SpeedListener speedListener = new SpeedMonitor.SpeedListener(){

            @Override
            public void onSpeedChanged(float speed) {
                bandwidthText.setText(SpeedMonitor.formatSpeed(speed));
            }
        };
        SpeedMonitor.getInstance().start(speedListener);

    }

    /**
     * The listener must be set before hideControls runs, because hideControls calls
     * onControlsHidden without a null check.
     */
    public void setActionListener(PlayerActionListener actionListener, boolean keepPlaying) {
        this.actionListener = actionListener;
        this.keepPlaying = keepPlaying;
    }

    /**
     * Does the same as dismissLoading(null) but skips updateVisibility, so the control bar and
     * lyric views are left unchanged.
     */
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
        loadingIcon.getAnimation().cancel();
        handler.removeCallbacks(loadingProgressTask);
    }

    /**
     * Takes effect only at the next updateVisibility, which dismissLoading runs from showLoading,
     * onPlayStarted and onPaused.
     */
    public void setLyricShowType(LyricShowType type) {
        lyricShowType = type;
    }

    /**
     * Always hides the image and cancels the timer first, so each call restarts the full ten
     * seconds. The image is shown only when the application allows a retry and the url is non-null
     * and non-empty; otherwise it stays hidden.
     */
    public void setImageUrl(String url) {
        imageUrl = url;
        playImage.setVisibility(GONE);
        if (controlsTimer != null) {
            controlsTimer.cancel();
        }
        if (MyApplication.getInstance().canRetry() && url != null && url.length() > 0) {
            controlsTimer.start();
            playImage.setVisibility(VISIBLE);
            playImage.setImageURI(Uri.parse(url));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        com.orhanobut.logger.Logger.i("onDetachedFromWindow");
        super.onDetachedFromWindow();

        // A null token removes every pending callback on this handler, so neither the loading task
        // nor the hide task runs after detaching.
        handler.removeCallbacksAndMessages(null);
        SpeedMonitor.getInstance().stop();
    }

    /**
     * getItemPosition returns POSITION_NONE, so this makes the pager rebuild every page with the
     * current song count.
     */
    protected void refreshSongList() {
        if (songListAdapter != null)
            songListAdapter.notifyDataSetChanged();
    }

    private void setupSongListView(View v) {
        playListView = v.findViewById(R.id.play_list);
        songListPager = (VerticalViewPager) playListView.findViewById(R.id.song_list_pager);
        songListPager.setPageTransformer(true, null);
        songListAdapter = new SongListAdapter();
        songListPager.setAdapter(songListAdapter);

        CirclePageIndicator indicator =
                (CirclePageIndicator) playListView.findViewById(R.id.song_list_indicator);
        indicator.setViewPager(songListPager);
    }

    /**
     * Caches the live page lists by page index so key navigation and setPlayListVisible can reach
     * a page's rows through getPage. destroyItem drops a page from the cache, so getPage returns
     * null for pages the pager has not instantiated.
     */
    public class SongListAdapter extends PagerAdapter {
        private SparseArray<AdapterListView> pages = new SparseArray<AdapterListView>();

        // each page holds up to 9 songs
        @Override
        public int getCount() {
            // Ceiling division by the page size: 0 songs give 0 pages, 9 songs give 1, and 10
            // songs give 2.
            return (getSongCount() + 9 - 1) / 9;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Each page list overrides D-pad handling while one of its rows has focus. Left and right
         * are swallowed. Up on the first row moves to the previous page and focuses that page's
         * last row. Down on the last row moves to the next page.
         */
        private AdapterListView createPage() {
            AdapterListView page = new AdapterListView(host) {
                @Override
                public boolean dispatchKeyEvent(KeyEvent event) {
                    boolean ret = false;
                    final View focusedChild = findFocus();
                    // With no focused row, the keys get the list's default handling.
                    if (focusedChild == null) {
                        ret = super.dispatchKeyEvent(event);
                    } else {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            switch (event.getKeyCode()) {
                                case KeyEvent.KEYCODE_DPAD_LEFT:
                                case KeyEvent.KEYCODE_DPAD_RIGHT:
                                    ret = true;
                                    break;
                                case KeyEvent.KEYCODE_DPAD_UP:
                                    // The row_coord tag is the row index within this page, set in
                                    // SongPageAdapter.getView.
                                    int prevTop = (Integer) focusedChild.getTag(R.id.row_coord);
                                    if (prevTop == 0) {
                                        final int currentPage = songListPager.getCurrentItem();
                                        if (currentPage > 0) {
                                            songListPager.setCurrentItem(currentPage - 1);
                                            AdapterListView prevPage =
                                                    ((SongListAdapter) songListPager.getAdapter()).getPage(currentPage - 1);
                                            prevPage.getChildAt(prevPage.getChildCount() - 1).requestFocus();
                                        }
                                        // Up on the top row is consumed even on page 0, so focus
                                        // does not leave the list upward.
                                        ret = true;
                                    }
                                    break;
                                case KeyEvent.KEYCODE_DPAD_DOWN:
                                    int prevBottom = (Integer) focusedChild.getTag(R.id.row_coord);
                                    int total = (Integer) focusedChild.getTag(R.id.total_count);
                                    // total_count is this page's row count. For a page with 5
                                    // songs, rows run 0 to 4, and down on row 4 moves to the next
                                    // page. On the last page the key is consumed without moving.
                                    if (prevBottom == total - 1) {
                                        final int currentPage = songListPager.getCurrentItem();
                                        if (currentPage < songListPager.getAdapter().getCount() - 1) {
                                            songListPager.setCurrentItem(currentPage + 1);
                                            // Focus goes to the pager rather than to a particular
                                            // row, unlike the up case.
                                            songListPager.requestFocus();
                                        }
                                        ret = true;
                                    }
                                    break;
                            }
                        }

                        if (!ret) {
                            ret = super.dispatchKeyEvent(event);
                        }
                    }
                    return ret;
                }
            };

            // The page container itself never takes focus, so focus lands on its rows.
            page.setFocusable(false);
            page.setFocusableInTouchMode(false);
            page.setClickable(false);

            return page;
        }

        public AdapterListView getPage(int position) {
            return pages.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            AdapterListView page = pages.get(position);
            if (page == null) {
                page = createPage();
                // Every page gets the same view id.
                page.setId(R.id.song_list);
                page.setAdapter(new SongPageAdapter(position));
                pages.put(position, page);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            pages.remove(position);
        }

        /**
         * offset turns a row into an absolute song index: page 2, row 3 gives 2 × 9 + 3 = 21.
         */
        private class SongPageAdapter extends BaseAdapter {
            private int offset;

            SongPageAdapter(int pageNo) {
                offset = pageNo * 9;
            }

            @Override
            public int getCount() {
                // With 22 songs, page 0 shows 9 rows and page 2 (offset 18) shows 4.
                int count = getSongCount() - offset;
                return count <= 9 ? count : 9;
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View v = convertView;
                // Listeners are attached only when a new row view is created, and they capture
                // offset + position from that call.
                if (v == null) {
                    v = getSongItemView();
                    v.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            onSongFocusChanged(v, (offset + position), hasFocus);
                        }
                    });

                    v.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onSongClicked(v, (offset + position));
                        }
                    });
                }

                // These tags drive the page-boundary logic in the page's dispatchKeyEvent.
                v.setTag(R.id.row_coord, position);
                v.setTag(R.id.total_count, getCount());

                // Subclasses receive the absolute song index, not the row.
                onBindSongItem(v, (offset + position));
                return v;
            }
        }
    }

    protected abstract int getSongCount();

    protected abstract View getSongItemView();

    protected abstract void onBindSongItem(View v, int position);

    protected abstract void onSongFocusChanged(View v, int position, boolean hasFocus);

    protected abstract void onSongClicked(View v, int position);

    /**
     * A negative result means there is no current track, so setPlayListVisible leaves focus where
     * it is.
     */
    protected abstract int getCurrentTrackPosition();

    /**
     * Looks up each control under controlButtons, gives it its focused and normal images, and
     * routes its clicks to onClick. Play/pause starts with the pause images, which onPlayStarted
     * and onPaused later swap. The rate control is a plain TextView and gets no images.
     */
    public void initButtons() {
        playlistButton = (FocusedButton) controlButtons.findViewById(R.id.button_playlist);
        playlistButton.setImageResources(R.drawable.player_list_focused, R.drawable.player_list_normal);
        playlistButton.setOnClickListener(this);
        prevButton = (FocusedButton) controlButtons.findViewById(R.id.button_prev);
        prevButton.setImageResources(R.drawable.player_prev_focused, R.drawable.player_prev_normal);
        prevButton.setOnClickListener(this);
        playPauseButton = (FocusedButton) controlButtons.findViewById(R.id.button_play_pause);
        playPauseButton.setImageResources(R.drawable.player_pause_focused, R.drawable.player_pause_normal);
        playPauseButton.setOnClickListener(this);
        nextButton = (FocusedButton) controlButtons.findViewById(R.id.button_next);
        nextButton.setImageResources(R.drawable.player_next_focused, R.drawable.player_next_normal);
        nextButton.setOnClickListener(this);
        repeatButton = (FocusedButton) controlButtons.findViewById(R.id.button_repeat);
        repeatButton.setImageResources(R.drawable.player_shuffle_focused, R.drawable.player_shuffle_normal);
        repeatButton.setOnClickListener(this);
        lrcButton = (FocusedButton) controlButtons.findViewById(R.id.button_lrc);
        lrcButton.setImageResources(R.drawable.player_lyric_focused, R.drawable.player_lyric_normal);
        lrcButton.setOnClickListener(this);
        buyButton = (FocusedButton) controlButtons.findViewById(R.id.button_buy);
        buyButton.setImageResources(R.drawable.player_order_focused, R.drawable.player_order_normal);
        buyButton.setOnClickListener(this);
        favoriteMovieButton = (FocusedButton) controlButtons.findViewById(R.id.button_favorite_movie);
        favoriteMovieButton.setImageResources(R.drawable.player_favorite_focused, R.drawable.player_favorite_normal);
        favoriteMovieButton.setOnClickListener(this);
        rateButton = (TextView) controlButtons.findViewById(R.id.button_rate);
        rateButton.setOnClickListener(this);
        favoriteButton = (FocusedButton) controlButtons.findViewById(R.id.button_favorite);
        favoriteButton.setImageResources(R.drawable.player_favorite_focused, R.drawable.player_favorite_normal);
        favoriteButton.setOnClickListener(this);
        qualityButton = (FocusedButton) controlButtons.findViewById(R.id.button_sel_quality);
        qualityButton.setImageResources(R.drawable.player_quality_focused, R.drawable.quality_high_normal);
        qualityButton.setOnClickListener(this);
        backgroundButton = (FocusedButton) controlButtons.findViewById(R.id.button_sel_background);
        backgroundButton.setImageResources(R.drawable.player_bg_focused, R.drawable.player_bg_normal);
        backgroundButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // When the controls are hidden, a click only reveals them and performs no action.
        if (!controlsVisible) {
            showControls();
            return;
        }
        if (actionListener == null)
            return;
        switch (v.getId()) {
            case R.id.button_play_pause:
                // Ignored while LOADING, ERROR or ENDED.
                if (playState == PlayState.PLAYING || playState == PlayState.PAUSED) {
                    actionListener.togglePlayPause();
                }
                break;
            case R.id.button_next:
                // Re-shows the cover image, restarting its ten-second timer, and hides the bar.
                // updateVisibility shows the bar again once the new item reports playing or
                // paused.
                setImageUrl(imageUrl);
                controlBar.setVisibility(GONE);
                actionListener.playNext(keepPlaying);
                break;
            case R.id.button_prev:
                setImageUrl(imageUrl);
                controlBar.setVisibility(GONE);
                actionListener.playPrevious(keepPlaying);
                break;
            case R.id.button_playlist:
                setPlayListVisible(true);
                break;
            // Rate and quality share one callback, and so do the two favorite buttons.
            case R.id.button_rate:
            case R.id.button_sel_quality:
                actionListener.showRateOrQuality();
                break;
            case R.id.button_favorite_movie:
             case R.id.button_favorite:
                actionListener.toggleFavorite();
                break;
            case R.id.button_buy:
                actionListener.buy();
                break;
            case R.id.button_repeat:
                actionListener.toggleRepeat();
                break;
            case R.id.button_lrc:
                actionListener.showLyrics();
                break;
            case R.id.button_sel_background:
                actionListener.showBackgroundSelector();
                break;

        }
    }

    /**
     * Down hides the controls unless the time bar has focus or the playlist is open. Back closes
     * an open playlist. Volume keys go to the default handling without revealing the controls.
     * Media keys click the matching button. Every key, volume included, pushes the auto-hide back
     * to five seconds.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        boolean showControls = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (findFocus() == timeBar || playListVisible) {
                    showControls = true;
                } else {
                    hideControls();
                    showControls = false;
                    consumed = true;
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                // When the playlist is closed, back is not consumed here and reaches the default
                // handling.
                if (playListView.getVisibility() == View.VISIBLE) {
                    setPlayListVisible(false);
                    consumed = true;
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                consumed = super.onKeyDown(keyCode, event);
                showControls = false;
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                consumed = super.onKeyDown(keyCode, event);
                showControls = false;
                break;
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                consumed = super.onKeyDown(keyCode, event);
                showControls = false;
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                // Showing the controls first sets controlsVisible, so the performClick below
                // dispatches the action instead of only revealing the controls.
                showControls();
                nextButton.performClick();
                showControls = true;
                consumed = true;
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                showControls();
                prevButton.performClick();
                showControls = true;
                consumed = true;
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                showControls();
                playPauseButton.performClick();
                showControls = true;
                consumed = true;
                break;
        }
        // A key that reveals hidden controls is consumed, so it does not also reach the focused
        // view.
        if (showControls && !controlsVisible && !playListVisible) {
            showControls();
            consumed = true;
        }
        if (!consumed) {
            consumed = super.onKeyDown(keyCode, event);
        }
        handler.removeCallbacks(hideControlsTask);
        handler.postDelayed(hideControlsTask, 5000);
        return consumed;
    }

    /**
     * Opening hides the controls, focuses the list and jumps to the page of the current track. For
     * example, track 20 goes to page 2, row 2; if that page or row is not built yet, focus stays
     * on the list. Closing shows the controls and returns focus to the playlist button.
     */
    protected void setPlayListVisible(boolean visible) {
        playListVisible = visible;
        if (visible) {
            hideControls();
            playListView.setVisibility(View.VISIBLE);
            playListView.requestFocus();

            //set focus on current track
            int currentLoc = getCurrentTrackPosition();
            if (currentLoc >= 0) {
                int page = currentLoc / 9;
                int row = currentLoc % 9;
                songListPager.setCurrentItem(page);
                AdapterListView pageList =
                        ((SongListAdapter) songListPager.getAdapter()).getPage(page);
                if(pageList != null && pageList.getChildAt(row) != null)
                    pageList.getChildAt(row).requestFocus();
            }
        } else {
            playListView.setVisibility(View.GONE);
            playListView.clearFocus();
            showControls();
            playlistButton.requestFocus();
        }
    }

    public View getView() {
        return this;
    }

    /**
     * The play/pause button gets the pause images. dismissLoading hides the spinner, and
     * updateVisibility reveals the bar and lyrics for PLAYING.
     */
    public void onPlayStarted(boolean focusPlayButton) {
        playState = PlayState.PLAYING;
        dismissLoading(null);
        playPauseButton.setImageResources(R.drawable.player_pause_focused, R.drawable.player_pause_normal);
        showControls();
        if (focusPlayButton) {
            playPauseButton.requestFocus();
        }
    }

    /**
     * Removing the hide task keeps the controls on screen while paused until the next interaction
     * schedules it again.
     */
    public void onPaused() {
        playState = PlayState.PAUSED;
        dismissLoading(null);
        playPauseButton.setImageResources(R.drawable.player_play_focused, R.drawable.player_play_normal);
        playPauseButton.requestFocus();

        handler.removeCallbacks(hideControlsTask);
    }

    /**
     * Removing the task before posting it keeps only one progress chain running.
     * dismissLoading(loadingView) leaves the spinner alone but runs updateVisibility, which in
     * FULLSCREEN or SINGLE_LINE mode hides the active lyric view while LOADING.
     */
    public void showLoading() {
        loadingProgress = 0;
        handler.removeCallbacks(loadingProgressTask);
        handler.post(loadingProgressTask);

        playState = PlayState.LOADING;
        dismissLoading(loadingView);
        loadingView.setVisibility(View.VISIBLE);
        if (loadingIcon.getAnimation() != null) {
            loadingIcon.getAnimation().start();
        }
    }

    public void onStatusMessage(String msg) {
    }

    /**
     * Passing loadingView keeps the spinner and progress task running. Any other value, such as
     * null, hides the spinner and stops the task. updateVisibility runs in either case.
     */
    private void dismissLoading(View except) {
        if (except != loadingView) {
            loadingView.setVisibility(View.GONE);
            loadingIcon.getAnimation().cancel();
            handler.removeCallbacks(loadingProgressTask);
        }

        updateVisibility();
    }

    public void updateProgress(int position, int duration, int bufferedPosition, int bufferedDuration) {
        // Clamps the position to the duration, so a position of 61000 with a duration of 60000 is
        // shown as 60000.
        if (position > duration)
            position = duration;
        timeBar.setPositionAndDuration(position, duration, bufferedPosition, bufferedDuration);
        String text = TimeBar.formatTime(position) + "/" + TimeBar.formatTime(duration);
        positionDurationText.setText(text);
    }

    public void setBufferedTime(int bufferedPosition) {
        timeBar.setBufferedTime(bufferedPosition);
    }

    public void setLyricPosition(int position) {
        // Both lyric views are updated whichever one is visible.
        lyricView.updateCurrentLine(position);
        singleLineLyricView.updateLine(position);
    }

    public void setTrackInfo(String trackInfo) {
        trackInfoText.setText(trackInfo);
    }

    /**
     * Slides the bar down by its own height while fading it out over 500 ms. The single-line lyric
     * moves down by the same distance and turns its background on once the move ends.
     * controlsVisible is cleared at once, not when the animation ends.
     */
    public void hideControls() {
        if (controlsLocked)
            return;
        actionListener.onControlsHidden();
        controlBar.animate().translationY(controlBar.getHeight()).alpha(0).setDuration(500)
                .setInterpolator(new LinearInterpolator()).start();

        singleLineLyricView.animate().translationY(controlBar.getHeight()).setDuration(500)
                .setInterpolator(new LinearInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        singleLineLyricView.setShouldDrawBg(true);
                    }
                }).start();
        controlsVisible = false;
    }

    /**
     * Reverses hideControls, turning the lyric background off as the move starts, and schedules
     * auto-hide in five seconds.
     */
    public void showControls() {
        controlsVisible = true;
        controlBar.animate().translationY(0).alpha(1).setDuration(500)
                .setInterpolator(new LinearInterpolator()).start();

        singleLineLyricView.animate().translationY(0).setDuration(500)
                .setInterpolator(new LinearInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        singleLineLyricView.setShouldDrawBg(false);
                    }
                }).start();
        handler.removeCallbacks(hideControlsTask);
        handler.postDelayed(hideControlsTask, 5000);
    }

    /**
     * This method only ever makes the control bar visible; it never hides it. Next and previous in
     * onClick hide it.
     */
    public void updateVisibility() {
        if (playState == PlayState.PAUSED || playState == PlayState.PLAYING) {
            controlBar.setVisibility(VISIBLE);
        }

        if (lyricShowType == LyricShowType.FULLSCREEN) {
            lyricView.setVisibility(
                    (playState == PlayState.PLAYING || playState == PlayState.PAUSED) ? VISIBLE
                            : GONE);
            singleLineLyricView.setVisibility(View.GONE);
        }
        if (lyricShowType == LyricShowType.SINGLE_LINE) {
            singleLineLyricView.setVisibility(
                    (playState == PlayState.PLAYING || playState == PlayState.PAUSED) ? VISIBLE
                            : GONE);
            lyricView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when the controls were hidden and this call had to reveal them. In both
     * cases the auto-hide is pushed back five seconds.
     */
    @Override
    public boolean isSeekLocked() {
        boolean needLock = false;
        if (!controlsVisible) {
            needLock = true;
            showControls();
        }
        handler.removeCallbacks(hideControlsTask);
        handler.postDelayed(hideControlsTask, 5000);
        return needLock;
    }

    @Override
    public void onScrub(int position, int duration, int bufferedPosition) {
        if (actionListener != null) {
            actionListener.seek(position);
        }
    }
}
