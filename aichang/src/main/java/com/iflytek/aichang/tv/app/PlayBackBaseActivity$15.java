/*
 * Forwards ResourceLoader progress to the loading dialog as text formatted by
 * ResourceLoader.formatProgress; showLoadingMessage drops it unless the dialog is showing.
 */
package com.iflytek.aichang.tv.app;

import com.iflytek.aichang.util.ProgressListener;
import com.iflytek.aichang.util.ResourceLoader;

class PlayBackBaseActivity$15 implements ProgressListener {
	final PlayBackBaseActivity activity;

	PlayBackBaseActivity$15(PlayBackBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgress(float percent) {
		activity.showLoadingMessage(ResourceLoader.formatProgress(percent));
	}
}
