/*
 * Reacts to a failed Volley request by hiding the loading view, nulling pendingRequest and showing
 * a LOAD message, in the same steps that MyFriendsFragment$5 uses for loadFans.
 */
package com.iflytek.aichang.tv.app.fragment;

import android.view.View;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.iflytek.aichang.tv.componet.OperationType;

class MyFriendsFragment$7 implements Response.ErrorListener {
    final MyFriendsFragment outer;

    MyFriendsFragment$7(MyFriendsFragment myfriendsfragment) {
        outer = myfriendsfragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        outer.loadingView.setVisibility(View.GONE);
        // Nulling pendingRequest drops the reference to the request that just failed.
        outer.pendingRequest = null;
        outer.showLoadMessage(OperationType.LOAD, "\u7F51\u7EDC\u9519\u8BEF");
    }
}
