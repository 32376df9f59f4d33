package com.iflytek.aichang.tv.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows a window of adapter items, each wrapped in a frame, and moves the window through the
 * adapter one step at a time (selectNext/selectPrevious) or to a given start (setSelection). With
 * looping on, window positions wrap around the adapter. Subclasses place the children from their
 * relative index in the window (updateChildState).
 */
public abstract class AdapterViewAnimator extends AdapterView<Adapter> {

    /** A child frame and where it stands: its relative index in the window and its adapter item. */
    static class ViewAndMetaData {
        View view;
        int relativeIndex;
        int adapterPosition;
        long itemId;

        ViewAndMetaData(View view, int relativeIndex, int adapterPosition, long itemId) {
            this.view = view;
            this.relativeIndex = relativeIndex;
            this.adapterPosition = adapterPosition;
            this.itemId = itemId;
        }
    }

    /** Window start last asked for; -1 before anything is shown. */
    int whichChild = 0;
    /** Children by window index (an unbounded window position modulo getWindowSize()). */
    HashMap<Integer, ViewAndMetaData> viewsMap = new HashMap<Integer, ViewAndMetaData>();
    int currentWindowStart = 0;
    int currentWindowEnd = -1;
    int currentWindowStartUnbounded = 0;
    int maxNumActiveViews = 1;
    /** Size of the first child measured unconstrained; -1 until a child is shown. */
    int referenceChildWidth = -1;
    int referenceChildHeight = -1;
    int activeOffset = 0;
    boolean loopViews = true;

    private Adapter adapter;
    private boolean dataChanged;
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public AdapterViewAnimator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** numVisibleViews children are kept; activeOffset is the relative index of the current one. */
    void configureViewAnimator(int numVisibleViews, int activeOffset) {
        this.maxNumActiveViews = numVisibleViews;
        this.activeOffset = activeOffset;
        removeAllViewsInLayout();
        viewsMap.clear();
    }

    public void setLoopViews(boolean loopViews) {
        this.loopViews = loopViews;
    }

    int getNumActiveViews() {
        if (adapter == null || loopViews) {
            return maxNumActiveViews;
        }
        return Math.min(adapter.getCount(), maxNumActiveViews);
    }

    /**
     * Number of distinct window indices. With looping and fewer items than views, one item stands
     * in several slots, each with its own view.
     */
    int getWindowSize() {
        if (adapter == null) {
            return 0;
        }
        int count = adapter.getCount();
        if (loopViews && count <= getNumActiveViews()) {
            return count * maxNumActiveViews;
        }
        return count;
    }

    static int modulo(int pos, int size) {
        if (size <= 0) {
            return 0;
        }
        return (size + (pos % size)) % size;
    }

    View getViewAtRelativeIndex(int relativeIndex) {
        ViewAndMetaData vm = metaAtRelativeIndex(relativeIndex);
        return vm == null ? null : vm.view;
    }

    long getItemIdAtRelativeIndex(int relativeIndex) {
        ViewAndMetaData vm = metaAtRelativeIndex(relativeIndex);
        return vm == null ? INVALID_ROW_ID : vm.itemId;
    }

    private ViewAndMetaData metaAtRelativeIndex(int relativeIndex) {
        if (relativeIndex < 0 || relativeIndex >= getNumActiveViews() || getWindowSize() == 0) {
            return null;
        }
        return viewsMap.get(modulo(currentWindowStartUnbounded + relativeIndex, getWindowSize()));
    }

    /** Moves the window one item on. */
    public void selectNext() {
        showWindow(currentWindowStartUnbounded + 1, 1, true);
    }

    /** Moves the window one item back. */
    public void selectPrevious() {
        showWindow(currentWindowStartUnbounded - 1, -1, true);
    }

    /** Shows the window that starts at the given (unbounded) position. */
    @Override
    public void setSelection(int position) {
        showWindow(position, 0, false);
    }

