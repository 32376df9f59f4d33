/*
 * Handles the user-info answer requested by loadUserInfo: a valid result replaces the activity's
 * userInfo, fills the age line and redraws the counts and follow label through
 * initBackgroundTasks.
 */
package com.iflytek.aichang.tv.app;

import com.android.volley.Response;
import com.iflytek.aichang.tv.http.entity.response.GetUserInfoResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;
import com.iflytek.utils.common.DateUtils;
import com.iflytek.utils.string.StringUtils2;

class OtherPagerActivity$7 implements Response.Listener<ResponseEntity<GetUserInfoResult>> {
    final OtherPagerActivity activity;

    OtherPagerActivity$7(OtherPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ResponseEntity<GetUserInfoResult> response) {
        onUserInfoLoaded(response);
    }

    public void onUserInfoLoaded(ResponseEntity<GetUserInfoResult> response) {
        // A failed, empty or ucid-less answer is dropped, so the page keeps the data built from
        // the intent extras.
        if (response.isSuccess() && response.Result != null && response.Result.userInfo != null && StringUtils2.isNotEmpty(response.Result.userInfo.getUcid())) {
            this.activity.userInfo = response.Result.userInfo;
            if (StringUtils2.isNotEmpty(this.activity.userInfo.birthday)) {
                // The birthday is a 14-digit yyyyMMddHHmmss string, and the age is measured
                // against the server's date from the response rather than the device clock.
                String age = String.valueOf(DateUtils.getAge(DateUtils.parse(this.activity.userInfo.birthday, "yyyyMMddHHmmss"), response.ServerDate));
                String birthday = DateUtils.format(DateUtils.parse(this.activity.userInfo.birthday, "yyyyMMddHHmmss"));
                this.activity.ageView.setText(age + "岁" + "   " + birthday);
            } else {
                this.activity.ageView.setText("未知");
            }
            this.activity.initBackgroundTasks();
        }
    }
}
