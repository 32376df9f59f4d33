/*
 * Audio player overlay that builds on PlayerOverlay: it swaps the shared layout to the audio
 * option buttons, restores the saved lyric display mode and feeds one parsed lyric to both the
 * fullscreen and single-line lyric views. Between startProgressUpdates and stopProgressUpdates, a
 * self-reposting runnable calls the action listener's onPlayListShown about once a second.
 * Background art cross-fades between two stacked image views: loadBackground puts the new image
 * into the hidden one, and the Fresco listener starts the fade once the final image arrives. The
 * song-list hooks are empty stubs.
 */
package tv.pelbevex.migu.playback;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.base.BaseActivity;
import tv.pelbevex.migu.util.PreferenceStore;
import tv.pelbevex.migu.widgets.FocusedButton;
import tv.pelbevex.migu.widgets.MagicTextView;

/**
 * 音频播放界面
 */
public class FullPlayerView extends PlayerOverlay {
    /**
     * The host must be a MusicActivity, or the cast here throws; the dialog checks and
     * repeat/shuffle refreshes later go through it. Controls start locked, and the audio option
     * row replaces the movie one.
     */
    public FullPlayerView(BaseActivity host) {
        super(host);
        musicActivity = (MusicActivity) host;
        controlsLocked = true;
        movieOptionButtons.setVisibility(GONE);
        optionButtons.setVisibility(VISIBLE);

        String newchID = MyApplication.getInstance().getSessionTag();

        // When the application's session tag equals either of these two values, the buy button is
        // hidden; any other tag, including null, leaves it as inherited.
        if (TextUtils.equals(newchID, "061")
                || TextUtils.equals(newchID, "062")){
            buyButton.setVisibility(GONE);
        }
        // Restores the lyric mode saved in preferences. Each branch records the mode again through
        // setLyricShowType and sets the lyric view visibilities to match.
        LyricShowType lyricShowType = PreferenceStore.getLyricShowType(host);
        setLyricShowType(lyricShowType);
        switch (lyricShowType) {
            case SINGLE_LINE:
                showSingleLineLyric();
                break;
            case FULLSCREEN:
                showFullscreenLyric();
                break;
            case NONE:
                hideLyric();
                break;
        }
    }

    private MusicActivity musicActivity;

    @Override
    public void hideControls() {
        // Auto-hide is skipped while the quality, lyric, collection or tip dialog is open, so the
        // controls stay up behind a dialog. The call is dropped, not deferred.
        if (!musicActivity.isQualityDialogShowing() && !musicActivity.isLyricDialogShowing()
                && !musicActivity.isCollectionDialogShowing() && !musicActivity.isTipDialogShowing()) {
            super.hideControls();
        }
    }

    /**
     * Pending runs can sit in two queues: the first run is posted through handler, and later ones
     * through this view's own postDelayed. Both must be cleared to stop the loop.
     */
    public void stopProgressUpdates() {
        handler.removeCallbacks(progressRunnable); // the first post, not yet run
        removeCallbacks(progressRunnable);
    }

    /**
     * Calling this twice without a stop in between starts two loops, each reposting itself every
     * second.
     */
    public void startProgressUpdates() {
        handler.post(progressRunnable);
    }

    @Override
    public void showControls() {
        // Each time the controls appear, the activity refreshes the repeat and shuffle indicators.
        super.showControls();
        final MusicActivity musicActivity = (MusicActivity) host;
        musicActivity.refreshRepeatMode();
        musicActivity.refreshShuffleMode();
    }

    /**
     * One parser backs both lyric views, so switching display modes needs no new parse.
     */
    public void setLyric(LyricParser parser) {
        lyricView.setLyric(parser);
        singleLineLyricView.setLyric(parser);
    }

    /**
     * The three display methods leave one lyric view visible, or none for NONE. They set the
     * inherited active flag to whether any lyric is shown.
     */
    public void showFullscreenLyric() {
        setLyricShowType(LyricShowType.FULLSCREEN);
        active = true;
        lyricView.setVisibility(VISIBLE);
        singleLineLyricView.setVisibility(GONE);
    }

    public void showSingleLineLyric() {
        setLyricShowType(LyricShowType.SINGLE_LINE);
        active = true;
        lyricView.setVisibility(GONE);
        singleLineLyricView.setVisibility(VISIBLE);
    }

    public void hideLyric() {
        setLyricShowType(LyricShowType.NONE);
        active = false;
        lyricView.setVisibility(GONE);
        singleLineLyricView.setVisibility(GONE);
    }

    /**
     * Plain holder for a song row's views and list position; toString reports only the position.
     */
    public static class SongItemHolder {
        MagicTextView titleView;
        MagicTextView artistView;
        MagicTextView albumView;
        MagicTextView durationView;
        int position;

        @Override
        public String toString() {
            return "position: " + position;
        }
    }

    /**
     * The song-list hooks below report no item view, no current track (-1) and a song count of
     * zero, and ignore clicks, focus and binding.
     */
    @Override
    protected View getSongItemView() {
        return null;
    }

    @Override
    protected void onSongClicked(View view, int position) {

    }

    @Override
    protected void onSongFocusChanged(View view, int position, boolean hasFocus) {

    }

