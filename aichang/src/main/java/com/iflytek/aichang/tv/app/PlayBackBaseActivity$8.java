/*
 * Opens the uploader's page. When userInfo is set, it starts OtherPagerActivity with ucid, avatar
 * and nickname extras, the nickname coming from getShowNickName. Without userInfo, the click does
 * nothing.
 */
package com.iflytek.aichang.tv.app;

import android.content.Intent;
import android.view.View;

class PlayBackBaseActivity$8 implements View.OnClickListener {
	final PlayBackBaseActivity activity;

	PlayBackBaseActivity$8(PlayBackBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.userInfo != null) {
			Intent intent = new Intent(activity, OtherPagerActivity.class);
			intent.putExtra("ucid", activity.userInfo.ucid);
			intent.putExtra("avatar", activity.userInfo.headIcon);
			intent.putExtra("nickname", activity.userInfo.getShowNickName());
			activity.startActivity(intent);
		}
	}
}
