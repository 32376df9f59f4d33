package com.iflytek.aichang.tv.app;

import com.a.a.ac;
import com.a.a.w;
import com.iflytek.utils.common.ToastUtil;

class PlayBackBaseActivity$10 implements w {
	final PlayBackBaseActivity activity;

	PlayBackBaseActivity$10(PlayBackBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(ac error) {
		// Clearing the request lets a follow be retried after an error.
		activity.followRequest = null;
		ToastUtil.show("网络不给力，关注失败了，请重试");
	}
}
