/*
 * Observer that AppDataManager notifies once the activity registers it; each notification redraws
 * the song list so the rows match the shared data.
 */
package com.iflytek.aichang.tv.app;

import java.util.Observable;
import java.util.Observer;

class ChooseSongActivity$1 implements Observer
{
    final ChooseSongActivity activity;

    ChooseSongActivity$1(final ChooseSongActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void update(Observable observable, Object obj)
    {
        activity.songAdapter.notifyDataSetChanged();
    }
}
