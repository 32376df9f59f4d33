/*
 * A row in the often-listened song list with two focusable parts. Clicking the song part plays
 * that song alone in MusicActivity, and clicking the second part hands the song to the listener
 * set with setLastOnClick. bind fills the texts from an AudioAlbumEntry.Audio and its index, and
 * must run before any event, since the listeners use the OftenListenSongActivity and audio it
 * stores. The two focus listeners share the row colors and the second part's visibility: focusing
 * the song part reveals the second part, and the row turns grey again only when focus has left
 * both. Up on a page-leading row goes to the focusTarget given to bind.
 */
package tv.pelbevex.migu.newappui.box;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.activities.OftenListenSongActivity;
import tv.pelbevex.migu.newappui.adapter.SongBandPagerAdapter;
import tv.pelbevex.migu.newappui.base.BaseActivity;
import tv.pelbevex.migu.playback.MusicActivity;
import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;

public class OftenListenSongItemView extends FrameLayout implements View.OnKeyListener{

    private View rootView;
    private ImageView deleteIcon;
    private ImageView playIcon;
    private RelativeLayout songRelative;
    private RelativeLayout playRelative;
    private TextView nameText;
    private TextView singerText;
    private TextView numberText;
    /**
     * Set by bind. When true, a right press on the second part is consumed.
     */
    private boolean selected;
    private int position;
    /**
     * View that takes focus when up is pressed on a row whose index is a multiple of pageSize.
     */
    private View focusTarget;
    private AudioAlbumEntry.Audio audio;
    private OftenListenSongActivity activity;
    /**
     * Receives the bound audio when the second part is clicked, so it must be set before that
     * click.
     */
    private OnSongClickListener lastClickListener;
    public OftenListenSongItemView(Context context) {
        this(context, null);
    }

