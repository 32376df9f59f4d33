package com.iflytek.aichang.tv.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.iflytek.aichang.tv.IdRes;
import com.iflytek.aichang.tv.LayoutRes;
import com.iflytek.aichang.tv.R;
import com.iflytek.aichang.tv.StyleRes;

/**
 * Dialogs of the app. An instance shows a question with OK and Cancel (layout
 * dialog_alert_exit_layout or another with the same ids) and reports the buttons to a
 * DialogCallback; back counts as Cancel when the dialog is cancelable. The static members make
 * loading dialogs; show(Activity, String) and dismiss() keep one shared "please wait" dialog.
 */
public class ConfirmDialog {
    private static Dialog waitingDialog;
    private final Activity activity;

    public ConfirmDialog(Activity activity) {
        this.activity = activity;
    }

    public Dialog show(String title, String message, DialogCallback callback, boolean cancelable) {
        return showDialog(title, message, LayoutRes.dialog_alert_exit_layout, callback, cancelable);
    }

    public Dialog showDialog(String title, String message, int layoutRes, final DialogCallback callback,
                             boolean cancelable) {
        final Dialog dialog = new Dialog(activity, StyleRes.NobackDialog);
        dialog.setContentView(layoutRes);
        setText(dialog, IdRes.title, title);
        setText(dialog, IdRes.dlg_content, message);
        dialog.setCancelable(cancelable);
        View ok = dialog.findViewById(R.id.ok_btn);
        View cancel = dialog.findViewById(IdRes.cancel_btn);
        if (ok != null) {
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onConfirm(dialog);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            ok.requestFocus();
        }
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onCancel(dialog);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (callback != null) {
                    callback.onCancel(dialog);
                }
            }
        });
        dialog.show();
        return dialog;
    }

    private static void setText(Dialog dialog, int id, String text) {
        TextView view = (TextView) dialog.findViewById(id);
        if (view != null) {
            view.setText(text == null ? "" : text);
            view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * A loading dialog (not shown yet) with the message; title, okText, cancelText and the two
     * click listeners are for a dialog with buttons, which a LoadingDialog has not.
     */
    public static LoadingDialog create(Activity activity, String title, String message, int progress,
                                       boolean cancelable, String okText, String cancelText,
                                       DialogInterface.OnClickListener okListener,
                                       DialogInterface.OnClickListener cancelListener) {
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.updateMessage(message);
        dialog.updateProgress(progress);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /** A loading dialog with the message, cancelable by back, not shown yet. */
    public static Dialog createLoading(Activity activity, String message) {
        return create(activity, null, message, 0, true, null, null, null, null);
    }

    /** Shows the shared "please wait" dialog (closing one still up). */
    public static void show(Activity activity, String message) {
        dismiss();
        waitingDialog = createLoading(activity, message);
        waitingDialog.setCancelable(false);
        waitingDialog.show();
    }

    /** Closes the shared "please wait" dialog, if up. */
    public static void dismiss() {
        if (waitingDialog != null) {
            if (waitingDialog.isShowing()) {
                waitingDialog.dismiss();
            }
            waitingDialog = null;
        }
    }
}
