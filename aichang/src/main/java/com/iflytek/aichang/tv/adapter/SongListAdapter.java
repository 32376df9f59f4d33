/*
 * Adapts a list of SongResourceEntity rows filled page by page through setData or addSongs, in a
 * NORMAL or MINI look fixed at construction. Each bind checks whether the song is in the
 * AppDataManager queue and shows or hides the "already ordered" flag. setData does not notify the
 * list, so the caller must call notifyDataSetChanged afterwards.
 */
package com.iflytek.aichang.tv.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.aichang.tv.R;
import com.iflytek.aichang.tv.componet.AppDataManager;
import com.iflytek.aichang.tv.model.SongResourceEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of songs, loaded page by page; a row shows its "ordered" flag while the song is in the queue.
 */
public class SongListAdapter extends BaseAdapter {
    private final Activity activity;
    private final ListStyle style;
    private final List<SongResourceEntity> songs = new ArrayList<SongResourceEntity>();
    /**
     * False by default, so the top list passed to setData is ignored unless setRecommend(true) was
     * called before that setData call.
     */
    private boolean recommend;

    public SongListAdapter(Activity activity) {
        this(activity, ListStyle.NORMAL);
    }

    public SongListAdapter(Activity activity, ListStyle style) {
        this.activity = activity;
        this.style = style;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    /**
     * A page that starts at 1 replaces the rows, and when recommending, the songs sung before (top)
     * come first; a later page is appended.
     */
    public void setData(List<SongResourceEntity> list, int start, List<SongResourceEntity> top) {
        // For example, with recommend set, setData(page of 20, 1, top of 5) gives 25 rows with the
        // top songs first; setData(page of 20, 21, top) then appends 20 more to make 45, ignoring
        // top.
        if (start <= 1) {
            songs.clear();
            if (recommend && top != null) {
                songs.addAll(top);
            }
        }
        if (list != null) {
            songs.addAll(list);
        }
    }

    /**
     * A start of 1 or less still clears the rows first; it only never adds top songs.
     */
    public void addSongs(List<SongResourceEntity> list, int start) {
        setData(list, start, null);
    }

    /**
     * Returns null outside 0..size-1, which lets click handlers skip positions that no longer
     * exist.
     */
    public SongResourceEntity getSong(int position) {
        return position >= 0 && position < songs.size() ? songs.get(position) : null;
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Object getItem(int position) {
        return getSong(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.item_song, parent, false);
            // The smaller text is applied only when the row is inflated. Recycled rows from this
            // adapter already carry it, so it is never shrunk twice. For example, 32px becomes
            // 24px.
            if (style == ListStyle.MINI) {
                TextView name = (TextView) view.findViewById(R.id.tv_song_name);
                name.setTextSize(TypedValue.COMPLEX_UNIT_PX, name.getTextSize() * 3 / 4);
            }
        }
        // Reads the list without a range check; the list asks only for positions below getCount.
        SongResourceEntity song = songs.get(position);
        ((TextView) view.findViewById(R.id.tv_song_name)).setText(song.resourcename);
        ((TextView) view.findViewById(R.id.tv_singer_name)).setText(song.singername);
        // The flag is worked out again on every bind from the current queue, so it reflects queue
        // changes whenever the row is redrawn.
        boolean ordered = AppDataManager.getInstance().getSongList().contains(song);
        view.findViewById(R.id.already_point_flag).setVisibility(ordered ? View.VISIBLE : View.GONE);
        return view;
    }
}
