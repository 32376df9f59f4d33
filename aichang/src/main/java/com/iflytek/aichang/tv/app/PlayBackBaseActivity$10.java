/*
 * Handles a transport-level failure of the follow request. It clears followRequest so the follow
 * button can post again, then shows a failure toast.
 */
package com.iflytek.aichang.tv.app;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.iflytek.utils.common.ToastUtil;

class PlayBackBaseActivity$10 implements Response.ErrorListener {
	final PlayBackBaseActivity activity;

	PlayBackBaseActivity$10(PlayBackBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.followRequest = null;
		ToastUtil.show("网络不给力，关注失败了，请重试");
	}
}
