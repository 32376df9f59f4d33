/*
 * Receives the follow response through DefaultResponseDelivery, which calls onResponseSuccess or
 * onResponseFailed. Each casts the raw object and forwards it to a typed handler. Both handlers
 * clear followRequest, so followUser accepts the next click.
 */
package com.iflytek.aichang.tv.app;

import com.iflytek.aichang.tv.http.DefaultResponseDelivery;
import com.iflytek.aichang.tv.http.entity.response.NullResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;
import com.iflytek.aichang.util.ThirdPartyLog;
import com.iflytek.utils.common.ToastUtil;

class PlayBackBaseActivity$9 implements DefaultResponseDelivery.ResponseListener {
	final PlayBackBaseActivity activity;

	PlayBackBaseActivity$9(PlayBackBaseActivity activity) {
		this.activity = activity;
	}

	public void handleFollowSuccess(ResponseEntity<NullResult> response) {
		activity.followRequest = null;
		// Moves the status to its followed pair, the reverse of the unfollow handler: 0 becomes 1
		// and 2 becomes 3. Any other value is kept, though the button still switches to the
		// followed label and the report and toast still fire.
		if ("0".equals(activity.userInfo.friendstatus)) {
			activity.userInfo.friendstatus = "1";
		} else if ("2".equals(activity.userInfo.friendstatus)) {
			activity.userInfo.friendstatus = "3";
		}
		activity.followButton.setText("已关注");
		ThirdPartyLog.getInstance().reportAttention(activity.userInfo);
		ToastUtil.show("该用户已加入到“我的关注”列表");
	}

	public void handleFollowFailure(ResponseEntity<NullResult> errorResponse) {
		activity.followRequest = null;
		ToastUtil.show("乐乐有点忙，关注失败了，请重试");
	}

	@Override
	public void onResponseFailed(Object errorResponse) {
		handleFollowFailure((ResponseEntity<NullResult>) errorResponse);
	}

	@Override
	public void onResponseSuccess(Object response) {
		handleFollowSuccess((ResponseEntity<NullResult>) response);
	}
}
