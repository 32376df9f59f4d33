/*
 * Covers three dialogs on a plain activity. ConfirmDialog instances report their OK and cancel
 * buttons and Back to a DialogCallback that records each call and dismisses. The static
 * ConfirmDialog.show and dismiss share one waiting dialog, and each show replaces the previous
 * one. A LoadingDialog made by ConfirmDialog.create shows a percentage after its text and calls
 * its cancel listener when cancelled.
 */
package com.iflytek.aichang.tv.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.iflytek.aichang.tv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's dialogs: the log-out question reports its buttons and Back to the callback, the
 * log-in screen's shared "please wait" dialog is one at a time, and the loading dialog shows its
 * progress and reports a cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {
    private Activity activity;
    /**
     * Records callback calls in order, as "confirm;" and "cancel;".
     */
    private final StringBuilder calls = new StringBuilder();
    private final DialogCallback callback = new DialogCallback() {
        @Override
        public void onConfirm(Dialog dialog) {
            calls.append("confirm;");
            // The callback closes the dialog itself.
            dialog.dismiss();
        }

        @Override
        public void onCancel(Dialog dialog) {
            calls.append("cancel;");
            dialog.dismiss();
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void buttonsAndBackReachTheCallback() {
        // The layout argument picks the dialog's content layout, and "Log out?" goes into
        // dlg_content.
        Dialog dialog = new ConfirmDialog(activity).showDialog("", "Log out?", R.layout.dialog_alert_exit_layout, callback, true);
        assertEquals("Log out?", ((TextView) dialog.findViewById(R.id.dlg_content)).getText().toString());
        dialog.findViewById(R.id.ok_btn).performClick();
        assertEquals("confirm;", calls.toString());

        // The four-argument show makes a new dialog with both OK and cancel buttons.
        dialog = new ConfirmDialog(activity).show("Order", "Pack", callback, true);
        dialog.findViewById(R.id.cancel_btn).performClick();
        dialog = new ConfirmDialog(activity).show("Order", "Pack", callback, true);
        // cancel stands for Back and reaches the callback's onCancel.
        dialog.cancel();
        // Dialog.cancel sends its cancel message through a handler, so the looper must run before
        // the callback is called.
        ShadowLooper.idleMainLooper();
        assertEquals("confirm;cancel;cancel;", calls.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sharedWaitingDialogIsOneAtATime() {
        ConfirmDialog.show(activity, "");
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        // A second show dismisses the first shared dialog and shows a new one.
        ConfirmDialog.show(activity, "");
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        assertFalse(first.isShowing());
        ConfirmDialog.dismiss();
        assertFalse(second.isShowing());
        // Calling dismiss again when no shared dialog is showing completes without error.
        ConfirmDialog.dismiss();
    }

    @Test
    public void loadingDialogShowsProgressAndReportsCancel() {
        // Only the message "Loading" is given; the progress starts at 0.
        LoadingDialog dialog = ConfirmDialog.create(activity, null, "Loading", 0, true, null, null, null, null);
        final boolean[] cancelled = new boolean[1];
        dialog.setCancelListener(new LoadingCancelListener() {
            @Override
            public void onCancel() {
                cancelled[0] = true;
            }
        });
        dialog.show();
        TextView text = (TextView) dialog.findViewById(R.id.dialog_content_tv);
        assertEquals("Loading", text.getText().toString());
        dialog.updateProgress(40);
        // updateProgress appends the percentage to the message with a space.
        assertEquals("Loading 40%", text.getText().toString());
        assertEquals(40, dialog.getCurrentProgress());
        dialog.cancel();
        // The cancel listener runs only after the looper handles the cancel message.
        ShadowLooper.idleMainLooper();
        assertTrue(cancelled[0]);
        assertFalse(dialog.isShowing());
    }
}
