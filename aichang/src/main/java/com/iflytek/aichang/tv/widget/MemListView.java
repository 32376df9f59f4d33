/*
 * Keeps the selected row at a chosen vertical offset when focus returns to the list. On gaining
 * focus, the row selected before the focus change is put back at its old top, shifted by a
 * dimension resource from row 3 onward.
 */
package com.iflytek.aichang.tv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.iflytek.aichang.tv.DimenRes;

public class MemListView extends ListView {

    public MemListView(Context context) {
        super(context);
    }

    public MemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MemListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {

        // Read before super runs, so the row restored is the one selected before the platform's
        // focus handling.
        int currentPos = getSelectedItemPosition();
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            // If the row is off screen or nothing is selected (position -1), getChildAt gets an
            // out-of-range index and returns null, so the top falls back to 0.
            View v = getChildAt(currentPos - getFirstVisiblePosition());
            int curTop = v == null ? 0 : v.getTop();
            // Rows 0 to 2 keep their current top. Row 3 is raised by dp_69, row 4 is raised by
            // d_138, and every later row is lowered by d_138.
            if (currentPos <= 2) {
                setSelectionFromTop(currentPos, curTop);
            } else {
                if (currentPos == 3) {
                    setSelectionFromTop(currentPos, curTop - getContext().getResources().getDimensionPixelSize(DimenRes.dp_69));
                } else if (currentPos == 4) {
                    setSelectionFromTop(currentPos, curTop - getContext().getResources().getDimensionPixelSize(DimenRes.d_138));
                } else {
                    setSelectionFromTop(currentPos, curTop + getContext().getResources().getDimensionPixelSize(DimenRes.d_138));
                }
            }
        }

    }
}
