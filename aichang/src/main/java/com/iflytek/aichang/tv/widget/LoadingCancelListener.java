package com.iflytek.aichang.tv.widget;

/**
 * Told when the user cancels a LoadingDialog (back key).
 */
public interface LoadingCancelListener {
    void onCancel();
}
