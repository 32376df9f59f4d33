/*
 * Records the selected cover and keeps the highlight on it. Each selection whose index is a
 * multiple of 6 (0, 6, 12 and so on) calls requestData again: selecting 12 sends a request,
 * selecting 13 does not. The highlight moves only while the list can take focus.
 */
package com.iflytek.aichang.tv.app.fragment;

import android.view.View;
import android.widget.AdapterView;

class MyCoverFragment$5 implements android.widget.AdapterView.OnItemSelectedListener {
    final MyCoverFragment outer;

    MyCoverFragment$5(MyCoverFragment mycoverfragment) {
        outer = mycoverfragment;
    }

    @Override
    public void onItemSelected(AdapterView adapterview, View view, int i, long l) {
        outer.selectedIndex = i;
        if (outer.selectedIndex % 6 == 0) {
            outer.requestData();
        }
        if (outer.coverList.hasFocusable()) {
            outer.focusController.focusOn(i);
        }
    }

    @Override
    public void onNothingSelected(AdapterView adapterview) {
    }

}
