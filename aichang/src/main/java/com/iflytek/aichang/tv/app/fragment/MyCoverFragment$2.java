/*
 * Opens playback for a clicked cover, looking it up by position in the cover adapter. Items whose
 * coverid StringUtils2 reports as empty are ignored and nothing happens.
 */
package com.iflytek.aichang.tv.app.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.iflytek.aichang.tv.app.ActivityJump;
import com.iflytek.utils.string.StringUtils2;

class MyCoverFragment$2 implements android.widget.AdapterView.OnItemClickListener {
    final MyCoverFragment outer;

    MyCoverFragment$2(MyCoverFragment mycoverfragment) {
        outer = mycoverfragment;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        if (StringUtils2.isNotEmpty(outer.coverAdapter.getCover(i).coverid)) {
            ActivityJump.startPlayBackAudioWithLog(outer.coverAdapter.getCover(i));
        }
    }
}