    public View getCurrentView() {
        return getViewAtRelativeIndex(activeOffset);
    }

    public long getCurrentItemId() {
        return getItemIdAtRelativeIndex(activeOffset);
    }

    @Override
    public View getSelectedView() {
        return getCurrentView();
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        removeAllViewsInLayout();
        viewsMap.clear();
        currentWindowEnd = -1;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        requestLayout();
    }

    /**
     * Sets the window to start at startUnbounded. addendum is the step taken (+1 on, -1 back, 0 a
     * jump); children keep their frame while they stay in the window and are told their new
     * relative index, or -1 when they leave it.
     */
    void showWindow(int startUnbounded, int addendum, boolean animate) {
        whichChild = startUnbounded;
        int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0) {
            return;
        }
        int windowSize = getWindowSize();
        int numActive = getNumActiveViews();
        int start = loopViews ? startUnbounded : Math.max(0, startUnbounded);
        int end = loopViews ? startUnbounded + numActive - 1 : Math.min(count - 1, startUnbounded + numActive - 1);

        ArrayList<Integer> inWindow = new ArrayList<Integer>();
        for (int i = start; i <= end; i++) {
            inWindow.add(modulo(i, windowSize));
        }
        for (Integer index : new ArrayList<Integer>(viewsMap.keySet())) {
            if (!inWindow.contains(index)) {
                View leaving = viewsMap.remove(index).view;
                updateChildState(addendum, -1, leaving, animate);
                removeViewInLayout(leaving);
            }
        }
        for (int i = start; i <= end; i++) {
            int index = modulo(i, windowSize);
            int relativeIndex = i - startUnbounded;
            ViewAndMetaData vm = viewsMap.get(index);
            if (vm != null) {
                vm.relativeIndex = relativeIndex;
                updateChildState(addendum, relativeIndex, vm.view, animate);
            } else {
                int position = modulo(i, count);
                FrameLayout frame = getFrameForChild();
                View content = adapter.getView(position, null, frame);
                if (content != null) {
                    frame.addView(content);
                }
                viewsMap.put(index, new ViewAndMetaData(frame, relativeIndex, position, adapter.getItemId(position)));
                addViewInLayout(frame, -1, getChildLayoutParams(frame));
                if (referenceChildWidth == -1) {
                    frame.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                    referenceChildWidth = frame.getMeasuredWidth();
                    referenceChildHeight = frame.getMeasuredHeight();
                }
                updateChildState(addendum, relativeIndex, frame, animate);
                onChildShown(frame, addendum);
            }
        }
        currentWindowStart = start;
        currentWindowEnd = end;
        currentWindowStartUnbounded = startUnbounded;
        bringActiveViewsToFront(startUnbounded, animate);
        requestLayout();
        invalidate();
    }

    /** Shows the data anew after the adapter changed. */
    void relayout() {
        if (dataChanged) {
            dataChanged = false;
            removeAllViewsInLayout();
            viewsMap.clear();
            if (whichChild != -1) {
                showWindow(currentWindowStartUnbounded, 0, false);
            }
        }
    }

    /** Raises the window's children in window order; subclasses change the stacking. */
    void bringActiveViewsToFront(int start, boolean move) {
        for (int i = currentWindowStart; i <= currentWindowEnd; i++) {
            ViewAndMetaData vm = viewsMap.get(modulo(i, getWindowSize()));
            if (vm != null) {
                vm.view.bringToFront();
            }
        }
    }

    /** Places a child for its relative index in the window (-1: leaving it). */
    abstract void updateChildState(int addendum, int relativeIndex, View child, boolean animate);

    FrameLayout getFrameForChild() {
        return new FrameLayout(getContext());
    }

    void onChildShown(View child, int addendum) {
    }

    ViewGroup.LayoutParams getChildLayoutParams(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        return lp != null ? lp : new ViewGroup.LayoutParams(0, 0);
    }
}
