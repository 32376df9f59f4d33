/*
 * Drives the two timers on the activity's timerHandler. Code 0 refreshes the progress bar and
 * posts itself again after 500 ms, but only while getLifecycleState() returns 3, so the loop stops
 * by itself otherwise. Code 1 slides out whichever of the operate bar and uploader panel is
 * visible; hideControlsSoon and hideHandlerScheduled post it.
 */
package com.iflytek.aichang.tv.app;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class PlayBackBaseActivity$17 implements Handler.Callback {
	final PlayBackBaseActivity activity;

	PlayBackBaseActivity$17(PlayBackBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				activity.updateProgress();
				if (activity.getLifecycleState() == 3) {
					activity.timerHandler.sendEmptyMessageDelayed(0, 500);
				}
				break;
			case 1:
				if (activity.operateBar.getVisibility() == View.VISIBLE) {
					activity.operateBar.setVisibility(View.GONE);
					activity.operateBar.startAnimation(activity.slideOutBottomAnim);
				}
				if (activity.coverUserView.getVisibility() == View.VISIBLE) {
					activity.coverUserView.setVisibility(View.GONE);
					activity.coverUserView.startAnimation(activity.slideOutLeftAnim);
				}
				break;
		}
		return false;
	}
}
