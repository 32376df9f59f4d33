/*
 * Records the grid selection, moves the highlight, and pages in more users near the end of the
 * list. A load starts when the index is not 0, lies within the last 19 items, and the server total
 * exceeds what is held. With 40 held and a total of 100, index 21 loads and index 20 does not.
 * type picks friends ("1") or fans ("2"), and pendingRequest stops duplicate loads.
 */
package com.iflytek.aichang.tv.app.fragment;

import android.view.View;
import android.widget.AdapterView;

class MyFriendsFragment$2 implements android.widget.AdapterView.OnItemSelectedListener {
    final MyFriendsFragment outer;

    MyFriendsFragment$2(MyFriendsFragment myfriendsfragment) {
        outer = myfriendsfragment;
    }

    @Override
    public void onItemSelected(AdapterView adapterview, View view, int i, long l) {
        outer.selectedPosition = i;
        if (outer.friendsGrid.hasFocusable()) {
            outer.focusController.highlight(i, view);
        }
        if (i != 0 && i > outer.friends.size() - 20 && outer.totalCount > outer.friends.size()) {
            if ("1".equals(outer.type)) {
                outer.loadFriends();
            } else if ("2".equals(outer.type)) {
                outer.loadFans();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView adapterview) {
    }

}
