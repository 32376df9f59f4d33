/*
 * Selection listener on the song list. It moves the focus highlight to the selected row, records
 * the position, and asks for the next 10 songs when the selection is near the loaded end. It then
 * tells the focus controller whether everything is loaded.
 */
package com.iflytek.aichang.tv.app;

import android.view.View;
import android.widget.AdapterView;

class ChooseSongActivity$8 implements AdapterView.OnItemSelectedListener {
    final ChooseSongActivity activity;

    ChooseSongActivity$8(ChooseSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView adapterview, View view, int i, long l) {
        activity.focusController.focusOn(i);
        activity.songListExtra.selectedPosition = i;
        // Example: with lastIndex 10, position 3 gives 10.5 > 10, so start 11 with count 10 is
        // requested unless a load is running. Position 2 gives 9.5 and does not trigger a request.
        if ((double) activity.songListExtra.selectedPosition + 7.5D > (double) activity.songListExtra.lastIndex && !activity.songListExtra.loading)
            activity.requestSongs(activity.songKeyword, activity.songListExtra.lastIndex + 1, 10);
        activity.focusController.setAllLoaded(activity.songListExtra.noMore);
    }

    @Override
    public void onNothingSelected(AdapterView adapterview) {
    }
}
