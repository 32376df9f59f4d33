/*
 * Callback set on the danmaku view in initDanmaku: the no-argument a() calls danmakuView.h(),
 * while a(e) does nothing with its argument.
 */
package com.iflytek.aichang.tv.app;

import master.flame.danmaku.a.t;
import master.flame.danmaku.b.a.e;

class PlayBackBaseActivity$6 implements t {
	final PlayBackBaseActivity activity;

	PlayBackBaseActivity$6(PlayBackBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(e parser) {

	}

	@Override
	public void a() {
		activity.danmakuView.h();
	}
}
