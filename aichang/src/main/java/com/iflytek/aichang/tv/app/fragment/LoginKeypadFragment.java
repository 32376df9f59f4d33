package com.iflytek.aichang.tv.app.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.PopupWindow;

import com.iflytek.aichang.tv.R;

/**
 * The log-in screen's number keypad. It stands in the fragment's place as a focusable popup, so
 * the remote moves over its keys while the activity keeps its input field focused; each key goes
 * to the activity (OnKeypadClickListener) with its type and, for digits, the digit. Back closes
 * it; the activity then gets its window focus back and asks for the keypad again, which that
 * once stays closed (OK on a field opens it).
 */
public class LoginKeypadFragment extends Fragment {

    public enum KeypadType {
        Number, SpeechInput, Del, Clear, Ok
    }

    /** The activity that gets the keys. */
    public interface OnKeypadClickListener {
        void onKeypadClick(KeypadType type, String key);
    }

    private static final String DEFAULT_OK_TEXT = "OK";
    private PopupWindow popup;
    private Button okButton;
    private boolean hiding;
    private boolean closedByBack;

    public static LoginKeypadFragment newInstance() {
        return new LoginKeypadFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridLayout grid = new GridLayout(getActivity());
        grid.setColumnCount(3);
        for (int digit = 1; digit <= 9; digit++) {
            addKey(grid, String.valueOf(digit), KeypadType.Number, String.valueOf(digit), 1);
        }
        addKey(grid, "Clear", KeypadType.Clear, "", 1);
        addKey(grid, "0", KeypadType.Number, "0", 1);
        addKey(grid, "Del", KeypadType.Del, "", 1);
        addKey(grid, "Voice", KeypadType.SpeechInput, "", 1);
        okButton = addKey(grid, DEFAULT_OK_TEXT, KeypadType.Ok, "", 2);
        popup = new PopupWindow(grid, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0xff2a3550));
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                closedByBack = !hiding;
            }
        });
        return new FrameLayout(getActivity());
    }

    private Button addKey(GridLayout grid, String label, final KeypadType type, final String key, int span) {
        Button button = new Button(getActivity());
        button.setText(label);
        button.setBackgroundResource(R.drawable.bg_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof OnKeypadClickListener) {
                    ((OnKeypadClickListener) getActivity()).onKeypadClick(type, key);
                }
            }
        });
        int size = (int) (96 * getResources().getDisplayMetrics().density);
        GridLayout.LayoutParams lp = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
                GridLayout.spec(GridLayout.UNDEFINED, span, GridLayout.FILL));
        lp.width = size * span;
        lp.height = size * 2 / 3;
        grid.addView(button, lp);
        return button;
    }

    /** Shows the keypad (if hidden) with the OK key's own text. */
    public void resetHint() {
        if (popup == null || getView() == null) {
            return;
        }
        okButton.setText(DEFAULT_OK_TEXT);
        if (closedByBack) {
            closedByBack = false;
            return;
        }
        if (!popup.isShowing() && getView().getWindowToken() != null) {
            popup.showAsDropDown(getView(), 0, -getView().getHeight());
            okButton.requestFocus();
        }
    }

    public void setOkText(String text) {
        if (okButton != null) {
            okButton.setText(text);
        }
    }

    /** After the field was filled otherwise (by voice): shows the keypad again on its OK key. */
    public void updateKeypad() {
        resetHint();
        if (okButton != null) {
            okButton.requestFocus();
        }
    }

    public void hide() {
        if (popup != null && popup.isShowing()) {
            hiding = true;
            popup.dismiss();
            hiding = false;
        }
    }

    @Override
    public void onDestroyView() {
        hide();
        super.onDestroyView();
    }
}
