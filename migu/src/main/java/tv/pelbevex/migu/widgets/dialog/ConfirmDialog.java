/*
 * Wraps an AlertDialog that is built once in the constructor and sends each of its three exits to
 * one ConfirmListener method; show() only displays the ready dialog.
 */
package tv.pelbevex.migu.widgets.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Asks to confirm with the given title. Each way out calls one listener method: the confirm
 * button onConfirm, the cancel button onCancel, and the back key onClose.
 */
public class ConfirmDialog {

    /**
     * Created once, so every show() call displays this same dialog.
     */
    private final AlertDialog dialog;

    /**
     * The listener must be non-null, because all three callbacks call it without a check.
     */
    public ConfirmDialog(Activity activity, String title, final ConfirmListener listener) {
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // A button click dismisses the dialog without cancelling it, so onClose
                        // does not also fire after onConfirm or onCancel.
                        listener.onConfirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        // Runs only when the dialog is cancelled, for example by the back key;
                        // neither button reaches it.
                        listener.onClose();
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }

    public interface ConfirmListener {

        public void onConfirm();

        public void onCancel();

        public void onClose();
    }
}
