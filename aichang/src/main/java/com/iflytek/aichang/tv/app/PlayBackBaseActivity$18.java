/*
 * Cancelling the loading dialog finishes the activity, so backing out while loading leaves the
 * playback screen.
 */
package com.iflytek.aichang.tv.app;

import com.iflytek.aichang.tv.widget.LoadingCancelListener;

class PlayBackBaseActivity$18 implements LoadingCancelListener {
	final PlayBackBaseActivity activity;

	PlayBackBaseActivity$18(PlayBackBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel() {
		activity.finish();
	}
}
