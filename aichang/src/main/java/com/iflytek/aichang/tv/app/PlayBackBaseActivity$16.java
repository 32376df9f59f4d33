package com.iflytek.aichang.tv.app;

import com.iflytek.utils.common.ToastUtil;

class PlayBackBaseActivity$16 implements Runnable {
	final PlayBackBaseActivity activity;

	PlayBackBaseActivity$16(PlayBackBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Posted through runOnUiThread by onServerBusy, so it runs on the UI thread.
		ToastUtil.show("乐乐有点忙，请稍后再试");
	}
}
