/*
 * A row in a recent-song list hosted by a MySongBandActivity, with two focusable parts. Clicking
 * the song part plays that song alone in MusicActivity, and clicking the second part hands the
 * audio to the setLastOnClick listener. bind only fills the number, name and singer texts and
 * stores the index, audio, selected flag and activity; it does not request focus for the first
 * row. The two focus listeners share the row colors and the second part's visibility. The key
 * handler sends up on page-leading rows to the activity's selectTab.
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
import tv.pelbevex.migu.newappui.activities.MySongBandActivity;
import tv.pelbevex.migu.newappui.adapter.SongBandPagerAdapter2;
import tv.pelbevex.migu.playback.MusicActivity;
import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;

public class RecentSongItemView extends FrameLayout implements View.OnKeyListener{

    private View rootView;
    private ImageView deleteIcon;
    private ImageView playIcon;
    /**
     * Song part of the row. Its focus reveals playRelative.
     */
    RelativeLayout songRelative;
    /**
     * Second part of the row, GONE until the song part gains focus.
     */
    RelativeLayout playRelative;
    private TextView nameText;
    private TextView singerText;
    private TextView numberText;
    /**
     * Set by bind. When true, a right press on the second part is consumed.
     */
    public boolean selected;
    private int position;
    private AudioAlbumEntry.Audio audio;
    private MySongBandActivity activity;
    private OnSongClickListener lastClickListener;
    public RecentSongItemView(Context context) {
        this(context, null);
    }

    public RecentSongItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecentSongItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void initViews(){
        // Inflating into this frame returns the frame itself, so rootView is this view.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_box_song_select_iteam, this);
        deleteIcon = (ImageView) rootView.findViewById(R.id.my_song_bang_iv);
        playIcon = (ImageView) rootView.findViewById(R.id.search_song_iteam_image_play);
        numberText = (TextView) rootView.findViewById(R.id.my_song_band_number_tv);
        nameText = (TextView) rootView.findViewById(R.id.my_song_band_name_tv);
        singerText = (TextView) rootView.findViewById(R.id.my_song_band_singername_tv);
        songRelative = (RelativeLayout) rootView.findViewById(R.id.my_song_bang_re);
        playRelative = (RelativeLayout) rootView.findViewById(R.id.my_song_bang_relone);
        songRelative.setOnFocusChangeListener(focusListener);
        songRelative.setOnClickListener(itemClickListener);
        songRelative.setOnKeyListener(this);
        playRelative.setOnKeyListener(this);
        playRelative.setOnFocusChangeListener(deleteFocusListener);
        // Clicks here rely on setLastOnClick having been called first.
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
            // A new single-song AudioAlbumEntry is built on each click, with the current time in
            // milliseconds, as text, as its id.
            AudioAlbumEntry entry = new AudioAlbumEntry();
            entry.audios = new ArrayList<>();
            entry.audios.add(audio);
            entry.id = "" + System.currentTimeMillis();
            MyApplication.putTransfer("audio_track_list", entry);
            // The list goes in as a transfer entry and the title as an intent extra, both
            // under fixed keys, before the player activity is started.
            Intent intent = new Intent(getContext(), MusicActivity.class);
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
            // Focusing the second part shows the focused delete drawable and moves the highlight
            // onto it with moveToView rather than highlightRect.
            if(hasFocus){
                deleteIcon.setBackgroundResource(R.drawable.delete_text);
                activity.getContentView().setVisibility(View.VISIBLE);
                activity.getContentView().moveToView(v);
            }else{
                // If focus returned to the song part, the texts stay lit and this part stays
                // shown. Otherwise the row turns grey and this part hides itself. The delete icon
                // drawable is reset either way.
                if( !songRelative.hasFocus()){
                    singerText.setTextColor(Color.parseColor("#a2a2a2"));
                    nameText.setTextColor(Color.parseColor("#a2a2a2"));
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
            // The second part is made visible on focus because a GONE view cannot be reached by
            // the right key.
            if(hasFocus){
                activity.getContentView().setVisibility(View.VISIBLE);
                activity.getContentView().highlightRect(MyApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.mian_view_left), v);
                singerText.setTextColor(Color.parseColor("#fafafa"));
                nameText.setTextColor(Color.parseColor("#fafafa"));
                numberText.setTextColor(Color.parseColor("#fafafa"));
                playIcon.setVisibility(View.VISIBLE);
                playRelative.setVisibility(VISIBLE);
            }else{
                // Leaving the song part for the second part keeps the row lit. Leaving it for
                // anywhere else greys the texts and hides the second part and play icon.
                if( !playRelative.hasFocus()){
                    singerText.setTextColor(Color.parseColor("#a2a2a2"));
                    nameText.setTextColor(Color.parseColor("#a2a2a2"));
                    numberText.setTextColor(Color.parseColor("#a2a2a2"));
                    playRelative.setVisibility(GONE);
                    playIcon.setVisibility(View.INVISIBLE);
                }
            }
        }
    };


    public void bind(int index, AudioAlbumEntry.Audio audio, boolean selected) {
        // The hosting context must be a MySongBandActivity, or this cast throws.
        activity = (MySongBandActivity) getContext();
        this.selected = selected;
        position = index;
        this.audio = audio;
        // One-based numbering with two-digit padding below ten: index 0 shows 01, and index 99
        // shows 100.
        if(index < 9){
            numberText.setText("0" + (index+1));
        }else{
            numberText.setText("" + (index+1));
        }
        numberText.setTypeface(MyApplication.getInstance().getCustomFont());
        nameText.setText(audio.SONG_NAME);
        singerText.setText(audio.SINGER_NAME);
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        boolean consumed = false;
        if(!activity.isBusy){
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        // Left is swallowed for indices below SongBandPagerAdapter2.pageSize, but
                        // not from the second part. pageIndex is updated on every left or right
                        // press.
                        consumed = position < SongBandPagerAdapter2.pageSize && view.getId() != R.id.my_song_bang_relone;
                        activity.pageIndex = position;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        // Right is consumed only from the second part while selected is true.
                        consumed = selected && view.getId() == R.id.my_song_bang_relone;
                        activity.pageIndex = position;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        // Rows whose index is a multiple of pageSize send up to the activity's
                        // selectTab and consume the press.
                        if(position % SongBandPagerAdapter2.pageSize == 0){
                            activity.selectTab.requestFocus();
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
     * Callback for clicks on the second part, receiving the bound audio.
     */
    public interface OnSongClickListener{
        public void onSongClick(AudioAlbumEntry.Audio audio);
    }
}
