/*
 * On each user selection, reschedules the highlight refresh and sets the paging arrows to match
 * where the selected position sits in the list.
 */
package com.iflytek.aichang.tv.app.fragment;

import android.view.View;

import com.iflytek.aichang.tv.adapter.OnUserSelectListener;
import com.iflytek.utils.common.DelayUtils;

class MobileLoginFragment$4 implements OnUserSelectListener {
    final MobileLoginFragment outer;

    MobileLoginFragment$4(MobileLoginFragment mobilelogin) {
        outer = mobilelogin;
    }

    @Override
    public void onItemSelected(View view, int i) {
        // Only while the list is idle; removing before posting leaves at most one refresh pending
        // from this path.
        if (outer.userRecyclerView.getScrollState() == 0) {
            DelayUtils.removeCallbacks(outer.highlightRunnable);
            DelayUtils.postDelayed(100L, outer.highlightRunnable);
        }
        // With 3 or fewer users the arrows keep the hidden state set by updateLayout. Example with
        // 5 users: position 0 hides the left arrow, position 4 hides the right, and positions 1 to
        // 3 show both.
        if (outer.adapter.getItemCount() > 3) {
            if (i == 0) {
                outer.leftArrow.setVisibility(View.INVISIBLE);
                outer.rightArrow.setVisibility(View.VISIBLE);
            } else if (i == -1 + outer.adapter.getItemCount()) {
                outer.leftArrow.setVisibility(View.VISIBLE);
                outer.rightArrow.setVisibility(View.INVISIBLE);
            } else {
                outer.leftArrow.setVisibility(View.VISIBLE);
                outer.rightArrow.setVisibility(View.VISIBLE);
            }
        }
    }
}
