package com.iflytek.aichang.tv.adapter;

import android.view.View;

import com.iflytek.aichang.tv.model.AccessUserInfo;

/**
 * A user row of UserListAdapter was clicked.
 */
public interface OnUserClickListener {
    void onItemClick(View view, int position, AccessUserInfo user);
}
