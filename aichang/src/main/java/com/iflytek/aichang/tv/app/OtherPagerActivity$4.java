/*
 * Handles a network error on the follow request: clears followRequest so releaseServices will post
 * again, and asks the user to retry.
 */
package com.iflytek.aichang.tv.app;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.iflytek.utils.common.ToastUtil;

class OtherPagerActivity$4 implements Response.ErrorListener {
    final OtherPagerActivity activity;

    OtherPagerActivity$4(OtherPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.activity.followRequest = null;
        ToastUtil.show("网络不给力，关注失败了，请重试");
    }
}
