package com.iflytek.aichang.tv.app.fragment;

import android.view.View;

import com.a.a.ac;
import com.a.a.w;
import com.iflytek.aichang.tv.componet.OperationType;

class MyFriendsFragment$5 implements w {
    final MyFriendsFragment outer;

    MyFriendsFragment$5(MyFriendsFragment myfriendsfragment) {
        outer = myfriendsfragment;
    }

    @Override
    public void onErrorResponse(ac error) {
        // Transport failure for loadFans. Clear the guard so a later call can retry, then hide the
        // spinner.
        outer.pendingRequest = null;
        outer.showLoadMessage(OperationType.LOAD, "\u7F51\u7EDC\u9519\u8BEF");
        outer.loadingView.setVisibility(View.GONE);
    }

}
