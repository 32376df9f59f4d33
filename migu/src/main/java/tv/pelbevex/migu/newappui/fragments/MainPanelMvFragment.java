/*
 * Drives a TV panel with four image tiles on the left, which open items through the inherited
 * click and key listeners, and four music-video boxes on the right, each loading an album of
 * videos for the built-in player. Clicking a right box fetches its album, then the play-URL list
 * for the current video, then a concrete URL from MvUrlFetcher, and finally playHandler starts the
 * CustomVideoView on the main thread. A ten-second PlayTimeoutTimer is started with each URL and
 * restarted when buffering begins; if it runs out, the next URL of the same video is tried. The
 * fields currentMv, currentIndex, urlIndex and selectedBox carry the position between these
 * asynchronous steps, while a polling thread feeds the time label and seek bar.
 */
package tv.pelbevex.migu.newappui.fragments;

import android.annotation.TargetApi;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.base.BaseActivity;
import tv.pelbevex.migu.newappui.box.MainPanleMvBox;
import tv.pelbevex.migu.newappui.box.ReflectionBox;
import tv.pelbevex.migu.newappui.box.ReflectionMvBox;
import tv.pelbevex.migu.newappui.entity.MainPanelLayoutEntry;
import tv.pelbevex.migu.newappui.panel.FocusPanelFragment;
import tv.pelbevex.migu.newappui.views.CustomVideoView;
import tv.pelbevex.migu.newappui.views.ReflectingLayout;
import tv.pelbevex.migu.playback.MvUrlFetcher;
import tv.pelbevex.migu.util.AppUtils2;
import tv.pelbevex.migu.util.ViewScaleUtils;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.entry.MVAlbumEntry;
import tv.pelbevex.migu.webservice.entry.MvGetReaUrl;

/**
 * Acts as its own click listener for the right boxes and player controls, as the focus listener
 * for the four control buttons, and as the video view's play/pause listener.
 */
public class MainPanelMvFragment extends FocusPanelFragment implements View.OnClickListener, View.OnFocusChangeListener, CustomVideoView.PlayPauseListener {
    private SimpleDraweeView leftImage1, leftImage2, leftImage3;
    private ReflectionBox leftReflectBox;
    private MainPanleMvBox rightBox1, rightBox2, rightBox3;
    private ReflectionMvBox rightReflectBox;
    private Button prevButton, pauseButton, nextButton, fullscreenButton;
    private TextView currentTimeView, allTimeView, singerNameView, actorNameView;
    private Uri playUri;
    private CustomVideoView videoView;
    /**
     * Entries 4 to 7 of boxInfo.list, kept so that each right-box click can report its own entry.
     */
    MainPanelLayoutEntry.listInfo rightInfo1, rightInfo2, rightInfo3, rightInfo4;
    /**
     * Polling thread that posts a progress message every 50 ms; clearing progressRunning ends its
     * loop, and replacing this field also ends an older thread.
     */
    private Thread progressThread;
    private ImageView videoPicture;
    private ProgressBar loadingBar;
    private boolean progressRunning;

    /**
     * Video now being resolved or played; the URL callbacks and the timeout timer read this field
     * when they fire, not when their request starts.
     */
    private MVAlbumEntry.MV currentMv;
    /**
     * Position of currentMv in mvList; the right-box clicks reset it to 0 before a new album
     * loads, and prev, next and completion move it by one.
     */
    private int currentIndex;
    /**
     * boxInfo.list index of the chosen right box, 4 to 7 in this code, where 4 is rightBox1 and 7
     * is rightReflectBox; it picks which box gets the play marker.
     */
    private int selectedBox = 4;
    private MainPanelMvFragment.PlayTimeoutTimer playTimer;
    /**
     * Position in currentMv.MVURL_LIST of the URL being tried; requestPlayUrl resets it to 0 and
     * playNextUrl advances it.
     */
    private int urlIndex = 0;
    private SeekBar seekBar;
    /**
     * Layout params of the play and video layouts from before the first fullscreen switch,
     * captured once so leaving fullscreen can restore them.
     */
    private RelativeLayout.LayoutParams normalPlayParams;
    private RelativeLayout.LayoutParams normalVideoParams;
    private RelativeLayout playLayout, videoLayout;
    private boolean fullscreen;
    private View rootView;
    private ReflectingLayout reflectLayout;
    private ArrayList<MVAlbumEntry.MV> mvList;
    /**
     * Set only when the pause button pauses playback; while true, resumePlayback does nothing, so
     * returning to the page does not undo that pause.
     */
    private boolean paused;