    @Override
    protected void onBindSongItem(View view, int position) {

    }

    @Override
    protected int getCurrentTrackPosition() {
        return -1;
    }

    @Override
    protected int getSongCount() {
        return 0;
    }

    /**
     * 每秒定时回调
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // The loop continues only while an action listener is set. If it is null when a tick
            // fires, nothing is reposted and updates stop until startProgressUpdates runs again.
            // The 1000 ms repost uses the enclosing view's postDelayed, since Runnable has none of
            // its own.
            if (actionListener != null) {
                actionListener.onPlayListShown();
                postDelayed(this, 1000);
            }
        }
    };

    /**
     * Both branches keep the favorite button clickable and focusable and move focus to play/pause;
     * only the focused/normal image pair differs.
     */
    public void setFavorState(boolean isFavored) {
        if (isFavored) {
            favoriteButton.setImageResources(R.drawable.player_cancel_favor, R.drawable.player_favorite_added);
            favoriteButton.setClickable(true);
            favoriteButton.setFocusable(true);
            favoriteButton.setFocusableInTouchMode(true);
            playPauseButton.requestFocus();
        } else {
            favoriteButton.setImageResources(R.drawable.player_favorite_focused, R.drawable.player_favorite_normal);
            favoriteButton.setClickable(true);
            favoriteButton.setFocusable(true);
            favoriteButton.setFocusableInTouchMode(true);
            playPauseButton.requestFocus();
        }
    }

    /**
     * Each quality gets its own normal icon while the focused icon is shared; other values leave
     * the icon unchanged.
     */
    public void setQualityIcon(final AudioPlaybackService.AudioQuality quality) {
        switch (quality) {
            case NQ:
                qualityButton.setImageResources(R.drawable.player_quality_focused, R.drawable.icon_nq);
                break;
            case HQ:
                qualityButton.setImageResources(R.drawable.player_quality_focused, R.drawable.icon_hq);
                break;
            case SQ:
                qualityButton.setImageResources(R.drawable.player_quality_focused, R.drawable.icon_sq);
                break;
        }
    }

    /**
     * Shuffle shares the repeat button, so shuffle and both repeat modes show as one three-way
     * icon.
     */
    public void setRepeatIcon(final AudioPlaybackService.PlaybackMode mode) {
        switch (mode) {
            case RepeatCurrent:
                repeatButton.setImageResources(R.drawable.player_repeat_one_focused, R.drawable.player_repeat_one_normal);
                break;
            case RepeatAll:
                repeatButton.setImageResources(R.drawable.player_repeat_all_focused, R.drawable.player_repeat_all_normal);
                break;
            case SHUFFLE:
                repeatButton.setImageResources(R.drawable.player_shuffle_focused, R.drawable.player_shuffle_normal);
        }
    }

    private ControllerListener<ImageInfo> imageListener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
            showFinalImage(id, imageInfo, animatable);
        }

        public void showFinalImage(String id, ImageInfo imageInfo, Animatable animatable) {
            super.onFinalImageSet(id, imageInfo, animatable);
            // The front layer's alpha tells which layer just received the image. If
            // backgroundImage is fully opaque, the new image went into secondBackgroundImage,
            // which fades from 0.1 to 1 while backgroundImage fades to 0 over 2000 ms; otherwise
            // the roles swap. The exact comparison with 1 treats a layer caught mid-fade as not
            // opaque.
            if (backgroundImage.getAlpha() == 1) {
                backgroundImage.animate()
                        .alpha(0)
                        .setDuration(2000)
                        .setInterpolator(new LinearInterpolator())
                        .start();
                secondBackgroundImage.setAlpha(0.1f);
                secondBackgroundImage.animate()
                        .alpha(1)
                        .setDuration(2000)
                        .start();
            } else {
                backgroundImage.setAlpha(0.1f);
                backgroundImage.animate()
                        .alpha(1)
                        .setDuration(2000)
                        .start();
                secondBackgroundImage.animate()
                        .alpha(0)
                        .setDuration(2000)
                        .setInterpolator(new LinearInterpolator())
                        .start();
            }
        }
    };

    public void loadBackground(String url) {
        if (!TextUtils.isEmpty(url)) {
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(imageListener)
                    .setUri(Uri.parse(url))
                    .build();
            // The new controller goes to the hidden layer: backgroundImage only when its alpha is
            // exactly 0, otherwise secondBackgroundImage. Example: with backgroundImage at alpha
            // 1, the URL loads into secondBackgroundImage and the listener then fades it in. A
            // null or empty URL leaves both layers untouched.
            if (backgroundImage.getAlpha() == 0) {
                backgroundImage.setController(controller);
            } else {
                secondBackgroundImage.setController(controller);
            }
        }
    }

    /**
     * Accessors expose the inherited buttons; getSubscribeButton returns buyButton.
     */
    public FocusedButton getFavorButton() {
        return favoriteButton;
    }

    public FocusedButton getSubscribeButton() {
        return buyButton;
    }

    public FocusedButton getLrcButton() {
        return lrcButton;
    }

    public FocusedButton getQualityButton() {
        return qualityButton;
    }
}
