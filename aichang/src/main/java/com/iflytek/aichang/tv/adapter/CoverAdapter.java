/*
 * Fills list rows from a CoverLoader, which holds the loaded covers. Counts and items are read
 * from the loader on each call, so the rows follow whatever it holds when the list redraws. Each
 * row shows "song - singer", the total score and the creation time, formatted again for display.
 */
package com.iflytek.aichang.tv.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.aichang.tv.R;
import com.iflytek.aichang.tv.componet.CoverLoader;
import com.iflytek.aichang.tv.model.CoverEntity;
import com.iflytek.utils.common.DateUtils;

/**
 * Rows of the covers a CoverLoader has loaded: song and singer, score and the day it was sung.
 */
public class CoverAdapter extends BaseAdapter {
    private final Activity activity;
    private final CoverLoader coverLoader;

    public CoverAdapter(Activity activity, CoverLoader coverLoader) {
        this.activity = activity;
        this.coverLoader = coverLoader;
    }

    /**
     * Passes the position to the loader as is; any range check is the loader's business.
     */
    public CoverEntity getCover(int position) {
        return coverLoader.getCover(position);
    }

    @Override
    public int getCount() {
        // Passes null to the loader's count. With no loader the list shows no rows.
        return coverLoader == null ? 0 : coverLoader.getCount(null);
    }

    @Override
    public Object getItem(int position) {
        return getCover(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list offers one. Every field is set again below, so no
        // text from the earlier cover is left behind.
        View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.item_cover, parent, false);
        // createdtime is parsed with the pattern yyyyMMddHHmmss and then handed to
        // DateUtils.format for display.
        CoverEntity cover = getCover(position);
        ((TextView) row.findViewById(R.id.cover_song_name)).setText(cover.resourcename + " - " + cover.singername);
        ((TextView) row.findViewById(R.id.cover_score)).setText(cover.totalscore);
        ((TextView) row.findViewById(R.id.cover_date))
                .setText(DateUtils.format(DateUtils.parse(cover.createdtime, "yyyyMMddHHmmss")));
        return row;
    }
}