    /**
     * A null boxInfo leaves pageTitle and boxInfo unset, so onResumeData skips all tile setup.
     */
    public static MainPanelMvFragment newInstance(MainPanelLayoutEntry.BoxInfo boxInfo) {
        MainPanelMvFragment f = new MainPanelMvFragment();
        if (boxInfo != null) {
            f.pageTitle = boxInfo.NAME;
            f.boxInfo = boxInfo;
        }

        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The view tree is built once and cached in rootView, so later calls return the same views
        // with their listeners intact. onInitView must run before onResumeData and onPageShow,
        // because both use the views it looks up.
        if (rootView == null) {
            getActivity().getWindow().setFormat(PixelFormat.TRANSPARENT);
            rootView = inflater.inflate(R.layout.layout_main_mv_fragment, container, false);
            statsEnabled = true;
            onInitView();
            onResumeData();
            onPageShow();
        }

        return rootView;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        Log.e("MainPanelMvFragment", "merge test");
        leftImage1 = (SimpleDraweeView) rootView.findViewById(R.id.fragment_music_left_image1);
        leftImage2 = (SimpleDraweeView) rootView.findViewById(R.id.fragment_music_left_image2);
        leftImage3 = (SimpleDraweeView) rootView.findViewById(R.id.fragment_music_left_image3);
        leftReflectBox = (ReflectionBox) rootView.findViewById(R.id.fragment_music_left_image4);

        rightBox1 = (MainPanleMvBox) rootView.findViewById(R.id.fragment_music_right_image1);
        rightBox2 = (MainPanleMvBox) rootView.findViewById(R.id.fragment_music_right_image2);
        rightBox3 = (MainPanleMvBox) rootView.findViewById(R.id.fragment_music_right_image3);
        rightReflectBox = (ReflectionMvBox) rootView.findViewById(R.id.fragment_music_right_image4);
        prevButton = (Button) rootView.findViewById(R.id.fragment_mv_btn_prev);
        pauseButton = (Button) rootView.findViewById(R.id.fragment_mv_btn_pause);
        nextButton = (Button) rootView.findViewById(R.id.fragment_mv_btn_next);
        currentTimeView = (TextView) rootView.findViewById(R.id.fragment_mv_current_time);
        singerNameView = (TextView) rootView.findViewById(R.id.fragment_mv_singer_name);
        actorNameView = (TextView) rootView.findViewById(R.id.fragment_mv_actor_name);
        allTimeView = (TextView) rootView.findViewById(R.id.fragment_mv_all_time);
        fullscreenButton = (Button) rootView.findViewById(R.id.fragment_mv_btn_fullscreen);
        playLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_play_relativelayout_main);
        videoLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_video_relativelayout_main);

        videoView = (CustomVideoView) rootView.findViewById(R.id.mv_videoview);
        seekBar = (SeekBar) rootView.findViewById(R.id.fragment_mv_progress);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.progres);
        videoPicture = (ImageView) rootView.findViewById(R.id.v_videoview_picture);
        reflectLayout = (ReflectingLayout) rootView.findViewById(R.id.btn_reflect);
    }

    @Override
    public void onResumeData() {
        super.onResumeData();
        // Ten seconds in total with one-second ticks; only onFinish does work. Several player
        // callbacks call this timer without a null check, so it must exist before playback starts.
        playTimer = new MainPanelMvFragment.PlayTimeoutTimer(10000, 1000);
        // boxInfo.list must hold at least eight entries: 0 to 3 fill the left tiles and 4 to 7 the
        // right boxes, so a shorter list throws IndexOutOfBoundsException here.
        if (boxInfo != null) {
            MainPanelLayoutEntry.listInfo leftInfo1 = boxInfo.list.get(0);
            MainPanelLayoutEntry.listInfo leftInfo2 = boxInfo.list.get(1);
            MainPanelLayoutEntry.listInfo leftInfo3 = boxInfo.list.get(2);
            MainPanelLayoutEntry.listInfo leftInfo4 = boxInfo.list.get(3);
            rightInfo1 = boxInfo.list.get(4);
            rightInfo2 = boxInfo.list.get(5);
            rightInfo3 = boxInfo.list.get(6);
            rightInfo4 = boxInfo.list.get(7);

            leftImage1.setTag(leftInfo1);
            leftImage2.setTag(leftInfo2);
            leftImage3.setTag(leftInfo3);
            leftReflectBox.setTag(leftInfo4);

            rightBox1.setTag(rightInfo1);
            rightBox2.setTag(rightInfo2);
            rightBox3.setTag(rightInfo3);
            rightReflectBox.setTag(rightInfo4);

            // Both reflection boxes load their images at this shared height, read from the
            // activity's resources.
            int reflectImageHeight = ((BaseActivity) getActivity()).resources.getDimensionPixelSize(R.dimen.mu_172);
            leftImage1.setImageURI(Uri.parse(boxInfo.list.get(0).IMG_URL));
            leftImage2.setImageURI(Uri.parse(boxInfo.list.get(1).IMG_URL));
            leftImage3.setImageURI(Uri.parse(boxInfo.list.get(2).IMG_URL));
            leftReflectBox.loadImage(boxInfo.list.get(3).IMG_URL, reflectImageHeight);

            rightBox1.setImageUrl(boxInfo.list.get(4).IMG_URL);
            rightBox2.setImageUrl(boxInfo.list.get(5).IMG_URL);
            rightBox3.setImageUrl(boxInfo.list.get(6).IMG_URL);
            rightReflectBox.loadImage(boxInfo.list.get(7).IMG_URL, reflectImageHeight);
        }

        setFocusViews(leftImage1, leftReflectBox, rightBox1, rightReflectBox);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onPageShow() {
        super.onPageShow();
        videoView.setPlayPauseListener(this);
        videoView.setFocusable(false);
        seekBar.setFocusable(false);
        loadingBar.setFocusable(false);
        videoPicture.setFocusable(false);


        // The first tile of each column gets the inherited panelKeyListener, while the rest get
        // boxKeyListener, which records the exit direction for the activity.
        leftImage1.setOnKeyListener(panelKeyListener);
        leftImage2.setOnKeyListener(boxKeyListener);
        leftImage3.setOnKeyListener(boxKeyListener);
        leftReflectBox.setOnKeyListener(boxKeyListener);

        rightBox1.setOnKeyListener(panelKeyListener);
        rightBox2.setOnKeyListener(boxKeyListener);
        rightBox3.setOnKeyListener(boxKeyListener);
        rightReflectBox.setOnKeyListener(boxKeyListener);

        leftImage1.setOnFocusChangeListener(focusTopListener);
        leftImage2.setOnFocusChangeListener(focusTopListener);
        leftImage3.setOnFocusChangeListener(focusTopListener);
        leftReflectBox.setOnFocusChangeListener(focusBottomListener);


        // Unlike the other right boxes, rightBox1 shows the plain highlight on focus and registers
        // itself as the content view's focus view. Its alpha reset runs only when it is dimmed
        // below 0.6 and selectedBox equals 1. Losing focus resets its scale.
        rightBox1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (rightBox1.getAlpha()<0.6f&&selectedBox==1) {
                        rightBox1.setAlpha(1f);
                        rightBox2.setAlpha(0.5f);
                        rightBox3.setAlpha(0.5f);
                        rightReflectBox.setAlpha(0.5f);
                    }
                    mainActivity2.getContentView().setVisibility(View.VISIBLE);
                    mainActivity2.getContentView().highlightViewPlain(v);
                    baseActivity.getContentView().setFocusView(v);
                } else {
                    ViewScaleUtils.resetScale(v);
                }
            }
        });
        rightBox2.setOnFocusChangeListener(focusTopListener);
        rightBox3.setOnFocusChangeListener(focusTopListener);
        rightReflectBox.setOnFocusChangeListener(focusBottomListener);

        // Left tiles use the inherited panelItemClickListener; the right boxes and the player
        // controls are routed to this fragment's onClick.
        leftImage1.setOnClickListener(panelItemClickListener);
        leftImage2.setOnClickListener(panelItemClickListener);
        leftImage3.setOnClickListener(panelItemClickListener);
        leftReflectBox.setOnClickListener(panelItemClickListener);

        rightBox1.setOnClickListener(this);
        rightBox2.setOnClickListener(this);
        rightBox3.setOnClickListener(this);
        rightReflectBox.setOnClickListener(this);

        fullscreenButton.setOnClickListener(this);
        fullscreenButton.setOnFocusChangeListener(this);

        prevButton.setOnFocusChangeListener(this);
        nextButton.setOnFocusChangeListener(this);
        pauseButton.setOnFocusChangeListener(this);

        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        // In fullscreen, a left press on the previous button is consumed so focus cannot leave the
        // controls on that side; in all other cases the key passes on.
        prevButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && fullscreen == true) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        return true;
                    }
                }
                return false;
            }
        });
        fullscreenButton.setOnKeyListener(fullscreenKeyListener);
        seekBar.setOnClickListener(this);
        // Runs for each prepared source: it cancels the timeout, clears paused, sizes the seek bar
        // to the duration and installs the info and buffering listeners on the new MediaPlayer.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
                        // Buffering start shows the spinner and restarts the ten-second timeout,
                        // so a stall that long moves on to the next URL; buffering end cancels the
                        // timeout and hides the spinner. Returning false leaves the info event
                        // unconsumed.
                        if (i == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                            //开始缓存
                            Log.e("MainPanelMv", "MEDIA_INFO_BUFFERING_START");
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    loadingBar.setVisibility(View.VISIBLE);
                                }
                            });
                            playTimer.cancel();
                            playTimer.start();
                        } else if(i == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                            playTimer.cancel();
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    loadingBar.setVisibility(View.GONE);
                                }
                            });
                        }
                        return false;
                    }
                });
                playTimer.cancel();
                paused=false;
                int allTime = videoView.getDuration();
                // The seek bar's range is the duration in milliseconds, so its progress and seekTo
                // use the same unit.
                seekBar.setMax(allTime);
                if (pauseButton.hasFocus()) {
                    pauseButton.setBackgroundResource(R.drawable.mv_hasfous_play);
                } else {
                    pauseButton.setBackgroundResource(R.drawable.mv_center);
                }
                reflectLayout.refresh();
                // The duration in ms is shown as total minutes and seconds. For example, 215000 ms
                // shows as "03:35". Only minutes and seconds are printed.
                String allTime_str = String.format("%02d:%02d", allTime / 60000, allTime / 1000 % 60);
                allTimeView.setText("/" + allTime_str);
                // The buffered percentage is scaled to the seek bar range in long arithmetic. With
                // a 215000 ms max and 50 percent this gives 107500, and the long cast keeps max
                // times 100 from overflowing int on long videos.
                mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
                        seekBar.setSecondaryProgress((int) ((long) seekBar.getMax() * i / 100));
                    }
                });
                // Only when the activity's tab text contains "MV" is the selected box marked and
                // the poster and spinner hidden; otherwise the freshly prepared video is paused at
                // once.
                if (mainActivity2.tabTextContains("MV")) {
                    if (selectedBox == 4)
                        rightBox1.setPlayImage(true);
                    else if (selectedBox == 5)
                        rightBox2.setPlayImage(true);
                    else if (selectedBox == 6)
                        rightBox3.setPlayImage(true);
                    else if (selectedBox == 7)
                        rightReflectBox.setPlayImage(true);
                    videoPicture.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.GONE);
                } else {
                    videoView.pause();
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Completion stops the polling loop, shows the poster and clears the markers, then
                // plays the next album entry if one remains. With five videos, finishing index 4
                // makes 4 + 1 < 5 false, so playback stays stopped.
                progressRunning = false;
                videoPicture.setVisibility(View.VISIBLE);

                clearPlayImages();
                if (null != mvList && mvList.size() > 0) {
                    if (currentIndex+1 < mvList.size()) {
                        currentIndex++;
                        playMvAt(currentIndex);
                    }
                }
            }
        });
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener and the album does not advance. Cancelling the timeout also stops
        // any further URL from being tried.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                loadingBar.setVisibility(View.GONE);
                videoPicture.setVisibility(View.VISIBLE);
                   playTimer.cancel();
                Toast.makeText(getActivity(), "视频播放失败！", Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // A seek happens on release only while the video plays; releasing the bar while paused
            // leaves the video position unchanged.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                if (videoView != null && videoView.isPlaying()) {
                    videoView.seekTo(progress);
                }
            }

        });

    }

    /**
     * Marks rightBox1 as chosen and reloads its album; currentIndex and paused keep their values,
     * so playback starts at the current index.
     */
    public void resetBoxSelection() {
        rightBox1.setAlpha(1f);
        rightBox2.setAlpha(0.5f);
        rightBox3.setAlpha(0.5f);
        rightReflectBox.setAlpha(0.5f);
        loadMvList(4);
    }

    /**
     * Only acts when the user has not paused with the button: it silences the activity's music,
     * shows the poster, hides the spinner and starts the video.
     */
    public void resumePlayback() {
        if (!paused){
            mainActivity2.pauseMusic();
            if (videoView != null) {
                videoPicture.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
                videoView.start();
            }
        }
    }

    /**
     * Gives audio back to the activity's music and cancels the timeout, so a pending URL switch
     * cannot fire while paused. The video, the pause icon and the poster change only if the video
     * is playing.
     */
    public void pausePlayback() {
        mainActivity2.resumeMusic();
        cancelPlayTimer();
        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.pause();
                pauseButton.setBackgroundResource(R.drawable.mv_puse);
                videoPicture.setVisibility(View.VISIBLE);
            }
        }
    }

    public void clearPlayImages() {
        rightBox1.setPlayImage(false);
        rightBox2.setPlayImage(false);
        rightBox3.setPlayImage(false);
        rightReflectBox.setPlayImage(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_mv_progress:
                // A click on the seek bar seeks without the playing check that the drag listener
                // makes.
                int seekTime = seekBar.getProgress();
                videoView.seekTo(seekTime);
                break;
            case R.id.fragment_mv_btn_pause:
                // The pause button does nothing until playHandler has set a URL. After that it
                // toggles paused, the video state, its focused icon and the poster, then refreshes
                // the reflecting layout.
                if (playUri != null) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        paused=true;
                        pauseButton.setBackgroundResource(R.drawable.mv_hasfous_pase);
                        videoPicture.setVisibility(View.VISIBLE);
                    } else {
                        paused=false;
                        videoView.start();
                        pauseButton.setBackgroundResource(R.drawable.mv_hasfous_play);
                        videoPicture.setVisibility(View.GONE);
                    }
                    reflectLayout.refresh();
                }
                break;
            case R.id.fragment_mv_btn_prev:
                // Going back from index 0 only shows a toast. Otherwise the current video is
                // stopped and the timeout cancelled, so it cannot act on the old video, before the
                // previous entry is resolved and played.
                if (mvList != null && mvList.size() > 0) {
                    if (currentIndex >= 0) {
                        if (currentIndex == 0) {
                            Toast.makeText(getActivity(), "已经是第一首了！", Toast.LENGTH_SHORT).show();
                        } else {
                            if(videoView.isPlaying()){
                                videoView.stopPlayback();
                            }
                            currentIndex--;
                            playTimer.cancel();
                            playMvAt(currentIndex);
                        }
                    }
                }
                break;
            case R.id.fragment_mv_btn_next:
                // At the last index, size - 1, only a toast appears. With three videos at index 1,
                // the index becomes 2 and that entry is resolved and played.
                if (mvList != null && mvList.size() > 0) {
                    if (currentIndex < mvList.size()) {
                        if ((currentIndex  == mvList.size()  - 1)) {
                            Toast.makeText(getActivity(), "已经是最后一首了！", Toast.LENGTH_SHORT).show();
                        } else {
                            if(videoView.isPlaying()){
                                videoView.stopPlayback();
                            }
                            currentIndex++;
                            playTimer.cancel();
                            playMvAt(currentIndex);
                        }
                    }
                }
                break;
            case R.id.fragment_mv_btn_fullscreen:
                setFullscreen(!fullscreen);
                break;
            // Each right box restarts its album from index 0, clears the user pause, reports its
            // entry and clears the markers. It then shows itself at full alpha and the others at
            // half, and the number passed to loadMvList is its boxInfo.list index.
            case R.id.fragment_music_right_image1:
                currentIndex=0;
                paused=false;
                reportPanelClick(rightInfo1);
                clearPlayImages();
                rightBox1.setAlpha(1f);
                rightBox2.setAlpha(0.5f);
                rightBox3.setAlpha(0.5f);
                rightReflectBox.setAlpha(0.5f);
                this.loadMvList(4);
                break;
            case R.id.fragment_music_right_image2:
                currentIndex=0;
                paused=false;
                reportPanelClick(rightInfo2);
                clearPlayImages();
                rightBox1.setAlpha(0.5f);
                rightBox2.setAlpha(1f);
                rightBox3.setAlpha(0.5f);
                rightReflectBox.setAlpha(0.5f);
                this.loadMvList(5);
                break;
            case R.id.fragment_music_right_image3:
                currentIndex=0;
                reportPanelClick(rightInfo3);
                paused=false;
                clearPlayImages();
                rightBox1.setAlpha(0.5f);
                rightBox2.setAlpha(0.5f);
                rightBox3.setAlpha(1f);
                rightReflectBox.setAlpha(0.5f);
                this.loadMvList(6);
                break;
            case R.id.fragment_music_right_image4:
                currentIndex=0;
                paused=false;
                reportPanelClick(rightInfo4);
                clearPlayImages();
                rightBox1.setAlpha(0.5f);
                rightBox2.setAlpha(0.5f);
                rightBox3.setAlpha(0.5f);
                rightReflectBox.setAlpha(1f);
                this.loadMvList(7);
                break;
        }

    }


    /**
     * mvList must already be loaded and index must lie within it; the spinner shows until the
     * prepared or error callbacks hide it.
     */
    private void playMvAt(int index) {
        loadingBar.setVisibility(View.VISIBLE);
        currentMv = mvList.get(index);
        requestPlayUrl();
    }

    /**
     * Asks MvUrlFetcher for a playable URL of currentMv and passes index through; the isFirst flag
     * is ignored. Both outcomes go through playHandler, which is bound to the main looper, so the
     * view work runs on the main thread whichever thread the fetcher answers on.
     */
    public void loadPlayUrl(int index) {

        MvUrlFetcher.fetchMvUrl(getActivity(), currentMv, new MvUrlFetcher.OnMvUrlListener() {
            @Override
            public void onMvUrl(String url, boolean isFirst) {
                if(currentMv != null) {
                    currentMv.toPlayUrl = url;
                    // An uptime of 0 is already past, so message 0 is queued at once and handled
                    // on the next turn of the main loop.
                    playHandler.sendEmptyMessageAtTime(0, 0);
                }
            }

            @Override
            public void onError(MvUrlFetcher.MvErrorType errorType, String errMessage) {
                // On failure the spinner is hidden, the poster shown and the player stopped; no
                // other URL is tried from here.
                playHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingBar.setVisibility(View.GONE);
                        videoPicture.setVisibility(View.VISIBLE);
                        videoView.stopPlayback();
                    }
                });
            }
        }, index);
    }

    /**
     * Each message reads the player position into the label and the seek bar. For example, 65000
     * ms reads "01:05". Minutes are not wrapped into hours, so 3725000 ms reads "62:05".
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int currentTime = videoView.getCurrentPosition();
            String time = String.format("%02d:%02d", currentTime / 60000, currentTime / 1000 % 60);
            currentTimeView.setText("" + time);
            seekBar.setProgress(currentTime);
        }
    };

    /**
     * Stops any playing video, records the chosen box and swaps the poster for the spinner before
     * the album request.
     */
    private void loadMvList(int index) {
        if(videoView.isPlaying()){
            videoView.stopPlayback();
        }
        selectedBox = index;
        loadingBar.setVisibility(View.VISIBLE);
        videoPicture.setVisibility(View.GONE);
        MainPanelLayoutEntry.listInfo info = this.boxInfo.list.get(index);
        ApiRequests.getMvAlbum(info.ACTION_URL, getActivity(), new ApiRequests.Callback<MVAlbumEntry>() {
            @Override
            public void onSuccess(MVAlbumEntry result) {
                // The callbacks return early once the fragment is no longer added, because they
                // touch views and resources.
                if (!isAdded())
                    return;
                // A null or empty album is passed to this callback's own onError, which shows the
                // failure dialog.
                if (result.data==null||result.data.size()==0){
                    videoPicture.setVisibility(View.VISIBLE);
                    videoView.stopPlayback();
                    onError(getResources().getString(R.string.get_server_data_fail));
                    return;
                }
                mvList = result.data;
                // Plays from currentIndex, which the box clicks set to 0 beforehand.
                playMvAt(currentIndex);
            }

            @Override
            public void onError(String errorMsg) {
                if (!isAdded())
                    return;
                AppUtils2.showDialog(getActivity(), getResources().getString(R.string.get_server_data_fail), true);
            }
        });
    }

    /**
     * Only builds the thread and raises progressRunning; the caller starts it.
     */
    private void createProgressThread() {
        progressRunning = true;
        progressThread = new Thread() {
            @Override
            public void run() {
                // The identity check ends an older thread even after the flag is raised again.
                // onPlayStarted clears progressRunning and swaps in a new thread, and
                // createProgressThread sets the flag back to true, but the old loop then sees that
                // progressThread no longer equals itself and exits.
                while (progressRunning && progressThread == this) {
                    try {
                        progressHandler.sendEmptyMessage(0);
                        sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

        };
    }

    /**
     * Fullscreen uses this to hide or show all eight tiles at once.
     */
    public void setBoxesVisibility(int visibility) {
        leftImage1.setVisibility(visibility);
        leftImage2.setVisibility(visibility);
        leftImage3.setVisibility(visibility);
        leftReflectBox.setVisibility(visibility);

        rightBox1.setVisibility(visibility);
        rightBox2.setVisibility(visibility);
        rightBox3.setVisibility(visibility);
        rightReflectBox.setVisibility(visibility);
    }

    /**
     * Runs on the main looper once currentMv.toPlayUrl is set. It stops any playing video, shows
     * the names and sets the source. The timeout starts before start(), so a source that does not
     * reach onPrepared, which cancels the timer, within ten seconds makes the timer try the next
     * URL.
     */
    protected Handler playHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            if(videoView.isPlaying()){
                videoView.stopPlayback();
            }
            singerNameView.setText(currentMv.CONTENT_NAME);
            actorNameView.setText(currentMv.ACTOR_NAME);
            playUri = Uri.parse(currentMv.toPlayUrl);
            videoView.setVideoURI(playUri);
            if (playTimer != null) {
                playTimer.start();
            }
            videoView.start();
        }

    };


    @Override
    public void onPlayStarted() {
        // As the video view's play/pause listener this silences the activity's music, then
        // restarts progress polling with a fresh thread.
        mainActivity2.pauseMusic();
        progressRunning = false;//首先停止所有正在执行的progresstaread。
        progressThread = null;
        createProgressThread();//创建一个新的progressthread
        progressThread.start();
        pauseButton.setBackgroundResource(R.drawable.mv_center);
        videoPicture.setVisibility(View.GONE);
        // The play marker goes on the box matching selectedBox, from 4 for rightBox1 up to 7 for
        // rightReflectBox.
        if (selectedBox == 4)
            rightBox1.setPlayImage(true);
        else if (selectedBox == 5)
            rightBox2.setPlayImage(true);
        else if (selectedBox == 6)
            rightBox3.setPlayImage(true);
        else if (selectedBox == 7)
            rightReflectBox.setPlayImage(true);
    }

    @Override
    public void onPlayPaused() {
        // Stops polling, clears the markers and shows the poster. Music resumes only while the
        // activity's tab text contains pageTitle.
        progressRunning = false;
        clearPlayImages();
        videoPicture.setVisibility(View.VISIBLE);
        if (mainActivity2.tabTextContains(pageTitle)){
            mainActivity2.resumeMusic();
        }
    }

    @Override
    public void onPause() {
        // The video is stopped only while the activity's tab text contains this page's title;
        // otherwise the player is left alone.
        if (videoView != null&&mainActivity2.tabTextContains(pageTitle)) {
            videoView.stopPlayback();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Playback restarts only under the same tab-title condition that onPause checks.
        if (videoView != null&&mainActivity2.tabTextContains(pageTitle)) {
            videoView.start();
        }
        super.onResume();
    }

    /**
     * Only onFinish acts: if ten seconds pass without a cancel, it moves currentMv on to its next
     * URL.
     */
    class PlayTimeoutTimer extends CountDownTimer {
        public PlayTimeoutTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            playNextUrl(currentMv);
        }
    }

    /**
     * For the inner boxes, a D-pad right or left press tells the activity which side and row focus
     * leaves from. Whether the key is consumed is decided by the activity's pageSettled.
     */
    public View.OnKeyListener boxKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Only ACTION_DOWN sets the flags. A right press from rightBox2 sets both
                    // forceReload and forceRefresh, while one from rightBox3 or rightReflectBox
                    // sets forceReload and clears forceRefresh.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (v.getId() == rightBox2.getId()) {
                            mainActivity2.forceReload = true;
                            mainActivity2.forceRefresh = true;
                        } else if (v.getId() == rightBox3.getId() || v.getId() == rightReflectBox.getId()) {
                            mainActivity2.forceReload = true;
                            mainActivity2.forceRefresh = false;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // A left press from leftImage2 sets only forceRefresh, and one from leftImage3
                    // or leftReflectBox clears both flags.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (v.getId() == leftImage2.getId()) {
                            mainActivity2.forceReload = false;
                            mainActivity2.forceRefresh = true;
                        } else if (v.getId() == leftImage3.getId() || v.getId() == leftReflectBox.getId()) {
                            mainActivity2.forceReload = false;
                            mainActivity2.forceRefresh = false;
                        }
                    }
                    break;
            }
            // Every key reaches this return, including ACTION_UP and keys other than left and
            // right, so all of them are consumed exactly when pageSettled is true.
            return mainActivity2.pageSettled;
        }
    };


    /**
     * The normal layout params are captured on the first call, before anything changes, so the
     * non-fullscreen branch can restore them.
     */
    private void setFullscreen(boolean status) {
        if (normalPlayParams == null)
            normalPlayParams = (RelativeLayout.LayoutParams) playLayout.getLayoutParams();
        if (normalVideoParams == null)
            normalVideoParams = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();

        RelativeLayout.LayoutParams pl1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        fullscreen = status;
        // Fullscreen hides all eight tiles, stretches the play layout to its parent and gives the
        // video layout full width at a fixed height from resources. The header flag is set true
        // when entering and false when leaving.
        if (status) {
            mainActivity2.setHeaderVisible(true);
            setBoxesVisibility(View.GONE);
            playLayout.setLayoutParams(pl1);
            RelativeLayout.LayoutParams vl1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelOffset(R.dimen.fragment_mv_video_full_h));
            videoLayout.setLayoutParams(vl1);
            mainActivity2.setHeaderVisible(true);

        } else {
            setBoxesVisibility(View.VISIBLE);
            mainActivity2.setHeaderVisible(false);
            playLayout.setLayoutParams(normalPlayParams);
            videoLayout.setLayoutParams(normalVideoParams);
        }
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // Gaining focus hides the activity's content-view highlight, moves it to the button and
        // switches to the focused icon; losing focus restores the plain icon. The pause button's
        // icon also depends on whether the video is playing, so it shows the play or the paused
        // state either way.
        if (b) {
            this.mainActivity2.getContentView().setVisibility(View.GONE);
            this.mainActivity2.getContentView().moveToView(view);
            switch (view.getId()) {
                case R.id.fragment_mv_btn_pause:
                    if (videoView != null && videoView.isPlaying())
                        pauseButton.setBackgroundResource(R.drawable.mv_hasfous_play);
                    else
                        pauseButton.setBackgroundResource(R.drawable.mv_hasfous_pase);
                    break;
                case R.id.fragment_mv_btn_prev:
                    prevButton.setBackgroundResource(R.drawable.mv_hasfous_up);
                    break;
                case R.id.fragment_mv_btn_next:
                    nextButton.setBackgroundResource(R.drawable.mv_hasfous_down);
                    break;
                case R.id.fragment_mv_btn_fullscreen:
                    fullscreenButton.setBackgroundResource(R.drawable.mv_hasfous_big);
                    this.mainActivity2.getContentView().setVisibility(View.GONE);
                    this.mainActivity2.getContentView().moveToView(view);
                    break;
            }
        } else {
            switch (view.getId()) {
                case R.id.fragment_mv_btn_pause:
                    if (videoView != null && videoView.isPlaying())
                        pauseButton.setBackgroundResource(R.drawable.mv_center);
                    else
                        pauseButton.setBackgroundResource(R.drawable.mv_puse);
                    break;
                case R.id.fragment_mv_btn_prev:
                    prevButton.setBackgroundResource(R.drawable.mv_left);
                    break;
                case R.id.fragment_mv_btn_next:
                    nextButton.setBackgroundResource(R.drawable.mv_right);
                    break;
                case R.id.fragment_mv_btn_fullscreen:
                    fullscreenButton.setBackgroundResource(R.drawable.mv_all);
                    break;
            }
        }
        // Runs after every focus change, so the reflecting layout is refreshed with the new button
        // backgrounds.
        reflectLayout.refresh();
    }


    public View.OnKeyListener fullscreenKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only acts in fullscreen on ACTION_DOWN: BACK leaves fullscreen and is consumed, and
            // a right press is consumed so focus stays on the button. Other keys pass on.
            if (event.getAction() == KeyEvent.ACTION_DOWN && fullscreen == true) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    setFullscreen(false);
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    return true;
                }
            }
            return false;
        }
    };

    public void requestPlayUrl() {
        // Looks up the play URLs for currentMv by its content ID and stores each entry's fileUrl
        // in MVURL_LIST in the order received. urlIndex then restarts at 0 and the first URL is
        // resolved. An empty list or a failed request only shows a toast.
        ApiRequests.getVideosPlayUrl(currentMv.CONTENT_ID, getActivity(), new ApiRequests.Callback<MvGetReaUrl>() {
            @Override
            public void onSuccess(MvGetReaUrl result) {
                if (result.data.size() > 0) {
                    ArrayList<String> list1 = new ArrayList<>();
                    for (int i = 0; i < result.data.size(); i++) {
                        list1.add(result.data.get(i).fileUrl);
                    }
                    currentMv.MVURL_LIST = list1;
                    urlIndex = 0;
                    loadPlayUrl(0);
                } else {
                    showPlayError();
                }
            }

            @Override
            public void onError(String error) {
                showPlayError();
            }
        });
    }

    public void cancelPlayTimer() {
        // Null-checked because playTimer only exists after onResumeData has run.
        if (playTimer != null)
            playTimer.cancel();
    }

    public void showPlayError() {
        Toast.makeText(getActivity(), "暂时不能播放当前内容!", Toast.LENGTH_SHORT).show();
    }

    public void playNextUrl(MVAlbumEntry.MV mEntry) {
        // Returns without action when no URL list has been loaded for the entry.
        if (mEntry == null || mEntry.MVURL_LIST == null) return;
        // Advances to the next URL, or stops once all have been tried. With two URLs, the first
        // timeout moves urlIndex from 0 to 1 and loads it. The second moves it to 2, past the last
        // index 1, so urlIndex wraps to 0 and no further URL is loaded.
        urlIndex++;
        if (urlIndex > mEntry.MVURL_LIST.size() - 1) {
            urlIndex = 0;
            playTimer.cancel();
        } else {
            playTimer.cancel();
            loadPlayUrl(urlIndex);
        }
    }
}
