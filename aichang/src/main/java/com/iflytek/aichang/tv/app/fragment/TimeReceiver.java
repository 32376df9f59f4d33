/*
 * Receives the broadcasts TimeFragment registers for. A time tick rewrites the fragment's HH:mm
 * clock, a date change rewrites its date text, and any other action is ignored.
 */
package com.iflytek.aichang.tv.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;

import com.iflytek.aichang.util.ImageUrls;

class TimeReceiver extends BroadcastReceiver {
	final TimeFragment fragment;

	TimeReceiver(TimeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The time comes from the system clock at the moment of receipt, not from the intent.
		long when = System.currentTimeMillis();
		String action = intent.getAction();
		if (Intent.ACTION_TIME_TICK.equals(action)) {
			fragment.timeView.setText(DateFormat.format("HH:mm", when));
		} else if (Intent.ACTION_DATE_CHANGED.equals(action)) {
			fragment.dateView.setText(ImageUrls.formatDate(context));
		}
	}
}
