/*
 * The text is rebuilt from the stored message and progress whenever either changes. The icon turns
 * only while the dialog is shown: show starts it once the window is up, and dismiss clears it
 * first. A back-key cancel goes to whichever cancel setter ran last, since both replace the same
 * OnCancelListener.
 */
package com.iflytek.aichang.tv.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.iflytek.aichang.tv.R;
import com.iflytek.aichang.tv.StyleRes;
import com.iflytek.challenge.widget.RotateImageView;

/**
 * "Loading" dialog: a turning icon over a message and the progress in percent (shown once above
 * 0). Made by ConfirmDialog.create.
 */
public class LoadingDialog extends Dialog {
    private final TextView messageView;
    private final RotateImageView icon;
    private String message = "";
    private int progress;

    public LoadingDialog(Activity activity) {
        super(activity, StyleRes.NobackDialog);
        setContentView(R.layout.layout_loading_view);
        // Both views are looked up once, and refresh, show and dismiss use them without null
        // checks, so the layout has to contain these ids.
        messageView = (TextView) findViewById(R.id.dialog_content_tv);
        icon = (RotateImageView) findViewById(R.id.iv_loading);
    }

    public void updateMessage(String message) {
        // A null message becomes empty text, so refresh never prints "null".
        this.message = message == null ? "" : message;
        refresh();
    }

    public void updateProgress(int progress) {
        this.progress = progress;
        refresh();
    }

    public int getCurrentProgress() {
        return progress;
    }

    public void setCancelCallback(DialogInterface.OnCancelListener listener) {
        setOnCancelListener(listener);
    }

    public void setCancelListener(final LoadingCancelListener listener) {
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancel();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        icon.startRotating();
    }

    @Override
    public void dismiss() {
        icon.clearAnimation();
        super.dismiss();
    }

    private void refresh() {
        // A progress of 0 or below shows the bare message; for example, "Loading" with 35 shows
        // "Loading 35%".
        messageView.setText(progress > 0 ? message + " " + progress + "%" : message);
    }
}
