package com.iflytek.aichang.tv.widget;

/**
 * Told when MyListView flips between its set-top and delete modes.
 */
public interface OnChangeModeListener {
    void onModeChanged(boolean setTop);
}
