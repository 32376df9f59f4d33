package com.iflytek.aichang.tv.adapter;

/**
 * Row look of SongListAdapter: NORMAL on the song screens, MINI in the dialog over the singing screen.
 */
public enum ListStyle {
    NORMAL, MINI
}
