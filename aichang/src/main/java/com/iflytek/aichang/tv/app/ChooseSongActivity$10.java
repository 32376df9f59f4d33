/*
 * Focus listener for items in the singer strip. When focus is lost it resets highlightX to -1.
 * When focus is gained it records the position, centers the item through scrollToFocused, and asks
 * for the next 14 singers when the focus is close to the end of what is loaded.
 */
package com.iflytek.aichang.tv.app;

import android.view.View;

import com.iflytek.aichang.tv.adapter.SongItemFocusListener;

class ChooseSongActivity$10 implements SongItemFocusListener
{
    final ChooseSongActivity activity;

    ChooseSongActivity$10(final ChooseSongActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSongFocusChanged(View view, int pos, boolean focused)
    {
        if (!focused)
            activity.highlightX = -1;
        else {
            activity.singerListExtra.selectedPosition = pos;
            activity.scrollToFocused(view);
            // Example: after the first page lastIndex is 14. Focus at position 1 gives 15 > 14, so
            // start 15 with count 14 is requested unless a load is already running. Position 0
            // gives 14, which is not greater, so nothing is requested.
            if (activity.singerListExtra.selectedPosition + 14 > activity.singerListExtra.lastIndex && !activity.singerListExtra.loading)
                activity.requestSingers(activity.singerKeyword, activity.singerListExtra.lastIndex + 1, 14);
        }
    }
}
