/*
 * Shows the current time as HH:mm, the date and the weekday in three text views. The views are
 * filled once when the view is created and again on each resume. While the fragment is resumed, a
 * TimeReceiver registered for time-tick and date-change broadcasts keeps the clock and date
 * current. The receiver is registered in onResume and unregistered in onPause, so the two calls
 * always come in pairs.
 */
package com.iflytek.aichang.tv.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.aichang.tv.IdRes;
import com.iflytek.aichang.tv.LayoutRes;
import com.iflytek.aichang.util.ImageUrls;

public class TimeFragment extends BaseFragment {
	
	/**
	 * Left package-private because TimeReceiver writes timeView and dateView directly.
	 */
	TextView timeView;
	TextView dateView;
	private TextView weeklyView;
	
	/**
	 * A single receiver per fragment, so the object unregistered in onPause is the same one
	 * registered in onResume.
	 */
	BroadcastReceiver timeReceiver = new TimeReceiver(TimeFragment.this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		
		View view = inflater.inflate(LayoutRes.fragment_datatime, null);
		
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		timeView = (TextView) view.findViewById(IdRes.tv_cur_time);
		weeklyView = (TextView) view.findViewById(IdRes.tv_cur_weekly);
		dateView = (TextView) view.findViewById(IdRes.tv_cur_date);
		
		// Fill the views at once; otherwise they stay blank until the first tick, which can be up
		// to a minute away.
		refreshTimeViews();
	}

	private void refreshTimeViews() {
		timeView.setText(android.text.format.DateFormat.format("HH:mm", System.currentTimeMillis()));
		dateView.setText(ImageUrls.formatDate(getActivity()));
		weeklyView.setText(ImageUrls.formatWeekday(getActivity()));
	}

	@Override
	public void onResume() {
		// Broadcasts are missed while paused, so the views are brought up to date before listening
		// again.
		refreshTimeViews();
		IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_DATE_CHANGED);
		getActivity().registerReceiver(timeReceiver, filter);
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unregistering a receiver that is not registered throws IllegalArgumentException, so this
		// relies on the registration made in onResume.
		getActivity().unregisterReceiver(timeReceiver);
	}

}
