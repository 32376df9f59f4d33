/*
 * Danmaku context subclass created in initDanmaku; its overridden b() returns a new f instance
 * from createDanmakuConfig on every call.
 */
package com.iflytek.aichang.tv.app;

import master.flame.danmaku.b.a.a.f;
import master.flame.danmaku.b.a.k;
import master.flame.danmaku.b.b.a_2;

class PlayBackBaseActivity$5 extends a_2 {
	final PlayBackBaseActivity activity;

	PlayBackBaseActivity$5(PlayBackBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	protected k b() {
		return createDanmakuConfig();
	}

	protected f createDanmakuConfig() {
		return new f();
	}
}
