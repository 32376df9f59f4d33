/*
 * Click handler for song rows. It turns the clicked SongResourceEntity into a SongEntity and, when
 * PlayQueueManager can load a logged-in user, adds that user's ucid, head icon and nickname. It
 * then marks the row's ordered flag and passes the song to AppDataManager.orderSong.
 */
package com.iflytek.aichang.tv.app;

import android.view.View;
import android.widget.AdapterView;

import com.iflytek.aichang.tv.IdRes;
import com.iflytek.aichang.tv.componet.AppDataManager;
import com.iflytek.aichang.tv.controller.PlayQueueManager;
import com.iflytek.aichang.tv.model.AccessUserInfo;
import com.iflytek.aichang.tv.model.SongEntity;
import com.iflytek.aichang.tv.model.SongResourceEntity;

class ChooseSongActivity$7 implements AdapterView.OnItemClickListener {
    final ChooseSongActivity activity;

    ChooseSongActivity$7(ChooseSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        SongResourceEntity songresourceentity = activity.songAdapter.getSong(i);
        // A position for which getSong returns null does nothing.
        if (songresourceentity != null) {
            SongEntity songentity = new SongEntity(songresourceentity);
            AccessUserInfo accessuserinfo = new AccessUserInfo();
            if (PlayQueueManager.getInstance().loadLoginUser(accessuserinfo)) {
                songentity.ucid = accessuserinfo.getUcid();
                songentity.headIcon = accessuserinfo.getHeadIcon();
                songentity.nickName = accessuserinfo.getShowNickName();
            }
            // getChildAt takes the index among the visible rows
            view = activity.songListView.getChildAt(i - activity.songListView.getFirstVisiblePosition());
            // Example: position 12 with first visible position 10 is child 2. A row that has
            // scrolled off screen gives null, so no flag is shown, but the song is still ordered.
            if (view != null) {
                view = view.findViewById(IdRes.already_point_flag);
                if (view != null)
                    view.setVisibility(View.VISIBLE);
            }
            AppDataManager.getInstance().orderSong(songentity);
        }
    }
}
