/*
 * Shows a toast when the microphone is plugged in or unplugged, based on two broadcast actions. A
 * single shared instance is registered and unregistered through the static methods, so both calls
 * act on the same object.
 */
package com.iflytek.aichang.tv.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.iflytek.config.FeatureConfig;
import com.iflytek.log.AppLogger;
import com.iflytek.utils.common.ToastUtil;
import com.iflytek.utils.string.StringUtils2;

public class MicphoneReceiver extends BroadcastReceiver {

	public static final String ACTION_MICPHONE_PLUG_IN = "com.cmcc.intent.action.MICPHONE_PLUG_IN";
	public static final String ACTION_MICPHONE_UNPLUG = "com.cmcc.intent.action.MICPHONE_UNPLUG";
	
	/**
	 * Created lazily on the first register call and reused afterwards.
	 */
	private static MicphoneReceiver instance = null;
	
	public static IntentFilter getIntentFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(MicphoneReceiver.ACTION_MICPHONE_PLUG_IN);
		filter.addAction(MicphoneReceiver.ACTION_MICPHONE_UNPLUG);

		return filter;
	}

	public static void register(Context context) {
		if (instance == null) {
			instance = new MicphoneReceiver();
		}

		// Registration failures of any kind are swallowed, so a failed register gives no sign to
		// the caller.
		try {
			context.registerReceiver(instance, MicphoneReceiver.getIntentFilter());
		} catch (Throwable e) {

		}
	}

	public static void unregister(Context context) {
		try {
			// If register was never called, or the receiver is not registered, the resulting
			// exception is swallowed.
			context.unregisterReceiver(instance);
		} catch (Exception e) {

		}
	}

	@Override
	public void onReceive(Context paramContext, Intent paramIntent) {
		String action = paramIntent.getAction();
		AppLogger.getInstance().log("BroadcastReceiver: " + action);
		
		// FeatureConfig.init runs on every broadcast, before the toast is chosen, whatever the
		// action.
		FeatureConfig.init();
		
		if (StringUtils2.isEqual(action, ACTION_MICPHONE_PLUG_IN)) {
			ToastUtil.show("麦克风已插入");
		} else if (StringUtils2.isEqual(action, ACTION_MICPHONE_UNPLUG)) {
			ToastUtil.show("麦克风已拔出");
		} 
		
	}

}
