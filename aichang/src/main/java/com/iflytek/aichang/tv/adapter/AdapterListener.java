package com.iflytek.aichang.tv.adapter;

/**
 * Asked by PlayListAdapter to put the focus back into the list after a row it held went away.
 */
public interface AdapterListener {
    void onFocusRequest();
}
