/*
 * Relays loading progress to the activity's dialog: message code 110 passes arg1 to
 * setLoadingProgress, and other codes are left unhandled.
 */
package com.iflytek.aichang.tv.app;

import android.os.Handler;
import android.os.Message;

class PlayBackBaseActivity$1 implements Handler.Callback {
	final PlayBackBaseActivity activity;

	PlayBackBaseActivity$1(PlayBackBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 110:
				activity.setLoadingProgress(msg.arg1);
				break;
		}
		return false;
	}
}
