/*
 * Volley error listener for the fans request. It clears pendingRequest so loading can be retried,
 * shows a fixed message through showLoadMessage, and hides the spinner.
 */
package com.iflytek.aichang.tv.app.fragment;

import android.view.View;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.iflytek.aichang.tv.componet.OperationType;

class MyFriendsFragment$5 implements Response.ErrorListener {
    final MyFriendsFragment outer;

    MyFriendsFragment$5(MyFriendsFragment myfriendsfragment) {
        outer = myfriendsfragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        outer.pendingRequest = null;
        outer.showLoadMessage(OperationType.LOAD, "\u7F51\u7EDC\u9519\u8BEF");
        outer.loadingView.setVisibility(View.GONE);
    }

}
