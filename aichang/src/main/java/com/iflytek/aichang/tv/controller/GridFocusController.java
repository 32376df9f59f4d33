package com.iflytek.aichang.tv.controller;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.GridView;

import com.iflytek.aichang.tv.widget.FocusHighlightLayout;

/**
 * Keeps the focus highlight of a FocusHighlightLayout on the selected cell of a GridView, which
 * keeps the focus while its selection moves; the cell's place is taken once the grid has laid it
 * out.
 */
public class GridFocusController {
    private final Activity activity;
    private final GridView gridView;
    private FocusHighlightLayout highlightLayout;
    private int position;
    private View cell;

    public GridFocusController(Activity activity, GridView gridView) {
        this.activity = activity;
        this.gridView = gridView;
    }

    public void setHighlightLayout(FocusHighlightLayout layout) {
        this.highlightLayout = layout;
    }

    /** Moves the highlight to the cell at position (view: that cell as the grid gave it, or null). */
    public void highlight(int position, View view) {
        this.position = position;
        this.cell = view;
        gridView.post(highlightTask);
    }

    private final Runnable highlightTask = new Runnable() {
        @Override
        public void run() {
            if (highlightLayout == null || activity.isFinishing()) {
                return;
            }
            View target = gridView.getChildAt(position - gridView.getFirstVisiblePosition());
            if (target == null) {
                target = cell;
            }
            if (target == null) {
                highlightLayout.refreshHighlight();
                return;
            }
            int[] location = new int[2];
            target.getLocationInWindow(location);
            highlightLayout.moveHighlightTo(new Rect(location[0], location[1], location[0] + target.getWidth(),
                    location[1] + target.getHeight()));
        }
    };
}
