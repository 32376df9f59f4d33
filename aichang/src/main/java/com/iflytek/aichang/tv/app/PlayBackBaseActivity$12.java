/*
 * Handles a transport-level failure of the unfollow request. It clears unfollowRequest so another
 * unfollow can be posted, then shows a failure toast.
 */
package com.iflytek.aichang.tv.app;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.iflytek.utils.common.ToastUtil;

class PlayBackBaseActivity$12 implements Response.ErrorListener {
	final PlayBackBaseActivity activity;

	PlayBackBaseActivity$12(PlayBackBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.unfollowRequest = null;
		ToastUtil.show("网络不给力，取消关注失败了，请重试");
	}
}
