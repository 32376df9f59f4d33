/*
 * Handles a transport-level failure of the song-resource request. It shows a server-busy toast and
 * clears songUrlRequest so requestSongUrl will post again.
 */
package com.iflytek.aichang.tv.app;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.iflytek.utils.common.ToastUtil;

class PlayBackBaseActivity$4 implements Response.ErrorListener {
	final PlayBackBaseActivity activity;

	PlayBackBaseActivity$4(PlayBackBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		ToastUtil.show("服务器忙，获取唱评资源信息失败");
		activity.songUrlRequest = null;
	}
}