    public OftenListenSongItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OftenListenSongItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void initViews(){
        // The layout is attached to this frame. The frame is not made focusable, so focus lands on
        // the two RelativeLayouts that carry the listeners.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_box_song_offen_iteam, this);
        deleteIcon = (ImageView) rootView.findViewById(R.id.my_song_bang_iv);
        numberText = (TextView) rootView.findViewById(R.id.my_song_band_number_tv);
        playIcon = (ImageView) rootView.findViewById(R.id.search_song_iteam_image_play);
        nameText = (TextView) rootView.findViewById(R.id.my_song_band_name_tv);
        singerText = (TextView) rootView.findViewById(R.id.my_song_band_singername_tv);
        songRelative = (RelativeLayout) rootView.findViewById(R.id.my_song_bang_re);
        playRelative = (RelativeLayout) rootView.findViewById(R.id.my_song_bang_relone);
        songRelative.setOnFocusChangeListener(focusListener);
        songRelative.setOnClickListener(itemClickListener);
        songRelative.setOnKeyListener(this);
        // Both parts share one key handler, which tells them apart by view id.
        playRelative.setOnKeyListener(this);
        playRelative.setOnFocusChangeListener(deleteFocusListener);
        playRelative.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                lastClickListener.onSongClick(audio);
            }
        });
    }

    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Builds a one-song list with a millisecond-based id and passes it to MusicActivity
            // through the transfer store, with the title as an intent extra.
            AudioAlbumEntry entry = new AudioAlbumEntry();
            entry.audios = new ArrayList<>();
            entry.audios.add(audio);
            entry.id = "" + System.currentTimeMillis();
            MyApplication.putTransfer("audio_track_list", entry);
            Intent intent = new Intent(getContext(), MusicActivity.class);
            // The title extra is a fixed string, not taken from the song.
            intent.putExtra("audio_track_title", "我的DIY");
            intent.putExtra("player_to_play_position", 0); // the one song of the list
            getContext().startActivity(intent);
        }
    };

    public void setLastOnClick(OnSongClickListener listener){
        this.lastClickListener = listener;
    }

    public View.OnFocusChangeListener deleteFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Focusing the second part swaps the delete icon to its focused drawable and moves the
            // highlight onto that part with moveToView.
            if(hasFocus){
                deleteIcon.setBackgroundResource(R.drawable.delete_text);
                activity.getContentView().setVisibility(View.VISIBLE);
                activity.getContentView().moveToView(v);
            }else{
                // If focus went back to the song part, the row stays lit and visible. Only when
                // focus has left both parts do the texts turn grey and the second part hide
                // itself. The delete icon is reset in both cases.
                if(!songRelative.hasFocus()){
                    nameText.setTextColor(Color.parseColor("#a2a2a2"));
                    singerText.setTextColor(Color.parseColor("#a2a2a2"));
                    numberText.setTextColor(Color.parseColor("#a2a2a2"));
                    v.setVisibility(View.GONE);
                    playIcon.setVisibility(View.INVISIBLE);
                }
                deleteIcon.setBackgroundResource(R.drawable.recent_delete);
            }
        }
    };

    public View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Focusing the song part lights the texts and shows the play icon. It also reveals the
            // second part, since a GONE view cannot take focus and right could not reach it.
            if(hasFocus){
                activity.getContentView().setVisibility(View.VISIBLE);
                playIcon.setVisibility(View.VISIBLE);
                activity.getContentView().highlightRect(MyApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.mian_view_left), v);
                nameText.setTextColor(Color.parseColor("#fafafa"));
                singerText.setTextColor(Color.parseColor("#fafafa"));
                numberText.setTextColor(Color.parseColor("#fafafa"));
                playRelative.setVisibility(View.VISIBLE);
            }else{
                // When focus moves into the second part, the row stays lit. When focus leaves both
                // parts, the row turns grey and the second part is hidden again.
                if( !playRelative.hasFocus()){
                    nameText.setTextColor(Color.parseColor("#a2a2a2"));
                    singerText.setTextColor(Color.parseColor("#a2a2a2"));
                    numberText.setTextColor(Color.parseColor("#a2a2a2"));
                    playRelative.setVisibility(View.GONE);
                    playIcon.setVisibility(View.INVISIBLE);
                }
            }
        }
    };


    public void bind(int index, AudioAlbumEntry.Audio audio, boolean selected, View focusTarget) {
        // The hosting context must be an OftenListenSongActivity, or this cast throws.
        activity = (OftenListenSongActivity) getContext();
        position = index;
        this.focusTarget = focusTarget;
        this.selected = selected;
        this.audio = audio;
        // One-based, two-digit numbering: index 4 shows 05, and index 11 shows 12.
        if(index < 9){
            numberText.setText("0" + (index+1));
        }else{
            numberText.setText("" + (index+1));
        }
        numberText.setTypeface(MyApplication.getInstance().getCustomFont());
        nameText.setText(audio.SONG_NAME);
        singerText.setText(audio.SINGER_NAME);
        // Only the first row requests focus, 300 ms later on the main handler. This frame is not
        // focusable, so ViewGroup.requestFocus hands the request to a focusable descendant.
        if( 0 == index ){
            BaseActivity.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.getContentView().setVisibility(View.VISIBLE);
                    requestFocus();
                }
            },300);
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        boolean consumed = false;
        if( !activity.isBusy){
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        // Left is swallowed on the first page (index below pageSize), but only
                        // from the song part; from the second part, left may still move focus
                        // back. pageIndex takes this row's index on each left or right press.
                        consumed = position < SongBandPagerAdapter.pageSize && view.getId() != R.id.my_song_bang_relone;
                        activity.pageIndex = position;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        // Right is swallowed only from the second part, and only when selected is
                        // true. From the song part, right always lets the focus search run.
                        consumed = selected && view.getId() == R.id.my_song_bang_relone;
                        activity.pageIndex = position;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        // Up from a row whose index is a multiple of pageSize jumps to focusTarget
                        // and is consumed. Other rows use the default search.
                        if(position % SongBandPagerAdapter.pageSize == 0){
                            focusTarget.requestFocus();
                            consumed = true;
                        }
                    }
                    break;
            }

        }else{
            // every key is consumed while the activity is busy
            consumed = true;
        }
        return consumed;
    }

    /**
     * Callback for clicks on the row's second part, given the audio the row was bound to.
     */
    public interface OnSongClickListener{
        public void onSongClick(AudioAlbumEntry.Audio audio);
    }
}
