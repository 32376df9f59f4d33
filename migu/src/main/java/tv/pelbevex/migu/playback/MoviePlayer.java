/*
 * Plays a playlist of MV entries in a VideoView for MovieActivity and drives a SimplePlayerView
 * overlay, whose user actions come back through the PlayerOverlay.PlayerActionListener methods.
 * Choosing an item sets currentIndex, and stopCurrentPlayback clears currentMv. loadCurrentMv then
 * re-reads the item and either plays its toPlayUrl or first resolves a URL through ApiRequests or
 * MvUrlFetcher, whose callbacks store the URL and call loadCurrentMv again. MediaPlayer callbacks
 * start playback on prepare, advance on completion and skip or finish the activity on error. Two
 * Runnables share one Handler to detect playback start and tick the progress bar, and
 * removeCallbacksAndMessages(null) cancels both on stop or pause.
 */
package tv.pelbevex.migu.playback;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import android.widget.VideoView;

import com.zalritix.tv.sdk.pqa.MusicAgent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.activities.MVSubscribeActivity;
import tv.pelbevex.migu.base.BaseActivity;
import tv.pelbevex.migu.favor.FavorManager;
import tv.pelbevex.migu.newappui.views.QualityPopupWindow;
import tv.pelbevex.migu.util.AppUtils2;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.entry.DirectSpeedingUrlEntry;
import tv.pelbevex.migu.webservice.entry.MVAlbumEntry;
import tv.pelbevex.migu.webservice.entry.MvGetReaUrl;
import tv.pelbevex.migu.webservice.entry.NumbersEntry;
import tv.pelbevex.migu.widgets.MagicTextView;
import tv.pelbevex.migu.widgets.dialog.ConfirmDialog;

public class MoviePlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, PlayerOverlay.PlayerActionListener {
    private static final String TAG = MoviePlayer.class.getSimpleName();
    private MovieActivity activity;
    private final VideoView videoView;
    public final SimplePlayerView controller;
    /**
     * Playlist that currentIndex points into; only setPlaylist replaces it, and the controller's
     * song list reads it directly.
     */
    private List<MVAlbumEntry.MV> mvList;
    /**
     * Item being played; loadCurrentMv sets it from mvList, stopCurrentPlayback nulls it, and
     * async URL callbacks compare against it to drop results for an item no longer current.
     */
    private MVAlbumEntry.MV currentMv;
    /**
     * Milliseconds captured by pausePlayback; resumePlayback seeks back to it and saveState writes
     * it, so saved state holds the last pause point, not the live position.
     */
    private int savedPosition = 0;
    /**
     * Set by pausePlayback and not reset in this class; resumePlayback only seeks and resumes when
     * it is true.
     */
    private boolean isPaused = false;
    /**
     * Stays -1 until setPlaylist clamps the requested index into the list.
     */
    private int currentIndex = -1;
    /**
     * Bound to the looper of the thread that builds the player; it runs both progressUpdater and
     * positionTicker, so clearing it stops both.
     */
    private final Handler handler = new Handler();
    public QualityPopupWindow ratePopup;
    /**
     * Stays 0 in this class; it is only passed as the anchor argument of showAboveAnchor.
     */
    private int rateIndex = 0;
    /**
     * Set when the quality changes in on-demand mode and used once by startUrlPlayback, so the
     * stream at the new rate resumes where the old one was.
     */
    private int seekPosition = 0;
    /**
     * Taken from the first item's miguLive flag; it chooses between the live (directseeding rates)
     * and on-demand URL flows throughout.
     */
    protected boolean isLive;
    protected String albumName;
    protected String pageLabel;

    /**
     * Polls every 250 ms until the VideoView reports playing, then tells the controller once that
     * play started and stops reposting itself.
     */
    private final Runnable progressUpdater = new Runnable() {

        @Override
        public void run() {
            if (videoView.isPlaying()) {
                controller.onPlayStarted(true);
                if (controller.playListView.getVisibility() == View.VISIBLE) {
                    setControlsVisible(true);
                }
            } else {
                handler.postDelayed(progressUpdater, 250);
            }
        }
    };

