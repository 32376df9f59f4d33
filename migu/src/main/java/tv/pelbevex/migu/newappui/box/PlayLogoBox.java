/*
 * Shows a now-playing card with a background image, song and singer names, and a play icon that
 * follows the play state of the shared PlaybackManager singleton. When the player is connected,
 * showCurrentAudio fills the card from the current audio. Otherwise refreshPlaying shows the
 * manager's album, or fetches a default album when none is set, stores it in the manager and then
 * shows its first track. The focus listener swaps icons and moves, hides or shows the activity's
 * content view, and the click listener toggles playback or opens MusicActivity. The hosting
 * context must be a BaseActivity, because initView casts it.
 */
package tv.pelbevex.migu.newappui.box;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.PlaybackManager;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.base.BaseActivity;
import tv.pelbevex.migu.playback.MusicActivity;
import tv.pelbevex.migu.playback.util.ImageUrlUtil;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;

public class PlayLogoBox extends RelativeLayout {
    private ImageView playingImage;
    private TextView playingNameText;
    private TextView singerNameText;
    private SimpleDraweeView backgroundImage;
    private AudioAlbumEntry.Audio audio;
    private BaseActivity activity;

    public PlayLogoBox(Context context) {
        this(context, null);
    }

    public PlayLogoBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayLogoBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        // The box itself takes no clicks or focus; only the two inner views receive them, through
        // the listeners attached below.
        this.setClickable(false);
        this.setFocusable(false);
        this.setFocusableInTouchMode(false);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.play_logo, this);
        playingImage = (ImageView) view.findViewById(R.id.playing_image);
        backgroundImage = (SimpleDraweeView) view.findViewById(R.id.playing_background_image);
        playingNameText = (TextView) view.findViewById(R.id.playing_name_text);
        singerNameText = (TextView) view.findViewById(R.id.playing_singer_name_text);
        playingImage.setOnFocusChangeListener(focusListener);
        backgroundImage.setOnFocusChangeListener(focusListener);
        playingImage.setOnClickListener(clickListener);
        backgroundImage.setOnClickListener(clickListener);

        // The cast throws ClassCastException for any context that is not a BaseActivity, and the
        // callbacks below use activity for isFinishing and getContentView.
        activity = (BaseActivity) getContext();
    }

    /**
     * Turns focusability of the two inner views on or off, which lets callers include the card in
     * focus navigation or leave it out.
     */
    public void setOnFocus(boolean isFocus) {
        backgroundImage.setFocusable(isFocus);
        playingImage.setFocusable(isFocus);
    }

    public void updatePlayIcon() {
        // When not playing, the unfocused play logo is shown; when playing, the equalizer
        // animation is set and then started by hand.
        if (!PlaybackManager.getInstance().isPlaying()) {
            playingImage.setImageResource(R.drawable.ic_play_logo_nofocus);
        } else {
            AnimationDrawable animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.ic_equalizer);
            playingImage.setImageDrawable(animationDrawable);
            animationDrawable.start();
        }
    }

    public void refreshPlaying() {
        // An album with a non-null audios list is always shown from memory, even when that list is
        // empty, and showPlayingInfo then hides the card.
        if (null != PlaybackManager.getInstance().getAlbum() && null != PlaybackManager.getInstance().getAlbum().audios) {
            // A zero delay still defers showPlayingInfo to a later pass of the main handler
            // instead of running it inline.
            BaseActivity.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPlayingInfo();
                }
            }, 0);
        } else {
            loadDefaultPlayUrl();
        }
    }

    public void loadDefaultPlayUrl() {
        // Fetches a default album; both callbacks first check activity.isFinishing so that views
        // of a finished activity are left alone.
        ApiRequests.loadAudioAlbumPage("http://api.example/api/v3/playlist/getDefaultPlayUrl.json", false, getContext(), new ApiRequests.Callback<AudioAlbumEntry>() {
            @Override
            public void onSuccess(final AudioAlbumEntry album) {
                //初始数据状态
                if (!activity.isFinishing()) {
                    // The album must be stored in PlaybackManager before showPlayingInfo runs,
                    // because that method reads the album back from the manager.
                    BaseActivity.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PlaybackManager.getInstance().setAlbum(album);
                            showPlayingInfo();
                        }
                    }, 0);
                }
            }

            @Override
            public void onError(String error) {
                if (!activity.isFinishing()) {
                    // On failure the whole card is hidden, and it stays hidden until a later
                    // refresh succeeds.
                    backgroundImage.setVisibility(View.INVISIBLE);
                    setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    public void showPlayingInfo() {
        // At least one audio is required, and only the first audio's names are shown. The
        // background is the album's first background, or the first of
        // MusicActivity.defaultBackgrounds when that list is empty.
        if (null != PlaybackManager.getInstance().getAlbum() && null != PlaybackManager.getInstance().getAlbum().audios && PlaybackManager.getInstance().getAlbum().audios.size() > 0) {
            updatePlayIcon();

            if (PlaybackManager.getInstance().getAlbum().backgrounds.size() > 0) {
                backgroundImage.setImageURI(Uri.parse(ImageUrlUtil.resolve(PlaybackManager.getInstance().getAlbum().backgrounds.get(0))));
            } else {
                backgroundImage.setImageURI(Uri.parse(ImageUrlUtil.resolve(MusicActivity.defaultBackgrounds[0])));
            }
            singerNameText.setText(PlaybackManager.getInstance().getAlbum().audios.get(0).SINGER_NAME);
            playingNameText.setText(PlaybackManager.getInstance().getAlbum().audios.get(0).SONG_NAME);
            // Both views become visible again, which undoes the INVISIBLE set by an earlier
            // failure or an empty album.
            setVisibility(View.VISIBLE);
            backgroundImage.setVisibility(View.VISIBLE);
        } else {
            backgroundImage.setVisibility(View.INVISIBLE);
            setVisibility(View.INVISIBLE);

        }

    }

    public OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(final View v, boolean hasFocus) {
            // For the play icon, the play state decides the image. While playing it shows the stop
            // logo when focused and the equalizer when not; while paused it shows the focused or
            // unfocused play logo. In both focused cases the content view is moved to the icon and
            // then hidden.
            if (v.getId() == playingImage.getId()) {
                if (PlaybackManager.getInstance().isPlaying()) {
                    if (hasFocus) {
                        ((ImageView) v).setImageResource(R.drawable.ic_stop_logo);
                        activity.getContentView().moveToView(v);
                        activity.getContentView().setVisibility(View.GONE);
                    } else {
                        AnimationDrawable animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.ic_equalizer);
                        ((ImageView) v).setImageDrawable(animationDrawable);
                        animationDrawable.start();
                    }
                } else {
                    if (hasFocus) {
                        ((ImageView) v).setImageResource(R.drawable.ic_play_logo);
                        activity.getContentView().moveToView(v);
                        activity.getContentView().setVisibility(View.GONE);
                    } else {
                        ((ImageView) v).setImageResource(R.drawable.ic_play_logo_nofocus);
                    }
                }
            } else {
                // For the background, gaining focus shows the content view again and moves it
                // there; losing focus changes nothing.
                if (hasFocus) {
                    activity.getContentView().setVisibility(View.VISIBLE);
                    activity.getContentView().moveToView(v);
                }
            }
        }
    };
    /**
     * When connected, a click on the play icon records in userPaused whether it paused or resumed,
     * then toggles play and pause. A click on the background opens MusicActivity to resume, with
     * no track list passed.
     */
    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (PlaybackManager.getInstance().isConnected()) {
                if (v.getId() == playingImage.getId()) {
                    if (PlaybackManager.getInstance().isPlaying()) {
                        // The icon is set ahead of the toggle to match the coming state: pausing
                        // shows the play logo and resuming shows the stop logo.
                        PlaybackManager.getInstance().userPaused = true;
                        ((ImageView) v).setImageResource(R.drawable.ic_play_logo);
                    } else {
                        PlaybackManager.getInstance().userPaused = false;
                        ((ImageView) v).setImageResource(R.drawable.ic_stop_logo);
                    }
                    PlaybackManager.getInstance().togglePlayPause();
                } else {
                    Intent intent = new Intent(getContext(), MusicActivity.class);
                    MyApplication.putTransfer("audio_track_list", null);
                    intent.putExtra("player_resume_play", true);
                    getContext().startActivity(intent);
                }
            } else {
                // When not connected, a click on the play icon does nothing. A click on the
                // background opens MusicActivity with the manager's current album under
                // audio_track_list and without the resume flag.
                if (v.getId() != playingImage.getId()) {
                    Intent intent = new Intent(getContext(), MusicActivity.class);
                    MyApplication.putTransfer("audio_track_list", PlaybackManager.getInstance().getAlbum());
                    getContext().startActivity(intent);
                }
            }
        }
    };

    public void showCurrentAudio() {
        // Background priority is the audio's first BACKGROUNDS entry, then the value of
        // getPlaylistId resolved through ImageUrlUtil, then the first default background.
        if (PlaybackManager.getInstance().isConnected()) {
            setVisibility(View.VISIBLE);
            playingImage.setVisibility(VISIBLE);
            updatePlayIcon();
            // The returned audio is kept in the field and dereferenced without a null check, so
            // this branch relies on a current audio existing whenever the manager is connected.
            audio = PlaybackManager.getInstance().getCurrentAudio();
            if (null != audio.BACKGROUNDS && audio.BACKGROUNDS.size() > 0) {
                backgroundImage.setImageURI(Uri.parse(ImageUrlUtil.resolve(audio.BACKGROUNDS.get(0))));
            } else {
                if(PlaybackManager.getInstance().getPlaylistId()!=null){
                    backgroundImage.setImageURI(Uri.parse(ImageUrlUtil.resolve(PlaybackManager.getInstance().getPlaylistId())));
                }else {
                    backgroundImage.setImageURI(Uri.parse(ImageUrlUtil.resolve(MusicActivity.defaultBackgrounds[0])));
                }
            }
            singerNameText.setText(audio.SINGER_NAME);
            playingNameText.setText(audio.SONG_NAME);
        } else {
            // When disconnected, the play icon is hidden and the card falls back to
            // refreshPlaying, which may start a network load.
            playingImage.setVisibility(INVISIBLE);
            refreshPlaying();
        }
    }
}
