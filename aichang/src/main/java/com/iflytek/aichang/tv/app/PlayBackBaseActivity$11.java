/*
 * Receives the unfollow response through DefaultResponseDelivery, which calls onResponseSuccess or
 * onResponseFailed. Each casts the raw object and forwards it to a typed handler. Both handlers
 * clear unfollowRequest, so unfollowUser accepts the next click.
 */
package com.iflytek.aichang.tv.app;

import com.iflytek.aichang.tv.http.DefaultResponseDelivery;
import com.iflytek.aichang.tv.http.entity.response.NullResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;
import com.iflytek.aichang.util.ThirdPartyLog;
import com.iflytek.utils.common.ToastUtil;

class PlayBackBaseActivity$11 implements DefaultResponseDelivery.ResponseListener {
	final PlayBackBaseActivity activity;

	PlayBackBaseActivity$11(PlayBackBaseActivity activity) {
		this.activity = activity;
	}

	public void handleUnfollowSuccess(ResponseEntity<NullResult> response) {
		activity.unfollowRequest = null;
		// Moves the follow status back to its unfollowed pair, the reverse of the follow handler:
		// 3 becomes 2 and 1 becomes 0. Any other value is kept, but the button text and toast
		// still change.
		if ("3".equals(activity.userInfo.friendstatus)) {
			activity.userInfo.friendstatus = "2";
		} else if ("1".equals(activity.userInfo.friendstatus)) {
			activity.userInfo.friendstatus = "0";
		}
		activity.followButton.setText("+关注");
		ThirdPartyLog.getInstance().reportCancelAttention(activity.userInfo);
		ToastUtil.show("已取消关注，从“我的关注”列表移除”");
	}

	public void handleUnfollowFailure(ResponseEntity<NullResult> errorResponse) {
		activity.unfollowRequest = null;
		ToastUtil.show("取消关注失败了，请重试");
	}

	@Override
	public void onResponseFailed(Object errorResponse) {
		handleUnfollowFailure((ResponseEntity<NullResult>) errorResponse);
	}

	@Override
	public void onResponseSuccess(Object response) {
		handleUnfollowSuccess((ResponseEntity<NullResult>) response);
	}
}
