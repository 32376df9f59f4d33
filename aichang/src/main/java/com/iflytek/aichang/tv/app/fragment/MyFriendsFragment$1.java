/*
 * Key listener for the friends grid that returns false for every key, leaving all key handling to
 * the grid's defaults.
 */
package com.iflytek.aichang.tv.app.fragment;

import android.view.KeyEvent;
import android.view.View;

class MyFriendsFragment$1 implements android.view.View.OnKeyListener {
    final MyFriendsFragment outer;

    MyFriendsFragment$1(MyFriendsFragment myfriendsfragment) {
        outer = myfriendsfragment;
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyevent) {
        return false;
    }

}
