/*
 * Builds its content in code as one centred TextView holding the tip string, with 20dp padding.
 * Touching outside cancels the dialog, and OK or Enter dismiss it through onKeyDown. Every other
 * key, back included, goes to Dialog's own handling.
 */
package com.iflytek.aichang.tv.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.TextView;

import com.iflytek.aichang.tv.R;
import com.iflytek.aichang.tv.StyleRes;

/**
 * The singing screen's audio tip: which keys set the music and the microphone volume. Back or OK
 * closes it.
 */
public class TipDialog extends Dialog {

    public TipDialog(Activity activity) {
        super(activity, StyleRes.NobackDialog);
        TextView text = new TextView(activity);
        text.setText(R.string.audio_tip);
        text.setTextColor(0xffffffff);
        text.setBackgroundColor(0xff2a3550);
        text.setGravity(Gravity.CENTER);
        // Density turns 20dp into pixels; for example, a density of 2.0 gives 40, and the cast
        // drops any fraction.
        int padding = (int) (20 * activity.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        setContentView(text);
        setCanceledOnTouchOutside(true);
    }

    public void showTip() {
        show();
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (keyCode == android.view.KeyEvent.KEYCODE_DPAD_CENTER || keyCode == android.view.KeyEvent.KEYCODE_ENTER) {
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
