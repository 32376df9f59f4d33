package com.iflytek.aichang.util;

/**
 * Told when a slide-show picture appears in or leaves the folder being watched.
 */
public interface PlaybackListener {
    void onImageAdded(String path);

    void onImageRemoved(String path);
}
