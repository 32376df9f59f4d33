/*
 * Receives the answer to the follow request posted by releaseServices and updates the page in
 * place without reloading. Both outcomes set followRequest back to null so another follow can be
 * posted.
 */
package com.iflytek.aichang.tv.app;

import com.iflytek.aichang.tv.http.DefaultResponseDelivery;
import com.iflytek.aichang.tv.http.entity.response.NullResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;
import com.iflytek.aichang.util.ThirdPartyLog;
import com.iflytek.utils.common.ToastUtil;
import com.iflytek.utils.lang.NumberUtil;

class OtherPagerActivity$3 implements DefaultResponseDelivery.ResponseListener<ResponseEntity<NullResult>> {
    final OtherPagerActivity activity;

    OtherPagerActivity$3(OtherPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponseFailed(ResponseEntity<NullResult> error) {
        onFollowFailed(error);
    }

    @Override
    public void onResponseSuccess(ResponseEntity<NullResult> result) {
        onFollowSuccess(result);
    }

    public void onFollowSuccess(ResponseEntity<NullResult> nullResultResponseEntity) {
        this.activity.followRequest = null;
        // A follow moves 0 to 1 and 2 to 3, which are the values initBackgroundTasks treats as
        // followed; any other value is left as it is.
        if ("0".equals(this.activity.userInfo.friendstatus)) {
            this.activity.userInfo.friendstatus = "1";
        } else if ("2".equals(this.activity.userInfo.friendstatus)) {
            this.activity.userInfo.friendstatus = "3";
        }
        ThirdPartyLog.getInstance().reportAttention(this.activity.userInfo);
        this.activity.followButton.setText("已关注");
        // Raises the shown fan count by one from the view's own text, e.g. text 12 becomes 13,
        // instead of asking the server again.
        this.activity.fansCountView.setText(String.valueOf(NumberUtil.parseInt(this.activity.fansCountView.getText().toString(), 0) + 1));
    }

    public void onFollowFailed(ResponseEntity<NullResult> nullResultResponseEntity) {
        this.activity.followRequest = null;
        ToastUtil.show("小蓝有点忙，关注失败了，请重试");
    }
}
