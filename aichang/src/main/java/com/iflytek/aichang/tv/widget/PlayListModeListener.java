package com.iflytek.aichang.tv.widget;

/**
 * Marks the action of the selected row anew when the list's mode flips.
 */
class PlayListModeListener implements OnChangeModeListener {
    final PlayListView owner;

    PlayListModeListener(PlayListView owner) {
        this.owner = owner;
    }

    @Override
    public void onModeChanged(boolean setTop) {
        owner.adapter.selectItem(owner.listView.getSelectedItemPosition(), setTop);
    }
}
