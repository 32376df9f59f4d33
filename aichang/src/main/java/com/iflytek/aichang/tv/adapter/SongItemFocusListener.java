package com.iflytek.aichang.tv.adapter;

import android.view.View;

/**
 * Told when an item of a horizontal list gains or loses the focus.
 */
public interface SongItemFocusListener {
    void onSongFocusChanged(View view, int position, boolean focused);
}
