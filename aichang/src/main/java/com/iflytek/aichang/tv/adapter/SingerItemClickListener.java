package com.iflytek.aichang.tv.adapter;

import android.view.View;

/**
 * Told when a singer of SingerListAdapter is clicked.
 */
public interface SingerItemClickListener {
    void onSingerClick(View view, int position);
}
