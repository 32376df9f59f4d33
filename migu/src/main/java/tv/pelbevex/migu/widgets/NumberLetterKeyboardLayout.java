/*
 * Builds an on-screen search keyboard by inflating one layout that holds a number grid and a
 * letter grid; the letter grid is shown first. All keys in both grids share one click listener and
 * are tagged with their row, their column and the grid size. A click on a switch key swaps the
 * visible grid and focuses its first key. Every click then reports a code, plus the key text for
 * ordinary keys, to the SoftKeyListener. Getters expose row and column counts read from integer
 * resources.
 */
package tv.pelbevex.migu.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.util.Logger2;

/**
 * 数字键盘和字母键盘
 */
public class NumberLetterKeyboardLayout extends LinearLayout {

    private static final Logger2.TagProvider placeholderKey = new Logger2.TagProvider() {
        @Override
        public String getTag() {
            return "NumberLetterKeyboardLayout";
        }

        @Override
        public int getLevel() {
            return -1;
        }
    };
    
    /**
     * The inflated keyboard. Every key and grid lookup goes through it.
     */
    private View keyboardView = null;
    
    /**
     * These come from resources, not from the grids. They can differ from the GridLayout counts
     * that setSoftKeyClickListener uses for the tags.
     */
    private int numberKeyboardRows;
    private int numberKeyboardCols;
    private int letterKeyboardRows;
    private int letterKeyboardCols;
    
    private SoftKeyListener softKeyListener = null;
    /**
     * The code passed on is 4 after switching to numbers, 5 after switching to letters, 2 for
     * delete and 3 for any other key. The value stays empty except in the last case.
     */
    private View.OnClickListener softKeyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String key = "";
            int matchId = 0;
            switch (v.getId()) {
                case R.id.search_softkey_letter_to_number:
                    setChildVisibility(keyboardView, R.id.search_letter_key_layout, false);
                    setChildVisibility(keyboardView, R.id.search_number_key_layout, true);
                    setFocusedById(R.id.search_softkey_number_1);
                    matchId = 4;
                    break;
                case R.id.search_softkey_number_to_letter:
                    setChildVisibility(keyboardView, R.id.search_letter_key_layout, true);
                    setChildVisibility(keyboardView, R.id.search_number_key_layout, false);
                    setFocusedById(R.id.search_softkey_letter_a);
                    matchId = 5;
                    break;
                case R.id.search_softkey_number_del:
                    matchId = 2;
                    break;
                default:
                    // Any key without one of the special ids is cast to Button, and its visible
                    // text becomes the value.
                    Button softKey = (Button) v;
                    key = softKey.getText().toString();
                    matchId = 3;
                    break;
            }
            // The grid switch and focus move happen even without a listener; only the notification
            // needs one.
            if (softKeyListener != null) {
                softKeyListener.onSoftKey(matchId, key);
            }
        }
    };
    
    public interface SoftKeyListener {
        public void onSoftKey(int softKeyIndex, String value);
    }
    
    public NumberLetterKeyboardLayout(Context context) {
        super(context);
        initViews(context);
    }

    public NumberLetterKeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NumberLetterKeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }
    
    public void setNumberLetterKeyboardListener(SoftKeyListener listener) {
        this.softKeyListener = listener;
    }
    
    public int getNumberKeyboardCols() {
        return numberKeyboardCols;
    }
    
    public int getNumberKeyboardRows() {
        return numberKeyboardRows;
    }
    
    public int getLetterKeyboardCols() {
        return letterKeyboardCols;
    }
    
    public int getLetterKeyboardRows() {
        return letterKeyboardRows;
    }
    
    private void initViews(Context context) {
        setClickable(false);
        setFocusable(false);
        setFocusableInTouchMode(false);
        
        numberKeyboardRows = getResources().getInteger(R.integer.keyboard_number_layout_rows);
        numberKeyboardCols = getResources().getInteger(R.integer.keyboard_number_layout_cols);
        letterKeyboardRows = getResources().getInteger(R.integer.keyboard_letter_layout_rows);
        letterKeyboardCols = getResources().getInteger(R.integer.keyboard_letter_layout_cols);

        LayoutInflater inflater = LayoutInflater.from(context);
        // The view is inflated with no parent, so it gets its layout params by hand below, before
        // addView.
        keyboardView = inflater.inflate(R.layout.fragment_search_keyboard, null);
        
        setPadding(0, 0, 0, 0);
        LayoutParams llParam = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        llParam.setMargins(0, 0, 0, 0);
        llParam.gravity = Gravity.CENTER;
        keyboardView.setLayoutParams(llParam);
        
        // Either lookup may return null; setSoftKeyClickListener skips a null grid.
        GridLayout numberKeyboard = (GridLayout) keyboardView.findViewById(R.id.search_number_key_layout);
        GridLayout letterKeyboard = (GridLayout) keyboardView.findViewById(R.id.search_letter_key_layout);
        
        setSoftKeyClickListener(numberKeyboard);
        setSoftKeyClickListener(letterKeyboard);
        
        /*
         * Default show letter soft keys.
         */
        setChildVisibility(keyboardView, R.id.search_number_key_layout, false);
        
        addView(keyboardView);
    }
    
    private void setSoftKeyClickListener(GridLayout keyboard) {
        if (keyboard != null) {
            int rows = keyboard.getRowCount();
            int cols = keyboard.getColumnCount();
            // Coordinates follow child order, row by row. Example: with 4 columns, child 6 gets
            // row 6/4 = 1 and column 6%4 = 2.
            for (int index = 0; index < keyboard.getChildCount(); ++index) {
                View softKey = keyboard.getChildAt(index);
                if (softKey != null) {
                    softKey.setTag(R.id.row_coord, (index / cols));
                    softKey.setTag(R.id.col_coord, (index % cols));
                    softKey.setTag(R.id.max_rows, rows);
                    softKey.setTag(R.id.max_cols, cols);
                    softKey.setOnClickListener(this.softKeyClickListener);
                    ((ScaledButton) softKey).setAnimated(false);
                }
            }
        }
    }
    
    /**
     * A null parent or a missing child is ignored silently. Hidden views get GONE, so they give up
     * their space.
     */
    private void setChildVisibility(View parent, int childId, boolean visible) {
        if (parent == null) {
            return;
        }
        View ll = parent.findViewById(childId);
        if (ll == null) {
            return;
        }
        if (visible) {
            ll.setVisibility(View.VISIBLE);
        } else {
            ll.setVisibility(View.GONE);
        }
    }
    
    private void setFocusedById(int viewId) {
        // The key is made focusable in both modes before the requests, so focus can land on it
        // even in touch mode. requestFocusFromTouch also leaves touch mode before focusing.
        Button btn = (Button) keyboardView.findViewById(viewId);
        if (btn != null) {
            btn.setFocusable(true);
            btn.setFocusableInTouchMode(true);
            btn.requestFocus();
            btn.requestFocusFromTouch();
        }
    }
}
