package com.iflytek.aichang.tv.widget;

import android.app.Dialog;

/**
 * The buttons of a ConfirmDialog; each gets the dialog, which it dismisses itself.
 */
public interface DialogCallback {
    void onConfirm(Dialog dialog);

    void onCancel(Dialog dialog);
}
