package com.iflytek.aichang.tv.widget;

import java.util.Observable;
import java.util.Observer;

/**
 * Refreshes the shown queue and its empty text when AppDataManager reports a change.
 */
class PlayListObserver implements Observer {
    final PlayListView owner;

    PlayListObserver(PlayListView owner) {
        this.owner = owner;
    }

    @Override
    public void update(Observable observable, Object data) {
        owner.adapter.notifyDataSetChanged();
        owner.emptyView.setVisibility(owner.adapter.isEmpty() ? android.view.View.VISIBLE : android.view.View.GONE);
    }
}
