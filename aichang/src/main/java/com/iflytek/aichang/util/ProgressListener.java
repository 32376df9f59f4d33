package com.iflytek.aichang.util;

/**
 * Told how far ResourceLoader has got, in percent.
 */
public interface ProgressListener {
    void onProgress(float percent);
}
