/*
 * Binds tracks to RecyclerView rows for a TV screen, each row showing a two-digit number, the song
 * name and the singer. On focus a row turns white and shows its play icon, or turns grey and hides
 * it, and the change is then forwarded to the inherited itemFocusListener. LEFT key presses go to
 * keyListener. A click wraps the chosen track in a new AudioAlbumEntry, stores it with
 * MyApplication.putTransfer, logs an analytics event built by buildEventParams and opens
 * MusicActivity. Both binding and clicks read audios directly.
 */
package tv.pelbevex.migu.newappui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalritix.tv.sdk.pqa.MusicAgent;

import java.util.HashMap;
import java.util.List;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.views.recycler.TvListAdapter;
import tv.pelbevex.migu.playback.MusicActivity;
import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;

/**
 * This is a flat track list; clicking a row plays just that track in MusicActivity.
 */
public class TrackListAdapter extends TvListAdapter {
    private Context context;
    /**
     * This list is public and shared with callers, and getItemCount and bindTrack read it
     * directly, so a change to it shows only after the RecyclerView is notified.
     */
    public List<AudioAlbumEntry.Audio> audios;
    /**
     * Used only as the album_name value in the analytics parameters.
     */
    private String albumName;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTrackHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns TrackHolder.
        bindTrack((TrackHolder) holder,position);
    }

    public TrackListAdapter(Context context,List<AudioAlbumEntry.Audio> audios,String albumName) {
        this.context = context;
        this.albumName = albumName;
        this.audios = audios;
    }

    public TrackHolder createTrackHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false gives the row the RecyclerView's layout params without
        // attaching it; RecyclerView attaches it later.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_singer_information_iteam, parent, false);
        return new TrackHolder(view);
    }

    public void bindTrack(final TrackHolder holder, final int position) {
        // Numbers are always two digits: position 0 shows "01", 8 shows "09" and 9 shows "10".
        if (position < 9) {
            holder.index.setText("0" + (position + 1));
        } else {
            holder.index.setText("" + (position + 1));
        }
        holder.name.setText(audios.get(position).SONG_NAME);
        holder.singer.setText(audios.get(position).SINGER_NAME);
        MyApplication.getInstance();
        // The custom font is set again on each bind, so recycled rows keep the number style.
        holder.index.setTypeface(MyApplication.getCustomFont());
        // Listeners are rebound on each bind so that the captured position matches the row.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // -1 is opaque white. Unfocused rows go back to grey and hide the play icon.
                    holder.name.setTextColor(-1);
                    holder.singer.setTextColor(-1);
                    holder.index.setTextColor(-1);
                    holder.playIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.name.setTextColor(Color.parseColor("#a2a2a2"));
                    holder.singer.setTextColor(Color.parseColor("#a2a2a2"));
                    holder.index.setTextColor(Color.parseColor("#a2a2a2"));
                    holder.playIcon.setVisibility(View.INVISIBLE);
                }

                // This is forwarded after the row's own styling, and it is skipped when no focus
                // listener is set.
                if (itemFocusListener != null) {
                    itemFocusListener.onItemFocus(v, position, hasFocus);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A fresh entry holds only the clicked track. It is handed over through the
                // "audio_track_list" transfer key, not through the intent.
                final AudioAlbumEntry e = new AudioAlbumEntry();
                e.audios.add(audios.get(position));
                MyApplication.putTransfer("audio_track_list",e);
                Intent intent = new Intent(context,MusicActivity.class);
                // The screen title is a fixed string under the "audio_track_title" key, whatever
                // albumName holds.
                intent.putExtra("audio_track_title","歌手详情");
                // The analytics event is sent before the activity starts.
                MusicAgent.onEvent(context, "event_secondary_click",buildEventParams(albumName,audios.get(position).SONG_NAME));

                context.startActivity(intent);
            }
        });
        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    // Only LEFT presses are passed to keyListener; every other key returns false
                    // for default handling.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        if (keyListener != null) {
                           // The listener's result is returned, so it decides whether LEFT is
                           // consumed or focus moves as usual.
                           return keyListener.onKey(keyCode, keyEvent);
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Builds the parameters for the "event_secondary_click" event: the song name under
     * product_name and the album under album_name.
     */
    private HashMap<String, String> buildEventParams(String albumNmae, String songName) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("product_name", songName);
        hashMap.put("album_name", albumNmae);
        // Every track click is logged with the same event number.
        hashMap.put("event_num", "805");
        return hashMap;
    }

    @Override
    public int getItemCount() {
        // There is one row per track and no padding cells, so an empty list shows no rows.
        return audios.size();
    }


    public class TrackHolder extends RecyclerView.ViewHolder{
        /**
         * The four views are looked up once per inflated row, not on every bind.
         */
        private TextView index;
        private TextView name;
        private TextView singer;
        private ImageView playIcon;

        public TrackHolder(View itemView) {
            super(itemView);
            index = (TextView) itemView.findViewById(R.id.song_index);
            name = (TextView) itemView.findViewById(R.id.song_name);
            singer = (TextView) itemView.findViewById(R.id.fragment_mv_singer_name);
            playIcon = (ImageView) itemView.findViewById(R.id.song_play_ic);
        }
    }
}