    /**
     * Reposts itself every second to refresh the progress bar until the handler is cleared;
     * callers remove it before posting so only one chain runs.
     */
    private final Runnable positionTicker = new Runnable() {

        @Override
        public void run() {
            updateProgress();
            handler.postDelayed(this, 1000);
        }
    };
    /**
     * Receives favor results that toggleFavorite's listener posts as Messages, so the button and
     * toast updates run on this handler's thread.
     */
    private Handler favorHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // message id used for favor results
                case android.R.style.Theme_Black_NoTitleBar_Fullscreen:
                    BaseActivity.Triplet data = (BaseActivity.Triplet) msg.obj;
                    // toggleFavorite always sends arg1 as 0; a null state is ignored.
                    if (msg.arg1 == 0 && data.first != null) { // favor action result
                        FavorManager.FavorState state = (FavorManager.FavorState) data.first;
                        com.orhanobut.logger.Logger.d("FavorState:%s, extraMsg:%s", state, (String) data.second);
                        if (state == FavorManager.FavorState.FAVOR_SUCCESS) {
                            // The button switches to the collected image and stops taking focus,
                            // so focus moves to the next button instead of being left on an
                            // unfocusable view.
                            controller.favoriteMovieButton.setImageResources(R.drawable.select_collection, R.drawable.select_collection);
                            controller.favoriteMovieButton.setFocusable(false);
                            controller.nextButton.requestFocus();
                            Toast.makeText(activity, "收藏成功！", Toast.LENGTH_SHORT).show();
                        } else if (state == FavorManager.FavorState.FAVOR_ALREADY_ADDED) {
                            Toast.makeText(activity, "已收藏该MV！", Toast.LENGTH_SHORT).show();
                        } else if (state == FavorManager.FavorState.FAVOR_FAIL) {
                            Toast.makeText(activity, "暂时无法收藏该MV，请稍后再试！", Toast.LENGTH_SHORT).show();
                        } else if (state == FavorManager.FavorState.FAVOR_FAIL_LOGIN) {

                        }
                    }
                    break;
            }
        }

    };

    /**
     * isLive is worked out before the controller is built because both createController and
     * setActionListener take it, and the MediaPlayer listeners are attached before setPlaylist
     * starts loading the first item.
     */
    public MoviePlayer(View rootView, MovieActivity activity, List<MVAlbumEntry.MV> mvList, int index, String albumName, String pageLabel) {
        this.activity = activity;
        // A null or empty list leaves isLive false.
        if (mvList != null && mvList.size() > 0)
            isLive = mvList.get(0).miguLive;
        this.albumName = albumName;
        this.pageLabel = pageLabel;
        videoView = (VideoView) rootView.findViewById(R.id.surface_view);
        controller = createController(activity, isLive);
        ((ViewGroup) rootView).addView(controller.getView());
        controller.setActionListener(this, isLive);
        videoView.setOnErrorListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);
        // The VideoView takes no clicks or focus, so D-pad focus stays on the controller's
        // buttons.
        videoView.setClickable(false);
        videoView.setFocusable(false);
        videoView.setFocusableInTouchMode(false);
        ratePopup = new QualityPopupWindow(this.activity);
        setPlaylist(mvList, index);
        // The surface is made visible 500 ms after construction.
        videoView.postDelayed(new Runnable() {

            @Override
            public void run() {
                videoView.setVisibility(View.VISIBLE);
            }
        }, 500L);
    }

    /**
     * Reports the live item's directseeding id to ApiRequests.updateNumbers and ignores both
     * outcomes; startUrlPlayback calls it only for live items that have directseeding.
     */
    public void fetchNumbers() {
        ApiRequests.updateNumbers(activity, currentMv.directseeding.id, "0", "1",
                new ApiRequests.Callback<NumbersEntry>() {

                    @Override
                    public void onSuccess(NumbersEntry response) {

                    }

                    @Override
                    public void onError(String error) {
                    }
                });
    }

    /**
     * Returns 0 for a null list; the error paths use it to choose between skipping to the next
     * item and finishing the activity.
     */
    public int getPlaylistSize() {
        return mvList != null ? mvList.size() : 0;
    }

    /**
     * The anonymous controller reads mvList and currentIndex from this player each time, so
     * refreshSongList after setPlaylist shows the new list and marks the playing row.
     */
    private SimplePlayerView createController(BaseActivity host, boolean isLive) {
        return new SimplePlayerView(host, isLive) {

            @Override
            protected int getSongCount() {
                return mvList != null ? mvList.size() : 0;
            }

            @Override
            protected View getSongItemView() {
                // Each row is inflated fresh and its child views are cached in a holder set as the
                // tag, which onBindSongItem and onSongFocusChanged read back.
                final View view = LayoutInflater.from(activity).inflate(R.layout.player_play_list_item, null);
                PlaylistItemHolder holder = new PlaylistItemHolder();
                View itemView = view.findViewById(R.id.player_play_list_item);
                holder.itemView = itemView;
                holder.indexView = (MagicTextView) itemView.findViewById(R.id.index);
                Typeface face = MyApplication.getBoldFont();
                if (face != null) {
                    holder.indexView.setTypeface(face);
                }
                holder.titleView = (MagicTextView) itemView.findViewById(R.id.title);
                holder.durationView = (MagicTextView) itemView.findViewById(R.id.duration);
                holder.singerView = (MagicTextView) itemView.findViewById(R.id.singer);
                view.setTag(holder);
                return view;
            }

            @Override
            protected void onBindSongItem(View view, int position) {
                PlaylistItemHolder holder = (PlaylistItemHolder) view.getTag();
                if (mvList != null) {
                    MVAlbumEntry.MV mv = mvList.get(position);
                    if (mv != null) {
                        // Rows are numbered from 1 with two digits: position 0 shows "01", 9 shows
                        // "10" through the format, and 10 shows "11" through plain concatenation.
                        if (position < 10) {
                            holder.indexView.setText(String.format("%02d", position + 1));
                        } else {
                            holder.indexView.setText((position + 1) + "");
                        }
                        holder.titleView.setText(mv.CONTENT_NAME);
                        // An empty actor name is replaced by a placeholder text.
                        if (TextUtils.isEmpty(mv.ACTOR_NAME)) {
                            holder.singerView.setText("佚名");
                        } else {
                            holder.singerView.setText(mv.ACTOR_NAME);
                        }
                        holder.position = position;
                    }
                }
            }

            // Text colours are the same in both states (title and duration highlighted, singer
            // normal); focus only changes the row background and adds or clears the outer shadow.
            @Override
            protected void onSongFocusChanged(View view, int position, boolean hasFocus) {
                PlaylistItemHolder holder = (PlaylistItemHolder) view.getTag();
                Resources res = host.getResources();
                int highlightColor = res.getColor(R.color.player_song_list_text_highlight_color);
                int normalColor = res.getColor(R.color.player_song_list_text_normal_color);
                int focusedColor = res.getColor(R.color.player_song_list_focused_color);
                if (hasFocus) {
                    view.setBackgroundColor(focusedColor);
                    int radius = res.getInteger(R.integer.text_outer_shadow_radius);
                    int outerShadowColor = res.getColor(R.color.player_text_outter_shadow_color);
                    holder.titleView.setTextColor(highlightColor);
                    holder.titleView.addOuterShadow(radius, 0f, 0f, outerShadowColor);
                    holder.titleView.invalidate();
                    holder.durationView.setTextColor(highlightColor);
                    holder.durationView.addOuterShadow(radius, 0f, 0f, outerShadowColor);
                    holder.durationView.invalidate();
                    holder.singerView.setTextColor(normalColor);
                    holder.singerView.addOuterShadow(radius, 0f, 0f, outerShadowColor);
                    holder.singerView.invalidate();
                } else {
                    view.setBackgroundColor(Color.TRANSPARENT);
                    holder.titleView.setTextColor(highlightColor);
                    holder.titleView.clearOuterShadow();
                    holder.titleView.invalidate();
                    holder.durationView.setTextColor(highlightColor);
                    holder.durationView.clearOuterShadow();
                    holder.durationView.invalidate();
                    holder.singerView.setTextColor(normalColor);
                    holder.singerView.clearOuterShadow();
                    holder.singerView.invalidate();
                }
            }

            // Clicks go through the activity's selectItem rather than playIndex; the host is cast,
            // so it must be a MovieActivity.
            @Override
            protected void onSongClicked(View view, int position) {
                ((MovieActivity) host).selectItem(position);
            }

            @Override
            protected int getCurrentTrackPosition() {
                return currentIndex;
            }

            class PlaylistItemHolder {

                View itemView;
                MagicTextView indexView;
                MagicTextView titleView;
                MagicTextView durationView;
                MagicTextView singerView;
                int position;

                @Override
                public String toString() {
                    return "position: " + position;
                }

            }
        };
    }

    public void saveState(Bundle outState) {
        outState.putInt("video-position", savedPosition);
    }

    /**
     * Clearing the handler stops both Runnables, and the position is read before suspend releases
     * the underlying player.
     */
    public void pausePlayback() {
        isPaused = true;

        MusicAgent.onEventBegin(activity, "event_play_pause");

        handler.removeCallbacksAndMessages(null);
        savedPosition = videoView.getCurrentPosition();
        videoView.suspend();
    }

    /**
     * The ticker restarts even when nothing was paused; removing it before posting prevents a
     * second one-second chain.
     */
    public void resumePlayback() {
        if (isPaused) {
            videoView.seekTo(savedPosition);
            videoView.resume();
        }
        handler.removeCallbacks(positionTicker);
        handler.post(positionTicker);
    }

    /**
     * stopCurrentPlayback only stops a player that is playing, so stopPlayback is called again
     * here unconditionally.
     */
    public void releasePlayer() {
        stopCurrentPlayback();
        videoView.stopPlayback();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The position is clamped to the duration, and the buffered time is derived from the
     * percentage: 40% of a 200000 ms video gives 80000 ms.
     */
    private int updateProgress() {
        int position = videoView.getCurrentPosition();
        int duration = videoView.getDuration();
        if (position > 0 && duration > 0 && position > duration) {
            position = duration;
        }
        int bufferedTime = videoView.getBufferPercentage() * duration / 100;
        controller.updateProgress(position, duration, 0, 0);
        controller.setBufferedTime(bufferedTime);
        return position;
    }

    /**
     * The start poll is restarted before start() so the controller is told again once the video
     * really plays.
     */
    private void startPlayback() {
        handler.removeCallbacks(progressUpdater);
        handler.post(progressUpdater);
        MusicAgent.onEventBegin(activity, "event_play");
        videoView.start();
        controller.onPlayStarted(true);
        updateProgress();
    }

    /**
     * Ends the play analytics event with event_num "100" before pausing; startPlayback begins a
     * new one on resume.
     */
    private void pauseAndReport() {
        MusicAgent.onEventEnd(activity, "event_play", buildPlayEventParams("100"));
        videoView.pause();
        controller.onPaused();
    }


    public void setControlsVisible(boolean show) {
        controller.setPlayListVisible(show);
    }

    /**
     * Wraps backwards: with five items, index 0 becomes 4. It is synchronized on the player like
     * setPlaylist and loadCurrentMv.
     */
    public void playPrevious() {
        if (mvList != null) {
            synchronized (this) {
                if (currentIndex > 0) {
                    currentIndex--;
                } else {
                    currentIndex = mvList.size() - 1;
                }
                controller.showLoading();
                Log.e("log", "2");
                stopCurrentPlayback();
                loadCurrentMv();
            }
        }
    }

    public void playNext() {
        if (mvList != null) {
            synchronized (this) {
                // Wraps forwards by modulo: with five items, index 4 becomes 5 % 5 = 0.
                currentIndex++;
                currentIndex %= mvList.size();
                controller.showLoading();
                Log.e("log", "3");
                stopCurrentPlayback();
                loadCurrentMv();
            }
        }
    }

    /**
     * The end event is reported first because its parameters are built from currentMv, which is
     * nulled next. That null also makes pending URL callbacks drop their results. The progress bar
     * is reset to zero.
     */
    private void stopCurrentPlayback() {
        MusicAgent.onEventEnd(activity, "event_play", buildPlayEventParams("100"));
        if (videoView.isPlaying())
            videoView.stopPlayback();
        currentMv = null;
        handler.removeCallbacksAndMessages(null);
        controller.updateProgress(0, 0, 0, 0);
    }

    /**
     * Live-only rate switch: the chosen rate's value is written into directseeding, the object
     * passed to getDirectSpeedingUrl. A URL that comes back is stored in both MV_URL and toPlayUrl
     * and played through loadCurrentMv; an empty URL or an error finishes the activity.
     */
    public void switchRate(final int position) {
        // 注意当前的清晰度的位置
        currentMv.directseeding.currentRateLevel = currentMv.directseeding.rateLevel.get(position).value;
        ApiRequests.getDirectSpeedingUrl(currentMv.directseeding, activity, new ApiRequests.Callback<DirectSpeedingUrlEntry>() {

            @Override
            public void onSuccess(DirectSpeedingUrlEntry response) {
                if (response.playurl != null && response.playurl.length() > 0) {
                    currentMv.MV_URL = response.playurl;
                    currentMv.toPlayUrl = response.playurl;
                    Log.e("url", response.playurl + "");
                    loadCurrentMv();
                } else {
                    activity.finish();
                }
            }

            @Override
            public void onError(String error) {
                activity.finish();
            }
        });
    }

    /**
     * The status lookup for analytics runs on its own thread. With more than one item, on-demand
     * skips to the next MV and live only shows a toast. With a single item, on-demand shows a
     * dialog and finishes, and live only shows a toast.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        new Thread() {
            @Override
            public void run() {

                if (currentMv != null && currentMv.toPlayUrl != null) {
                    MusicAgent.onEvent(activity, "event_paly_unexp",
                            buildMvParams(AppUtils2.fetchStatusCode(currentMv.toPlayUrl)));
                }

            }
        }.start();
        if (getPlaylistSize() > 1) {
            if (isLive) {
                activity.showToast("暂时不能播放当前内容...!");
            } else {
                activity.showToast("暂时不能播放当前内容,将为您播放下一首MV！");
                playNext();
            }
        } else {
            if (isLive) {
                activity.showToast("暂时不能播放当前内容正在切换码率!");
            } else {
                AppUtils2.showDialog(activity, "暂时不能播放当前内容!", true);
                activity.finish();
            }

        }
        // Returning true marks the error as handled, so the MediaPlayer does not also call
        // onCompletion, which would advance a second time.
        return true;
    }

    /**
     * Sends the same background status report as onError, then falls through to skipOnFailure's
     * skip-or-finish choice.
     */
    private void reportErrorAndSkip() {
        new Thread() {

            @Override
            public void run() {
                if (currentMv != null && currentMv.toPlayUrl != null) {
                    MusicAgent.onEvent(activity, "event_paly_unexp",
                            buildMvParams(AppUtils2.fetchStatusCode(currentMv.toPlayUrl)));
                }
            }
        }.start();

        skipOnFailure();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Auto-advance wraps from the last item to the first, so the playlist loops until the user
        // leaves.
        playNext();
    }


    /**
     * Starts playback, fades the controller's background image out over 300 ms and registers
     * buffering callbacks on the prepared MediaPlayer.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        startPlayback();
        controller.backgroundImage.animate().alpha(0.0f).setDuration(300).start();
        mp.setOnInfoListener(this);
        // The ticker is restarted here because stopCurrentPlayback cleared the handler before this
        // item loaded.
        handler.removeCallbacks(positionTicker);
        handler.post(positionTicker);
    }

    private void updateTrackInfo() {
        // The controller's track label is built as title, a dash, then the artist.
        String trackTitle = getCurrentTitle() + " - " + getCurrentArtist();
        controller.setTrackInfo(trackTitle);
    }

    /**
     * Clamps the start index: -3 becomes 0, and 12 in a ten-item list becomes 9. For live lists
     * currentMv is set before loadCurrentMv so buildRateList can read its directseeding rates. A
     * null list does nothing.
     */
    private void setPlaylist(List<MVAlbumEntry.MV> items, int position) {
        if (items != null) {
            synchronized (this) {
                this.mvList = items;
                controller.refreshSongList();
                controller.showLoading();
                if (position < 0) {
                    position = 0;
                } else if (position >= mvList.size()) {
                    // For an empty list the clamp ends at -1; loadCurrentMv then returns at once,
                    // and the live branch returns before it.
                    position = mvList.size() - 1;
                }
                currentIndex = position;
                if (isLive) {
                    if (mvList == null || mvList.size() == 0) {
                        return;
                    }
                    this.currentMv = mvList.get(currentIndex);
                    buildRateList();
                }
                loadCurrentMv();
            }
        }
    }

    /**
     * Central loader, called on every item change and again after each URL lookup. A stored
     * toPlayUrl is played directly; otherwise live items resolve one through requestMvUrl at their
     * ratePosition, and on-demand items go through requestPlayUrl, which leads back here.
     */
    private void loadCurrentMv() {
        synchronized (this) {
            if (mvList == null || mvList.size() == 0) {
                return;
            }
            currentMv = mvList.get(currentIndex);
            // Favor state is looked up per item under "mv" plus CONTENT_ID, the same key
            // toggleFavorite uses; favored items get the collected image and lose focusability.
            if (FavorManager.getInstance(activity).isFavored("mv" + currentMv.CONTENT_ID)) {
                controller.favoriteMovieButton.setImageResources(R.drawable.select_collection, R.drawable.select_collection);
                controller.favoriteMovieButton.setFocusable(false);
            } else {
                controller.favoriteMovieButton.setImageResources(R.drawable.player_favorite_focused, R.drawable.player_favorite_normal);
                controller.favoriteMovieButton.setFocusable(true);
            }
            String url;
            if (currentMv == null) {
                controller.onStatusMessage("");
            } else {
                updateTrackInfo();
                url = currentMv.toPlayUrl;
                if (!TextUtils.isEmpty(url)) {
                    boolean ok = startUrlPlayback(url);
                    // startUrlPlayback returns false only when it has no URL or no current item,
                    // which shows the URL error status.
                    if (!ok) {
                        controller.onStatusMessage(activity.getResources().getString(R.string.get_mp3_url_error));
                    }
                } else {
                    if (isLive) {
                        requestMvUrl(currentMv.ratePosition);
                    } else {
                        requestPlayUrl();
                    }
                }
            }
        }
    }

    /**
     * Copies each live rate's name and value into Urllist name and fileUrl, so the quality popup
     * can list live rates the same way as on-demand ones. toPlayUrl is cleared so the next
     * loadCurrentMv must resolve a URL for the selected rate.
     */
    public void buildRateList() {
        currentMv.toPlayUrl = null;
        MvGetReaUrl list = new MvGetReaUrl();
        if (list.data != null) {
            list.data.clear();
        }
        for (int i = 0; i < currentMv.directseeding.rateLevel.size(); i++) {

            MvGetReaUrl.Urllist temp = new MvGetReaUrl.Urllist();

            temp.name = currentMv.directseeding.rateLevel.get(i).name;
            temp.fileUrl = currentMv.directseeding.rateLevel.get(i).value;
            list.data.add(temp);
        }
        controller.getQualityButton().setText(currentMv.rateName);
        ratePopup.populate(list);
        ratePopup.setSelectedIndex(currentMv.ratePosition);
    }

    /**
     * The MV is captured so a response arriving after another item loaded, or after a stop nulled
     * currentMv, is dropped. On success every fileUrl is collected, the first rate becomes the
     * selected one, and the response is kept for the quality popup before requestMvUrl(0). Empty
     * data shows a dialog without skipping.
     */
    public void requestPlayUrl() {
        final MVAlbumEntry.MV requestedMv = currentMv;
        ApiRequests.getVideosPlayUrl(currentMv.CONTENT_ID, activity, new ApiRequests.Callback<MvGetReaUrl>() {

            @Override
            public void onSuccess(MvGetReaUrl response) {
                if (currentMv != requestedMv) {
                    return;
                }
                if (response.data.size() > 0) {

                    if (response.data.size() > 0) {
                        ArrayList<String> urllist = new ArrayList<>();
                        for (int i = 0; i < response.data.size(); i++) {
                            urllist.add(response.data.get(i).fileUrl);
                        }
                        currentMv.MVURL_LIST = urllist;
                        currentMv.rateName = response.data.get(0).name;
                        currentMv.ratePosition = 0;
                        currentMv.response = response;
                        requestMvUrl(0);

                    } else {
                        skipOnFailure();
                    }

                } else {
                    AppUtils2.showDialog(activity, "暂时无法获取码率!", true);
                }
            }

            @Override
            public void onError(String error) {
                skipOnFailure();
            }
        });

    }

    /**
     * With more than one item, live shows a dialog, finishes the activity and still calls
     * playNext, while on-demand shows a toast and plays the next item. A single item shows a
     * dialog and finishes.
     */
    public void skipOnFailure() {
        if (getPlaylistSize() > 1) {
            if (isLive) {
                AppUtils2.showDialog(activity, "暂时不能播放当前内容!", true);
                activity.finish();
            } else {
                activity.showToast("暂时不能播放当前内容,将为您播放下一首MV！");
            }
            playNext();
        } else {
            AppUtils2.showDialog(activity, "暂时不能播放当前内容!", true);
            activity.finish();
        }

    }

    /**
     * The index selects the rate to fetch. A result for the still-current MV is stored as
     * toPlayUrl and played through loadCurrentMv. Invalid MV, UID failure and request failure
     * report and skip; a login failure finishes; a missing order or phone binding prompts for a
     * subscription; other types are ignored.
     */
    private void requestMvUrl(final int index) {
        final MVAlbumEntry.MV requestedMv = currentMv;
        MvUrlFetcher.fetchMvUrl(activity, currentMv, new MvUrlFetcher.OnMvUrlListener() {
            @Override
            public void onMvUrl(String uri, boolean login) {
                // currentMv can be null or another item by now if stopCurrentPlayback ran while
                // the request was pending, so the result is dropped.
                if (currentMv != null && currentMv == requestedMv) {
                    currentMv.toPlayUrl = uri;
                    Log.i(TAG, "mv url:" + uri);
                    loadCurrentMv();
                }
            }

            @Override
            public void onError(MvUrlFetcher.MvErrorType errorType, String message) {
                if (activity != null) {
                    Log.w(TAG, "get mv url fail: " + message);
                    switch (errorType) {
                        case INVALID_MV:
                            Log.w(TAG, "invalid mv");
                            reportErrorAndSkip();
                            break;
                        case LOGIN_FAIL:
                            activity.finish();
                            break;
                        case GET_UID_FAIL:
                            reportErrorAndSkip();
                            Log.w(TAG, "get uid fail");
                            break;
                        case USER_NO_MV_ORDER:
                            promptSubscribe();
                            break;
                        case USER_NO_PHONE_BIND:
                            promptSubscribe();
                            break;
                        case REQUEST_MV_URL_FAIL:
                            reportErrorAndSkip();
                            Log.w(TAG, "request mv url fail");
                            break;
                        default:
                            break;
                    }
                }
            }
        }, index);
    }

    /**
     * Hides the loading indicator before showing the dialog. All three dialog outcomes finish the
     * activity; confirm opens the subscription page first.
     */
    private void promptSubscribe() {
        if (activity != null && currentMv != null) {
            controller.hideLoading();
            new ConfirmDialog(activity, currentMv.CONTENT_NAME, new ConfirmDialog.ConfirmListener() {

                @Override
                public void onConfirm() {
                    openSubscribePage();
                    activity.finish();
                }

                @Override
                public void onCancel() {
                    activity.finish();
                }

                @Override
                public void onClose() {
                    activity.finish();
                }
            }).show();
        }
    }

    /**
     * The MV is handed over through MyApplication.putTransfer under "current_mv" rather than as an
     * intent extra, with pageLabel sent as the theme name.
     */
    private void openSubscribePage() {
        Intent intent = new Intent();
        intent.setClass(activity, MVSubscribeActivity.class);
        MyApplication.putTransfer("current_mv", currentMv);
        intent.putExtra("mSelectedThemeName", pageLabel);
        activity.startActivity(intent);
    }

    /**
     * Returns true whenever both the URL and currentMv exist, even if the reflective call below
     * fails. For on-demand items with a stored response it refreshes the quality popup before
     * loading.
     */
    private boolean startUrlPlayback(String originUrl) {
        synchronized (this) {
            boolean shouldStart = false;
            if (originUrl != null && currentMv != null) {
                shouldStart = true;
                if (currentMv.response != null && !isLive) {
                    controller.getQualityButton().setText(currentMv.rateName);
                    ratePopup.populate(currentMv.response);
                    ratePopup.setSelectedIndex(currentMv.ratePosition);
                }
                if (isLive && currentMv.directseeding != null) {
                    fetchNumbers();
                }

                controller.showLoading();
                handler.removeCallbacks(progressUpdater);
                handler.postDelayed(progressUpdater, 250);
                String url = originUrl;
                // A URL without "msisdn" gets "?" and the result of AppUtils2.buildQueryParams
                // appended.
                if (!url.contains("msisdn")) {
                    url = originUrl + "?" + AppUtils2.buildQueryParams();
                }
                Log.e("this urlpath", url + "");
                Uri uri = Uri.parse(url);
                // .m3u8 URLs go through the two-argument setVideoURI(Uri, Map), found by
                // reflection, so the Accept-Encoding and User-Agent headers are sent; if that
                // fails the error is reported and the player skips.
                if (url.endsWith(".m3u8")) {
                    try {
                        Method method = videoView.getClass().getMethod("setVideoURI", new Class[]{Uri.class, Map.class});
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("Accept-Encoding", "gzip,deflate");
                        headers.put("User-Agent", "AppleCoreMedia/1.0.0.9A405 (iPad; U; CPU OS 5_0_1 like Mac OS X; zh_cn)");
                        method.invoke(videoView, new Object[]{uri, headers});
                    } catch (Exception e) {
                        e.printStackTrace();
                        reportErrorAndSkip();
                    }
                } else {
                    videoView.setVideoURI(uri);
                    // VideoView keeps a seek requested before preparation and applies it once
                    // prepared. seekPosition is only consumed on this non-HLS path.
                    if (seekPosition != 0) {
                        videoView.seekTo(seekPosition);
                        seekPosition = 0;
                    }
                }
            }
            return shouldStart;
        }
    }

    /**
     * Every key press is passed to the controller, whose result tells the activity whether it was
     * consumed.
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return controller.onKeyDown(keyCode, event);
    }

    /**
     * Reads mvList at currentIndex rather than currentMv, so it works while currentMv is null
     * between items.
     */
    private String getCurrentTitle() {
        if (mvList != null) {
            MVAlbumEntry.MV item = mvList.get(currentIndex);
            if (item != null) {
                return item.CONTENT_NAME;
            }
        }
        return "";
    }

    private String getCurrentArtist() {
        if (mvList != null) {
            MVAlbumEntry.MV item = mvList.get(currentIndex);
            if (item != null) {
                return item.ACTOR_NAME;
            }
        }
        return "";
    }

    /**
     * Clamps like setPlaylist, then stops and reloads. The loading indicator is shown even when
     * the list is null.
     */
    public void playIndex(int index) {
        controller.showLoading();
        if (mvList != null) {
            if (index < 0) {
                index = 0;
            } else if (index >= mvList.size()) {
                index = mvList.size() - 1;
            }
            currentIndex = index;
            stopCurrentPlayback();
            loadCurrentMv();
        }
    }

    /**
     * Buffering start shows the loading indicator; buffering end calls onPlayStarted with false
     * rather than the true used when playback starts. Both return true as handled, and other info
     * codes return false.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                com.orhanobut.logger.Logger.w("VideoView start buffering");
                controller.showLoading();
                videoView.getBufferPercentage();
                return true;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                com.orhanobut.logger.Logger.w("VideoView end buffering");
                controller.onPlayStarted(false);
                return true;
        }
        return false;
    }

    /**
     * Returns null when no item is current. play_type defaults to "2", and becomes "3" for
     * directseeding status "2" or "4" for status "3"; for example, a status of "3" sends "4".
     */
    private HashMap<String, String> buildPlayEventParams(String event_num) {
        HashMap<String, String> params = null;
        if (currentMv != null) {
            params = new HashMap<String, String>();
            params.put("singer_name", currentMv.ACTOR_NAME);
            params.put("product_name", currentMv.CONTENT_NAME);
            params.put("product_id", currentMv.CONTENT_ID);
            params.put("play_type", "2");

            if (currentMv.directseeding != null && currentMv.directseeding.status.equals("2")) {
                params.put("play_type", "3");
            } else if (currentMv.directseeding != null && currentMv.directseeding.status.equals("3")) {
                params.put("play_type", "4");
            } else {
                params.put("play_type", "2");
            }
            params.put("event_num", event_num);
            params.put("album_name", albumName != null ? albumName : "");
            params.put("action_url", currentMv.toPlayUrl);
        }
        return params;
    }

    /**
     * Error-report parameters with event_num "107" and the fetched status as action_status.
     * play_type is always "2". Callers run it on a background thread, where it reads currentMv and
     * returns null if it is gone.
     */
    private HashMap<String, String> buildMvParams(String event_status) {
        HashMap<String, String> params = null;
        if (currentMv != null) {
            params = new HashMap<String, String>();
            params.put("singer_name", currentMv.ACTOR_NAME);
            params.put("product_name", currentMv.CONTENT_NAME);
            params.put("product_id", currentMv.CONTENT_ID);
            params.put("play_type", "2");
            params.put("album_name", albumName != null ? albumName : "");
            params.put("page_label_name", pageLabel != null ? pageLabel : "");
            params.put("action_url", currentMv.toPlayUrl);
            params.put("event_num", "107");
            params.put("action_status", event_status);
            Log.e("this mv code", event_status);
        }
        return params;
    }

    @Override
    public void togglePlayPause() {
        if (videoView.isPlaying()) {
            pauseAndReport();
        } else {
            startPlayback();
        }
    }

    /**
     * Long presses are ignored for next; only a short press changes the item.
     */
    @Override
    public void playNext(boolean isLongPress) {
        if (!isLongPress) {
            playNext();
        }
    }

    @Override
    public void playPrevious(boolean isLongPress) {
        // As with next, only a short press moves to the previous item.
        if (!isLongPress) {
            playPrevious();
        }
    }

    @Override
    public void toggleRepeat() {

    }

    /**
     * Needs a current item. The result comes back through the listener and is forwarded as a
     * Message to favorHandler, using the same what value that favorHandler's switch checks.
     */
    @Override
    public void toggleFavorite() {
        FavorManager.getInstance(activity).favorSong(activity,
                "mv" + currentMv.CONTENT_ID, new FavorManager.FavorListener() {

                    @Override
                    public void onResult(FavorManager.FavorState state, String extraResult) {
                        Message msg = Message.obtain();
                        msg.what = android.R.style.Theme_Black_NoTitleBar_Fullscreen;
                        msg.arg1 = 0;
                        msg.obj = new BaseActivity.Triplet(state, extraResult);
                        favorHandler.sendMessage(msg);
                    }
                });
    }

    @Override
    public void buy() {

    }

    @Override
    public void showLyrics() {

    }

    @Override
    public void showBackgroundSelector() {

    }

    /**
     * Listeners are set again each time the popup opens. Live quality changes go through
     * switchRate. On-demand ones keep the current position for the new stream, fetch the URL at
     * the chosen rate and store the rate name and position so the popup reselects it after reload.
     */
    @Override
    public void showRateOrQuality() {
        ratePopup.setQualityListener(new QualityPopupWindow.QualityListener() {

            @Override
            public void onQualitySelected(MvGetReaUrl.Urllist item) {
                controller.getQualityButton().setText(item.name);
                if (isLive) {
                    switchRate(item.i);
                } else {
                    seekPosition = videoView.getCurrentPosition();
                    requestMvUrl(item.i);
                    currentMv.rateName = item.name;
                    currentMv.ratePosition = item.i;
                }
            }
        });

        // While the popup has focus the controller is told to show its controls, so they stay
        // visible behind it.
        ratePopup.setFocusGainListener(new QualityPopupWindow.FocusGainListener() {

            @Override
            public void onFocusGained() {
                controller.showControls();
            }
        });

        ratePopup.showAboveAnchor(controller.getQualityButton(), rateIndex);
        ratePopup.requestSelectedFocus();
    }

    @Override
    public void seek(int progress) {
        // The controller's progress value is passed straight to seekTo as milliseconds.
        videoView.seekTo(progress);
    }

    @Override
    public void onPlayListShown() {
        updateProgress();
    }

    public boolean isRatePopupShowing() {
        return ratePopup != null && ratePopup.isShowing();
    }

    /**
     * Hiding the controls also dismisses an open quality popup, so it does not stay up on its own.
     */
    @Override
    public void onControlsHidden() {
        if (isRatePopupShowing()) {
            ratePopup.dismiss();
        }
    }
}
