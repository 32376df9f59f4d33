/*
 * Opens OtherPagerActivity for the clicked user, passing the ucid, avatar and display nickname as
 * the "ucid", "avatar" and "nickname" extras. The position indexes the fragment's friends list
 * directly, and that list backs the grid's adapter. A null entry starts nothing and shows a fixed
 * toast instead.
 */
package com.iflytek.aichang.tv.app.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.iflytek.aichang.tv.app.OtherPagerActivity;
import com.iflytek.utils.common.ToastUtil;

class MyFriendsFragment$3 implements android.widget.AdapterView.OnItemClickListener {
    final MyFriendsFragment outer;

    MyFriendsFragment$3(MyFriendsFragment myfriendsfragment) {
        outer = myfriendsfragment;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        if (outer.friends.get(i) != null) {
            Intent intent = new Intent(outer.getActivity(), OtherPagerActivity.class);
            intent.putExtra("ucid", outer.friends.get(i).ucid);
            intent.putExtra("avatar", outer.friends.get(i).headIcon);
            intent.putExtra("nickname", outer.friends.get(i).getShowNickName());
            outer.getActivity().startActivity(intent);
        } else {
            ToastUtil.show("\u65E0\u6CD5\u83B7\u53D6\u5230Ta\u7684\u4FE1\u606F");
        }
    }
}
