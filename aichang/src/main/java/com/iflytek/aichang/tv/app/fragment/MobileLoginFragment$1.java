/*
 * Delays focus-highlight refreshes on the user list until scrolling stops, using the
 * highlightRunnable it shares with the outer object's item-selection listener.
 */
package com.iflytek.aichang.tv.app.fragment;

import android.support.v7.widget.RecyclerView;

import com.iflytek.utils.common.DelayUtils;

class MobileLoginFragment$1 extends RecyclerView.OnScrollListener {
    final MobileLoginFragment outer;

    MobileLoginFragment$1(MobileLoginFragment mobilelogin) {
        super();
        outer = mobilelogin;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerview, int i) {
        // State 0 is RecyclerView.SCROLL_STATE_IDLE, so the refresh runs 100 ms after the list
        // comes to rest; dragging or settling cancels any refresh still pending.
        switch (i) {
            case 0:
                DelayUtils.postDelayed(100L, outer.highlightRunnable);
                break;

            default:
                DelayUtils.removeCallbacks(outer.highlightRunnable);
                break;
        }
    }
}
