package com.iflytek.aichang.tv.adapter;

import android.view.View;

/**
 * A user row of UserListAdapter took the focus.
 */
public interface OnUserSelectListener {
    void onItemSelected(View view, int position);
}
