/*
 * Handles a network error on the unfollow request: clears unfollowRequest so uploadCovers will
 * post again, and asks the user to retry.
 */
package com.iflytek.aichang.tv.app;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.iflytek.utils.common.ToastUtil;

class OtherPagerActivity$6 implements Response.ErrorListener {
    final OtherPagerActivity activity;

    OtherPagerActivity$6(OtherPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.activity.unfollowRequest = null;
        ToastUtil.show("网络不给力，取消关注失败了，请重试");
    }
}
