package com.iflytek.aichang.tv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.aichang.tv.R;
import com.iflytek.aichang.tv.componet.AppDataManager;
import com.iflytek.aichang.tv.model.SongEntity;

import java.util.List;

/**
 * The queue of ordered songs. Each row offers two actions, move to top and delete; the selected
 * row marks the one that a click runs.
 */
public class PlayListAdapter extends BaseAdapter {
    /**
     * The song of the selected row, shared by every queue list; null when none is selected.
     */
    public static SongEntity selectedItem;

    private final Context context;
    private boolean setTop = true;
    private AdapterListener adapterListener;

    public PlayListAdapter(Context context) {
        this.context = context;
    }

    public void setAdapterListener(AdapterListener listener) {
        this.adapterListener = listener;
    }

    private List<SongEntity> songs() {
        return AppDataManager.getInstance().getSongList();
    }

    @Override
    public int getCount() {
        return songs().size();
    }

    @Override
    public SongEntity getItem(int position) {
        List<SongEntity> songs = songs();
        return position >= 0 && position < songs.size() ? songs.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Selects the row and the action (move to top or delete) that a click on it runs.
     */
    public void selectItem(int position, boolean setTop) {
        selectedItem = getItem(position);
        this.setTop = setTop;
        notifyDataSetChanged();
    }

    /**
     * Moves the song of the row to the top of the queue.
     */
    public void clickItemSetTop(int position) {
        SongEntity song = getItem(position);
        if (song != null) {
            AppDataManager.getInstance().moveToTop(song);
        }
    }

    /**
     * Deletes the song of the row from the queue; when it was the last row, the list is asked to
     * take the focus back.
     */
    public void clickItem(int position) {
        SongEntity song = getItem(position);
        if (song == null) {
            return;
        }
        if (song == selectedItem) {
            selectedItem = null;
        }
        boolean wasLast = position == getCount() - 1;
        AppDataManager.getInstance().removeSong(song);
        if (wasLast && getCount() > 0 && adapterListener != null) {
            adapterListener.onFocusRequest();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_play_list, parent, false);
        }
        SongEntity song = getItem(position);
        ((TextView) view.findViewById(R.id.tv_song_name)).setText((position + 1) + ". " + song.resourcename);
        ((TextView) view.findViewById(R.id.tv_singer_name)).setText(song.singername);
        View top = view.findViewById(R.id.btn_set_top);
        View delete = view.findViewById(R.id.btn_delete);
        // The actions take the focus only in a list whose items can focus; elsewhere (the queue over
        // the singing screen) the list's own clicks and mode run them.
        boolean focusable = parent instanceof ListView && ((ListView) parent).getItemsCanFocus();
        top.setFocusable(focusable);
        delete.setFocusable(focusable);
        boolean selected = song == selectedItem;
        top.setSelected(selected && setTop);
        delete.setSelected(selected && !setTop);
        top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItemSetTop(position);
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem(position);
            }
        });
        View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && (getItem(position) != selectedItem || setTop != (v.getId() == R.id.btn_set_top))) {
                    selectItem(position, v.getId() == R.id.btn_set_top);
                }
            }
        };
        top.setOnFocusChangeListener(focusListener);
        delete.setOnFocusChangeListener(focusListener);
        return view;
    }
}
