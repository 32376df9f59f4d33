/*
 * Popup of three buttons for favouriting the current song, favouriting the playlist, or adding to
 * a playlist. Each click is forwarded to an optional listener and then closes the popup. Callers
 * swap the first two icons to show whether the item is already favoured.
 */
package tv.pelbevex.migu.playback.popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import tv.pelbevex.migu.R;

public class FavorOptionsPopup extends AnchoredPopupWindow implements View.OnClickListener {

    /**
     * May stay null; every click still dismisses the popup.
     */
    private FavorOptionsListener listener;
    /**
     * Kept so the favoured state can later change its icon; the add button needs no field.
     */
    private ImageButton singleSongButton;
    private ImageButton playlistButton;

    public void setListener(FavorOptionsListener listener) {
        this.listener = listener;
    }

    public interface FavorOptionsListener {
        void onSingleSongFavorClick();
        void onPlaylistFavorClick();
        void onAddToPlaylistClick();
    }

    public FavorOptionsPopup(Activity context) {
        super(context);
    }

    @Override
    public View createContentView(Activity activity) {
        View content = LayoutInflater.from(activity).inflate(R.layout.favor_options_layout, null);
        singleSongButton = (ImageButton) content.findViewById(R.id.btn_favor_single_song);
        singleSongButton.setOnClickListener(this);
        playlistButton = (ImageButton) content.findViewById(R.id.btn_favor_playlist);
        playlistButton.setOnClickListener(this);
        ImageButton addToPlaylistButton =  (ImageButton) content.findViewById(R.id.btn_add_to_playlist);
        addToPlaylistButton.setOnClickListener(this);
        return content;
    }

    /**
     * Shows the delete-favourite icon when favored is true and the plain favourite icon otherwise;
     * the button exists only once the constructor has run.
     */
    public void setSingleSongFavored(boolean favored) {
        if (favored) {
            singleSongButton.setImageResource(R.drawable.btn_delete_favored_song_selector);
        } else {
            singleSongButton.setImageResource(R.drawable.btn_favor_single_song_selector);
        }
    }

    public void setPlaylistFavored(boolean favored) {
        if (favored) {
            playlistButton.setImageResource(R.drawable.btn_delete_favored_playlist_selector);
        } else {
            playlistButton.setImageResource(R.drawable.btn_favor_playlist_selector);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch on the clicked view's id to the matching listener call.
        switch (v.getId()) {
            case R.id.btn_favor_single_song: {
                if (listener != null) {
                    listener.onSingleSongFavorClick();
                }
                break;
            }
            case R.id.btn_favor_playlist: {
                if (listener != null) {
                    listener.onPlaylistFavorClick();
                }
                break;
            }
            case R.id.btn_add_to_playlist: {
                if (listener != null) {
                    listener.onAddToPlaylistClick();
                }
                break;
            }
            default:
                break;
        }
        // Runs after every branch, including unmatched ids, so any click closes the popup.
        dismiss();
    }
}
