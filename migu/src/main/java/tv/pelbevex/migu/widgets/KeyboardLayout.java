/*
 * Hosts an on-screen keypad inflated from a layout whose GridLayout children are key buttons, and
 * forwards their events to one KeyboardInputListener. Clicking a key sends the button's text.
 * Hardware digit keys 0–9 pressed while a key has focus send that digit, the delete key triggers
 * onDelete, and a key gaining focus is reported. Each key is also tagged with its row, its column
 * and the grid size. While no listener is set, every event is dropped.
 */
package tv.pelbevex.migu.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import tv.pelbevex.migu.R;

public class KeyboardLayout
        extends LinearLayout {

    private GridLayout keyboardGrid;

    private KeyboardInputListener inputListener = null;

    private OnFocusChangeListener focusListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only focus gains are reported; losing focus is ignored.
            if (hasFocus && inputListener != null) {
                inputListener.onKeyFocused(v);
            }
        }
    };

    private OnKeyListener keyListener = new OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only key-down is handled. The matching key-up and every other key return false and
            // go through default handling, such as D-pad focus moves.
            switch (event.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_0:
                            notifyInput("0");
                            return true;
                        case KeyEvent.KEYCODE_1:
                            notifyInput("1");
                            return true;
                        case KeyEvent.KEYCODE_2:
                            notifyInput("2");
                            return true;
                        case KeyEvent.KEYCODE_3:
                            notifyInput("3");
                            return true;
                        case KeyEvent.KEYCODE_4:
                            notifyInput("4");
                            return true;
                        case KeyEvent.KEYCODE_5:
                            notifyInput("5");
                            return true;
                        case KeyEvent.KEYCODE_6:
                            notifyInput("6");
                            return true;
                        case KeyEvent.KEYCODE_7:
                            notifyInput("7");
                            return true;
                        case KeyEvent.KEYCODE_8:
                            notifyInput("8");
                            return true;
                        case KeyEvent.KEYCODE_9:
                            notifyInput("9");
                            return true;
                        case KeyEvent.KEYCODE_DEL:
                            if (inputListener != null) {
                                inputListener.onDelete();
                            }
                            // Delete is consumed even when no listener is set.
                            return true;
                    }
                    break;
                default:
                    break;
            }

            return false;
        }
    };

    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Assumes every key is a Button; its label text is what gets sent.
            Button btn = (Button) v;
            String inputStr = btn.getText().toString();
            if (inputListener != null) {
                inputListener.onInput(inputStr);
            }
        }
    };

    public KeyboardLayout(Context context) {
        super(context);
        initView(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setOnKeyboardInputListener(KeyboardInputListener listener) {
        this.inputListener = listener;
    }

    /**
     * Reports the grid's row count, the same value stored in each key's max_rows tag.
     */
    public int getKeyboardRows() {
        return keyboardGrid.getRowCount();
    }

    public int getKeyboardCols() {
        return keyboardGrid.getColumnCount();
    }

    private void initView(Context context) {
        setClickable(false);
        setFocusable(false);
        setFocusableInTouchMode(false);

        // The content is inflated without a parent, so the layout's own root params are not
        // applied; the MATCH_PARENT, centered params below replace them.
        View contentView = LayoutInflater.from(context).inflate(R.layout.keyboard_layout, null);

        this.setPadding(0, 0, 0, 0);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, 0, 0);
        layoutParams.gravity = Gravity.CENTER;
        contentView.setLayoutParams(layoutParams);

        keyboardGrid = (GridLayout) contentView.findViewById(R.id.keyboard_layout);
        setSoftKeyClickListener(keyboardGrid);

        this.addView(contentView);
    }

    private void setSoftKeyClickListener(GridLayout grid) {
        if (grid != null) {
            int rows = grid.getRowCount();
            int cols = grid.getColumnCount();
            // Coordinates come from the child index in row-major order. With 3 columns, child 7
            // gets row 7 / 3 = 2 and column 7 % 3 = 1, which holds only if the children fill the
            // grid row by row.
            for (int i = 0; i < grid.getChildCount(); ++i) {
                View btn = grid.getChildAt(i);
                if (btn != null) {
                    btn.setTag(R.id.row_coord, i / cols); // row number for key btn
                    btn.setTag(R.id.col_coord, i % cols); // col number
                    btn.setTag(R.id.max_rows, rows); // max rows
                    btn.setTag(R.id.max_cols, cols); // max cols

                    // Every key gets the shared click, key and focus listeners, and the cast that
                    // follows requires each key to be a ScaledButton or it throws
                    // ClassCastException.
                    btn.setOnClickListener(clickListener);
                    btn.setOnKeyListener(keyListener);
                    btn.setOnFocusChangeListener(focusListener);

                    ((ScaledButton) btn).setAnimated(false);
                }
            }
        }
    }

    /**
     * Digit keys route through here, and a missing listener drops the digit.
     */
    private void notifyInput(String text) {
        if (inputListener != null) {
            inputListener.onInput(text);
        }
    }

    /**
     * Callbacks for the keypad: onInput receives a digit or a button label, onDelete receives the
     * delete key, and onKeyFocused receives the key view that just gained focus.
     */
    public static interface KeyboardInputListener {

        public void onInput(String text);

        public void onDelete();

        public void onKeyFocused(View v);
    }
}
