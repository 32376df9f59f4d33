/*
 * Backs a RecyclerView of singers that the caller fills page by page through setData. Each holder
 * reports focus and click events to the two optional listeners, with the item's current adapter
 * position. setData does not notify the view, so the caller must call a notify method after it.
 */
package com.iflytek.aichang.tv.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.aichang.tv.R;
import com.iflytek.aichang.tv.helper.ImageLoader;
import com.iflytek.aichang.tv.model.SingerEntity;
import com.iflytek.aichang.util.ImageUrls;

import java.util.ArrayList;
import java.util.List;

/**
 * The horizontal list of singers, loaded page by page; items report focus and clicks by position.
 */
public class SingerListAdapter extends RecyclerView.Adapter<SingerListAdapter.SingerHolder> {
    private final Activity activity;
    private final List<SingerEntity> singers = new ArrayList<SingerEntity>();
    /**
     * Optional; when it is null, focus changes are ignored.
     */
    private SongItemFocusListener focusListener;
    private SingerItemClickListener clickListener;

    public SingerListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setOnItemFocusListener(SongItemFocusListener listener) {
        this.focusListener = listener;
    }

    public void setOnSingerClickListener(SingerItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * A page that starts at 1 replaces the items, the singers sung before (top) first; a later page
     * is appended.
     */
    public void setData(List<SingerEntity> list, int start, List<SingerEntity> top) {
        // For example, setData(page of 20, 1, top of 3) leaves 23 items with the top singers
        // first. A following setData(page of 20, 21, null) appends to reach 43. A start of 0 or
        // less is also treated as a first page.
        if (start <= 1) {
            singers.clear();
            if (top != null) {
                singers.addAll(top);
            }
        }
        // A null page adds nothing, but a first-page call has already cleared the list.
        if (list != null) {
            singers.addAll(list);
        }
    }

    /**
     * Returns null outside 0..size-1, including the -1 that getAdapterPosition can report to the
     * listeners.
     */
    public SingerEntity getItem(int position) {
        return position >= 0 && position < singers.size() ? singers.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return singers.size();
    }

    @Override
    public SingerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SingerHolder(activity.getLayoutInflater().inflate(R.layout.item_singer, parent, false));
    }

    @Override
    public void onBindViewHolder(SingerHolder holder, int position) {
        // Reads the list directly, so the position must be in range; RecyclerView binds only
        // positions below getItemCount.
        SingerEntity singer = singers.get(position);
        holder.name.setText(singer.singername);
        // The placeholder is reset before loading so that a recycled holder does not show the
        // previous singer's picture.
        holder.image.setImageResource(R.drawable.avator);
        ImageLoader.getInstance().loadImage(ImageUrls.getFullUrl(singer.avatar), holder.image, null, 100, null);
    }

    class SingerHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener, View.OnClickListener {
        final ImageView image;
        final TextView name;

        SingerHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_img);
            name = (TextView) itemView.findViewById(R.id.tv_singer_name);
            // The listeners are attached once per holder. Because the position is read when the
            // event happens, a recycled holder reports its current item, not the one it was
            // created for.
            itemView.setOnFocusChangeListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (focusListener != null) {
                // getAdapterPosition may be RecyclerView.NO_POSITION (-1) while the data is
                // changing; listeners should check it, for example through getItem, which returns
                // null for -1.
                focusListener.onSongFocusChanged(v, getAdapterPosition(), hasFocus);
            }
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onSingerClick(v, getAdapterPosition());
            }
        }
    }
}
