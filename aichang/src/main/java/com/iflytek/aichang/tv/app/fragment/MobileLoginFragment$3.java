/*
 * Forwards a click on a user item to the host activity's IUserSelect callback, passing only the
 * clicked AccessUserInfo; the view and position are not used.
 */
package com.iflytek.aichang.tv.app.fragment;

import android.view.View;

import com.iflytek.aichang.tv.adapter.OnUserClickListener;
import com.iflytek.aichang.tv.model.AccessUserInfo;

class MobileLoginFragment$3 implements OnUserClickListener {
    final MobileLoginFragment outer;

    MobileLoginFragment$3(MobileLoginFragment mobilelogin) {
        outer = mobilelogin;
    }

    @Override
    public void onItemClick(View view, int i, AccessUserInfo accessuserinfo) {
        outer.userSelectListener.onUserSelected(accessuserinfo);
    }
}
