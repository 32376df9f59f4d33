/*
 * Reduced player overlay on the shared PlayerOverlay layout. The constructor hides the audio
 * option row, lyric button and single-line lyric. For live playback it also hides the favorite,
 * previous, next and playlist controls and the track text, and makes the time bar unfocusable. The
 * song-list hooks are empty, and setButtonText sets the label of the rate button that
 * getQualityButton returns.
 */
package tv.pelbevex.migu.playback;

import android.view.View;
import android.widget.TextView;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.base.BaseActivity;

/*
 * 精简的的播放界面。只有小的进度条，播放/暂停按钮等几个按钮
 */
public class SimplePlayerView extends PlayerOverlay {

    public SimplePlayerView(BaseActivity host, boolean isLive) {
        super(host);
        optionButtons.setVisibility(View.GONE);
        lrcButton.setVisibility(View.GONE);
        singleLineLyricView.setVisibility(View.GONE);
        // Down from the time bar goes to play/pause, and up from play/pause goes to the time bar;
        // in live mode the time bar cannot take focus.
        timeBar.setNextFocusDownId(R.id.button_play_pause);
        if (isLive) {
            favoriteMovieButton.setVisibility(View.GONE);
            timeBar.setFocusable(false);
            nextButton.setVisibility(View.GONE);
            prevButton.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the space of the track text and playlist button in
            // the layout.
            trackInfoText.setVisibility(View.INVISIBLE);
            playlistButton.setVisibility(View.INVISIBLE);
        } else {
            movieOptionButtons.setVisibility(View.VISIBLE);
        }
        playPauseButton.setNextFocusUpId(R.id.time_bar);
    }

    public TextView getQualityButton() {
        return rateButton;
    }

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

    @Override
    public void hideControls() {
        super.hideControls();
    }

    public void setButtonText(String text) {
        rateButton.setText(text);
    }
}
