/*
 * Shows one cover per song list ("column"), taken from a list given at construction. Each item
 * displays the column name and loads the column's tvbigpic picture through the shared ImageLoader.
 * The list is read on every call and must not be null.
 */
package com.iflytek.aichang.tv.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.aichang.tv.R;
import com.iflytek.aichang.tv.helper.ImageLoader;
import com.iflytek.aichang.tv.model.ColumnEntity;
import com.iflytek.aichang.util.ImageUrls;

import java.util.List;

/**
 * The covers of the song lists ("columns") in the cover flow: the list's big TV picture over its
 * name.
 */
public class CoverFlowAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<ColumnEntity> columns;

    public CoverFlowAdapter(Activity activity, List<ColumnEntity> columns) {
        this.activity = activity;
        this.columns = columns;
    }

    @Override
    public int getCount() {
        // Counts the caller's list directly; after changing that list the caller must call
        // notifyDataSetChanged so the flow picks it up.
        return columns.size();
    }

    @Override
    public Object getItem(int position) {
        return columns.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cover keeps its views; the name is reset here and a new image load is started
        // for the ImageView.
        View cover = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.item_cover_flow, parent, false);
        ColumnEntity column = columns.get(position);
        ((TextView) cover.findViewById(R.id.column_name)).setText(column.columnname);
        ImageView image = (ImageView) cover.findViewById(R.id.column_image);
        // The image path goes through ImageUrls.getFullUrl before loading. The other arguments are
        // passed through unchanged.
        ImageLoader.getInstance().loadImage(ImageUrls.getFullUrl(column.tvbigpic), image, null, 480, null);
        return cover;
    }
}
