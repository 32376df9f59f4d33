/*
 * Click handler for singer items. When an entity exists at the clicked position, it opens
 * SingerDetailActivity and passes that entity under the extra key "SingDetail"; a null entity is
 * ignored.
 */
package com.iflytek.aichang.tv.app;

import android.content.Intent;
import android.view.View;

import com.iflytek.aichang.tv.adapter.SingerItemClickListener;
import com.iflytek.aichang.tv.model.SingerEntity;

class ChooseSongActivity$9 implements SingerItemClickListener {
    final ChooseSongActivity activity;

    ChooseSongActivity$9(ChooseSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSingerClick(View view, int i) {
        SingerEntity singerentity = activity.singerAdapter.getItem(i);
        if (singerentity != null) {
            Intent intent = new Intent();
            intent.setClass(activity, SingerDetailActivity.class);
            intent.putExtra("SingDetail", singerentity);
            activity.startActivity(intent);
        }
    }
}
