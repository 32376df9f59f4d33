/*
 * Handles a transport-level failure of the comments request. It clears commentsRequest so that
 * switching danmaku on again retries loadComments, and it shows a toast.
 */
package com.iflytek.aichang.tv.app;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.iflytek.utils.common.ToastUtil;

class PlayBackBaseActivity$14 implements Response.ErrorListener {
	final PlayBackBaseActivity activity;

	PlayBackBaseActivity$14(PlayBackBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.commentsRequest = null;
		ToastUtil.show("网络不给力，获取评论失败了，请重试");
	}
}
