/*
 * Click handler for the follow area: a viewer who passes isLogin() gets a follow or unfollow
 * request chosen by friendstatus, and anyone else goes to checkLoginThen().
 */
package com.iflytek.aichang.tv.app;

import android.view.View;

import com.iflytek.aichang.tv.controller.PlayQueueManager;

class OtherPagerActivity$1 implements View.OnClickListener {
    final OtherPagerActivity activity;

    OtherPagerActivity$1(OtherPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (PlayQueueManager.getInstance().isLogin()) {
            // Statuses 0 and 2 post a follow and 1 and 3 post an unfollow; any other value, null
            // included, does nothing.
            if ("0".equals(this.activity.userInfo.friendstatus) || "2".equals(this.activity.userInfo.friendstatus)) {
                this.activity.releaseServices();
            } else if ("1".equals(this.activity.userInfo.friendstatus) || "3".equals(this.activity.userInfo.friendstatus)) {
                this.activity.uploadCovers();
            }
        } else {
            this.activity.checkLoginThen();
        }
    }
}
