package com.iflytek.aichang.tv.controller;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.iflytek.aichang.tv.widget.FocusHighlightLayout;

/**
 * Keeps the focus highlight of a FocusHighlightLayout on the selected row of a ListView. The list
 * keeps the focus while its selection moves, so the layout is told where the row lies once the
 * list has laid it out.
 */
public class ListFocusController {
    private final Activity activity;
    private final ListView listView;
    private final int visibleRows;
    private final int itemHeight;
    private boolean highlightEnabled;
    private boolean allLoaded;
    private FocusHighlightLayout highlightLayout;
    private int position;

    /**
     * visibleRows: the rows the list shows at once; a row is the list's height divided by them.
     */
    public ListFocusController(Activity activity, ListView listView, int visibleRows) {
        this(activity, listView, visibleRows, 0, true);
    }

    /**
     * itemHeight: the height of a row in pixels (0: from visibleRows).
     */
    public ListFocusController(Activity activity, ListView listView, int visibleRows, int itemHeight,
                               boolean highlightEnabled) {
        this.activity = activity;
        this.listView = listView;
        this.visibleRows = visibleRows;
        this.itemHeight = itemHeight;
        this.highlightEnabled = highlightEnabled;
    }

    public void setHighlightLayout(FocusHighlightLayout layout) {
        this.highlightLayout = layout;
    }

    public void setHighlightEnabled(boolean enabled) {
        this.highlightEnabled = enabled;
    }

    /**
     * Whether the list holds all its rows; until then a position past the last row waits for the
     * next page, afterwards it stays on the last row.
     */
    public void setAllLoaded(boolean allLoaded) {
        this.allLoaded = allLoaded;
    }

    /**
     * Moves the highlight to the row at position. A position before the first row is ignored.
     */
    public void focusOn(int position) {
        ListAdapter adapter = listView.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (position < 0 || count == 0) {
            return;
        }
        if (position >= count) {
            if (!allLoaded) {
                return;
            }
            position = count - 1;
        }
        this.position = position;
        listView.post(highlightTask);
    }

    private final Runnable highlightTask = new Runnable() {
        @Override
        public void run() {
            if (!highlightEnabled || highlightLayout == null || activity.isFinishing()) {
                return;
            }
            View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
            if (row == null) {
                highlightLayout.refreshHighlight();
                return;
            }
            int height = itemHeight > 0 ? itemHeight
                    : visibleRows > 0 ? Math.min(row.getHeight(), listView.getHeight() / visibleRows) : row.getHeight();
            int[] location = new int[2];
            row.getLocationInWindow(location);
            highlightLayout.moveHighlightTo(new Rect(location[0], location[1], location[0] + row.getWidth(),
                    location[1] + height));
        }
    };
}
