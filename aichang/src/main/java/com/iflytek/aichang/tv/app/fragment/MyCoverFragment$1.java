/*
 * Key listener for the cover list that returns false for every key, so all key events fall through
 * to the list's default handling.
 */
package com.iflytek.aichang.tv.app.fragment;

import android.view.KeyEvent;
import android.view.View;

class MyCoverFragment$1 implements android.view.View.OnKeyListener {
    final MyCoverFragment outer;

    MyCoverFragment$1(MyCoverFragment mycoverfragment) {
        outer = mycoverfragment;
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyevent) {
        return false;
    }
}
