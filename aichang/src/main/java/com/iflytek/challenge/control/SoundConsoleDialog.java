/*
 * Shows one button per sound mode, in the order of MODES, and keeps the field mode, each button's
 * selected state and its text color in step through highlight(). show() takes the mode to display
 * from the caller and keeps the evaluator so that refreshMode() can read it again later. A click
 * or adjustReverb() goes through selectMode(), which also tells the ModeChangeListener; show() and
 * refreshMode() only redraw.
 */
package com.iflytek.challenge.control;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.iflytek.challenge.oneevaluation.Evaluator;

/**
 * The sound console: picks the singing's sound mode (the reverb of the recorders: 1 studio, 3 KTV,
 * 5 concert). A pick goes to the mode listener; the evaluator's mode is shown as selected.
 */
public class SoundConsoleDialog {

    static final int[] MODES = {1, 3, 5};
    private static final String[] LABELS = {"录音棚", "KTV", "演唱会"};

    private final Dialog dialog;
    private final Button[] buttons = new Button[MODES.length];
    private ModeChangeListener modeChangeListener;
    private Evaluator evaluator;
    /**
     * Starts at 3 (KTV) until show() or a pick sets it.
     */
    private int mode = MODES[1];

    public SoundConsoleDialog(Activity activity) {
        dialog = new Dialog(activity);
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < MODES.length; i++) {
            final int m = MODES[i];
            buttons[i] = new Button(activity);
            buttons[i].setText(LABELS[i]);
            buttons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectMode(m);
                }
            });
            row.addView(buttons[i]);
        }
        dialog.setContentView(row);
    }

    public void setModeChangeListener(ModeChangeListener listener) {
        modeChangeListener = listener;
    }

    public void show(int mode, Evaluator evaluator) {
        this.evaluator = evaluator;
        highlight(mode);
        dialog.show();
        // Focus goes to the highlighted button; a mode outside MODES focuses the middle button,
        // though none is highlighted.
        buttons[indexOf(this.mode)].requestFocus();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /** Picks the mode and tells the listener. */
    public void selectMode(int mode) {
        highlight(mode);
        if (modeChangeListener != null) {
            modeChangeListener.onModeChanged(mode);
        }
    }

    /** Shows the evaluator's mode again. */
    public void refreshMode() {
        if (evaluator != null) {
            highlight(evaluator.getSoundMode());
        }
    }

    /** Picks the next (up) or previous mode, stopping at the ends. */
    public void adjustReverb(boolean up) {
        // From mode 3, up gives index 2, which is mode 5; from 5, up gives index 3, which is out
        // of range, so nothing is picked and the listener hears nothing.
        int i = indexOf(mode) + (up ? 1 : -1);
        if (i >= 0 && i < MODES.length) {
            selectMode(MODES[i]);
        }
    }

    public void release() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        evaluator = null;
    }

    private void highlight(int mode) {
        this.mode = mode;
        for (int i = 0; i < MODES.length; i++) {
            // A mode outside MODES leaves every button unselected and white.
            boolean on = MODES[i] == mode;
            buttons[i].setSelected(on);
            buttons[i].setTextColor(on ? Color.YELLOW : Color.WHITE);
        }
    }

    private static int indexOf(int mode) {
        for (int i = 0; i < MODES.length; i++) {
            if (MODES[i] == mode) {
                return i;
            }
        }
        // A mode that is not listed falls back to the middle index, mode 3.
        return 1;
    }
}
