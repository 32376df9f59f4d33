/*
 * Click handler for the follow button, attached in bindCover. It ignores clicks while userInfo is
 * null and asks for login first when nobody is logged in. Otherwise it follows for status "0" or
 * "2" and unfollows for "1" or "3"; any other status does nothing.
 */
package com.iflytek.aichang.tv.app;

import android.view.View;

import com.iflytek.aichang.tv.controller.PlayQueueManager;

class PlayBackBaseActivity$7 implements View.OnClickListener {
	final PlayBackBaseActivity activity;

	PlayBackBaseActivity$7(PlayBackBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		if (activity.userInfo != null) {
			if (!PlayQueueManager.getInstance().isLoggedIn()) {
				activity.checkLoginThen();
			} else {
				if ("0".equals(activity.userInfo.friendstatus) || "2".equals(activity.userInfo.friendstatus)) {
					activity.followUser();
				} else if ("1".equals(activity.userInfo.friendstatus) || "3".equals(activity.userInfo.friendstatus)) {
					activity.unfollowUser();
				}
			}
		}
	}
}
