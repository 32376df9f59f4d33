/*
 * Receives the answer to the unfollow request that uploadCovers in OtherPagerActivity posts, and
 * sends each outcome to its own handler. Both handlers first clear the activity's unfollowRequest,
 * which is what lets uploadCovers post again. On success, the shared userInfo, follow button and
 * fan count are changed in place on the activity.
 */
package com.iflytek.aichang.tv.app;

import com.iflytek.aichang.tv.http.DefaultResponseDelivery;
import com.iflytek.aichang.tv.http.entity.response.NullResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;
import com.iflytek.aichang.util.ThirdPartyLog;
import com.iflytek.utils.common.ToastUtil;
import com.iflytek.utils.lang.NumberUtil;

class OtherPagerActivity$5 implements DefaultResponseDelivery.ResponseListener<ResponseEntity<NullResult>> {
    final OtherPagerActivity activity;

    OtherPagerActivity$5(OtherPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponseFailed(ResponseEntity<NullResult> error) {
        onUnfollowFailed(error);
    }

    @Override
    public void onResponseSuccess(ResponseEntity<NullResult> result) {
        onUnfollowSuccess(result);
    }

    /**
     * Clears unfollowRequest, then moves status 3 to 2 and 1 to 0. The shown fan count drops by
     * one but never below zero. For example, "5" becomes "4", while "0" or non-numeric text gives
     * "0".
     */
    public void onUnfollowSuccess(ResponseEntity<NullResult> nullResultResponseEntity) {
        this.activity.unfollowRequest = null;
        if ("3".equals(this.activity.userInfo.friendstatus)) {
            this.activity.userInfo.friendstatus = "2";
        } else if ("1".equals(this.activity.userInfo.friendstatus)) {
            this.activity.userInfo.friendstatus = "0";
        }
        // Reported after friendstatus changes, so the log receives the new status.
        ThirdPartyLog.getInstance().reportCancelAttention(this.activity.userInfo);
        // The same label that initBackgroundTasks shows for status 0 or 2.
        this.activity.followButton.setText("+关注");
        // The text is parsed twice with the same default of 0, once for the test and once for the
        // value.
        this.activity.fansCountView.setText(String.valueOf(NumberUtil.parseInt(this.activity.fansCountView.getText().toString(), 0) - 1 < 0 ? 0 : NumberUtil.parseInt(this.activity.fansCountView.getText().toString(), 0) - 1));
    }

    /**
     * Only clears the pending request; friendstatus and counts stay unchanged.
     */
    public void onUnfollowFailed(ResponseEntity<NullResult> nullResultResponseEntity) {
        this.activity.unfollowRequest = null;
        ToastUtil.show("取消关注失败了，请重试");
    }
}
