/*
 * Delivers fan-list pages requested by loadFans into the fragment's shared list and state.
 */
package com.iflytek.aichang.tv.app.fragment;

import android.view.View;

import com.iflytek.aichang.tv.componet.OperationType;
import com.iflytek.aichang.tv.http.DefaultResponseDelivery;
import com.iflytek.aichang.tv.http.entity.response.GetFriendResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;

class MyFriendsFragment$4 implements DefaultResponseDelivery.ResponseListener {
    final MyFriendsFragment outer;

    MyFriendsFragment$4(MyFriendsFragment myfriendsfragment) {
        outer = myfriendsfragment;
    }

    @Override
    public void onResponseFailed(Object responseentity) {
        showError((ResponseEntity) responseentity);
    }

    @Override
    public void onResponseSuccess(Object responseentity) {
        showFriends((ResponseEntity) responseentity);
    }

    /**
     * Failure clears pendingRequest so that a later selection or a later show can retry. It shows
     * the server message through showLoadMessage, which skips empty text, and hides the spinner.
     */
    public void showError(ResponseEntity<GetFriendResult> responseentity) {
        outer.pendingRequest = null;
        outer.showLoadMessage(OperationType.LOAD, responseentity.Message);
        outer.loadingView.setVisibility(View.GONE);
    }
    public void showFriends(ResponseEntity<GetFriendResult> responseentity) {
        outer.loadingView.setVisibility(View.GONE);
        // The server's Total replaces totalCount on every page, and the selection listener uses it
        // to decide whether to fetch more.
        outer.totalCount = responseentity.Result.Total;
        // Compared before the new page is appended. If the held count already meets Total,
        // pendingRequest stays set and later loadFans and loadFriends calls return false.
        if (outer.friends.size() < responseentity.Result.Total) {
            outer.pendingRequest = null;
        }
        // Appending to the same list the adapter was built on, then notifying, is what puts the
        // new page on screen.
        outer.friends.addAll(responseentity.Result.friendEntitys);
        outer.friendsAdapter.setServerDate(responseentity.ServerDate);
        outer.friendsAdapter.notifyDataSetChanged();
        // A total of zero shows the empty tip with the fans-specific text; any other total hides
        // it.
        if (outer.totalCount == 0) {
            outer.tipText.setText("还没有人关注你\n多分享自己的作品有利于吸引粉丝哦~");
            outer.emptyTipLayout.setVisibility(View.VISIBLE);
        } else {
            outer.emptyTipLayout.setVisibility(View.GONE);
        }
    }
}
