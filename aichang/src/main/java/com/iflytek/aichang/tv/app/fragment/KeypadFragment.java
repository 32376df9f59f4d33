/*
 * Builds 36 letter and digit keys at runtime into the layout's grid, and keeps the typed text in
 * input. Every change to that text goes through changeInput, which updates the display and reports
 * the whole text. The listener is the host activity, taken in onAttach only if it implements the
 * interface. Without such a host, clicks still edit the text but report nothing. setInputText
 * shows outside text without making it part of input.
 */
package com.iflytek.aichang.tv.app.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;

import com.iflytek.aichang.tv.R;

/**
 * On-screen letter keypad of the song picker: letters and digits type the first letters of a song
 * or singer, Delete takes the last one back, Clear empties them; each change is sent to
 * onSearchKeyword. History and speech input go to onKeypadClick.
 */
public class KeypadFragment extends BaseFragment implements View.OnClickListener {
    /**
     * One button per character, added to the grid in this order.
     */
    private static final String KEYS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";

    private KeypadFragment$OnKeypadListener listener;
    private TextView inputView;
    /**
     * Never null; it starts empty and is only replaced by changeInput or setInputText.
     */
    private String input = "";

    public static KeypadFragment newInstance() {
        return new KeypadFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that doesn't implement the interface leaves listener null, and both callbacks are
        // skipped.
        if (context instanceof KeypadFragment$OnKeypadListener) {
            listener = (KeypadFragment$OnKeypadListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_keypad, container, false);
        inputView = (TextView) view.findViewById(R.id.tv_edit_content);
        GridLayout grid = (GridLayout) view.findViewById(R.id.grid_keypad);
        // Each key is a square of this dimension, with 2 px margins on every side.
        int size = getResources().getDimensionPixelSize(R.dimen.d_54);
        for (int i = 0; i < KEYS.length(); i++) {
            Button key = new Button(getActivity());
            key.setText(String.valueOf(KEYS.charAt(i)));
            key.setTextColor(Color.WHITE);
            key.setBackgroundResource(R.drawable.bg_button);
            key.setFocusable(true);
            key.setOnClickListener(this);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(2, 2, 2, 2);
            grid.addView(key, params);
        }
        view.findViewById(R.id.btn_clear).setOnClickListener(this);
        view.findViewById(R.id.btn_delete).setOnClickListener(this);
        view.findViewById(R.id.btn_history).setOnClickListener(this);
        view.findViewById(R.id.btn_speech).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The named keys are checked by id first; any other Button is treated as a letter key and
        // appends its label.
        if (id == R.id.btn_history) {
            click(KeypadFragment$KeypadType.History);
        } else if (id == R.id.btn_speech) {
            click(KeypadFragment$KeypadType.SpeechInput);
        } else if (id == R.id.btn_clear) {
            // Clear and Delete on empty input do nothing and send no callback.
            if (input.length() > 0) {
                changeInput("");
            }
        } else if (id == R.id.btn_delete) {
            if (input.length() > 0) {
                // Example: "AB" becomes "A".
                changeInput(input.substring(0, input.length() - 1));
            }
        } else if (v instanceof Button) {
            // Example: input "A" and key B give "AB".
            changeInput(input + ((Button) v).getText());
        }
    }

    private void click(KeypadFragment$KeypadType type) {
        if (listener != null) {
            listener.onKeypadClick(type, input);
        }
    }

    /**
     * Needs onCreateView to have run, since inputView is written directly.
     */
    private void changeInput(String text) {
        input = text;
        inputView.setText(text);
        if (listener != null) {
            listener.onSearchKeyword(text);
        }
    }

    /**
     * Shows a text that was searched by other means (speech); the next letter starts a new input.
     */
    public void setInputText(String text) {
        // The display keeps the shown text, but input is emptied. For example, after "hello" is
        // shown, pressing A gives input "A", not "helloA". No onSearchKeyword call is made.
        input = "";
        inputView.setText(text);
    }
}
