/*
 * Click handler for the photos area: opens PhotoAlbumActivity for this user when photocount says
 * there are photos, otherwise shows a toast built from the user's display name.
 */
package com.iflytek.aichang.tv.app;

import android.content.Intent;
import android.view.View;

import com.iflytek.utils.common.ToastUtil;
import com.iflytek.utils.string.StringUtils2;

class OtherPagerActivity$2 implements View.OnClickListener {
    final OtherPagerActivity activity;

    OtherPagerActivity$2(OtherPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // An empty count or the exact text 0 means no photos; the return keeps the toast from
        // showing once the album has been started.
        if (!StringUtils2.isEmpty(this.activity.userInfo.photocount) && !"0".equals(this.activity.userInfo.photocount)) {
            Intent intent = new Intent(this.activity, PhotoAlbumActivity.class);
            intent.putExtra("targetucid", this.activity.userInfo.ucid);
            this.activity.startActivity(intent);
            return;
        }
        ToastUtil.show(this.activity.userInfo.getShowNickName() + "\u6ca1\u6709\u4e0a\u4f20\u56fe\u7247\u5462");
    }
}
