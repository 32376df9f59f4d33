package tv.pelbevex.migu.newappui.views.recycler;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

/**
 * Grid layout manager that turns a focus change into a whole-page scroll and tells a FocusListener
 * about the new focus once scrolling has stopped.
 */
public class PagerGridLayoutManager extends GridLayoutManager {

    private int orientationFlag;
    private int spanCount;
    private int[] scrollOffsets = new int[2];
    private int extraTop = 0;
    private int extraBottom = 0;
    private int extraLeft = 0;
    private int extraRight = 0;
    private boolean settling;
    private View focusedView;
    private int pendingDy = 0;
    private int lastSpanHeight;


    private RecyclerView recyclerView;
    private SelectionNotifier selectionNotifier;
    private FocusListener pageListener = null;
    private boolean needsScrollListener = true;

    public PagerGridLayoutManager(Context context, int orientation, int spanCount) {
        super(context, orientation);
        this.orientationFlag = orientation;
        this.spanCount = spanCount;
        setupLayout(context);
    }

    private void setupLayout(Context context) {

    }


    // RecyclerView moves focus through the five-argument form, whose default does not call the four-argument one.
    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate,
                                                 boolean focusedChildVisible) {
        return requestChildRectangleOnScreen(parent, child, rect, immediate);
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
        recyclerView = parent;


        final int extraTop = this.extraTop;
        final int extraBottom = this.extraBottom;
        final int extraLeft = this.extraLeft;
        final int extraRight = this.extraRight;


        final int parentLeft = getPaddingLeft();
        final int parentTop = getPaddingTop();
        final int parentRight = getWidth() - getPaddingRight();

        final int parentBottom = getHeight() - getPaddingBottom();

        final int childLeft = child.getLeft() + rect.left;
        final int childTop = child.getTop() + rect.top;
        final int childRight = childLeft + rect.width();
        final int childBottom = childTop + rect.height();

        final int offScreenLeft = Math.min(0, childLeft - parentLeft - extraLeft);
        final int offScreenTop = Math.min(0, childTop - parentTop - extraTop);
        final int offScreenRight = Math.max(0, childRight - parentRight + extraLeft);
        final int offScreenBottom = Math.max(0, childBottom - parentBottom + extraBottom);


        Rect rt = new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());

        final int dx;
        if (getLayoutDirection() == 1) {
            dx = offScreenRight != 0 ? offScreenRight : Math.max(offScreenLeft, childRight - parentRight);
        } else
            dx = offScreenLeft != 0 ? offScreenLeft : Math.min(childLeft - parentLeft, offScreenRight);
        final int dy = offScreenTop != 0 ? offScreenTop : Math.min(childTop - parentTop, offScreenBottom);
        // Kept so notifySelection can pass the vertical offset to the listener along with the
        // focus that follows.
        this.pendingDy = dy;
        // Remembered as the starting point for onFocusSearchFailed and as the view reported to the
        // listener.
        focusedView = child;
        if (selectionNotifier == null) {
            selectionNotifier = new SelectionNotifier();
        }

        // The scroll listener is attached on the first request, the first point where the parent
        // is known. The flag stops later requests from adding more listeners.
        if (needsScrollListener) {
            parent.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Selection is posted only on idle, so the listener hears about a paged focus
                    // move after the scroll has come to rest.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        settling = false;
                        parent.post(selectionNotifier);
                    } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        settling = true;
                        Log.d("PagerGridLayoutManager", "SCROLL_STATE_SETTLING");
                    } else {
                        settling = false;
                    }
                }

                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {

                }
            });
            needsScrollListener = false;
        }

        // While a scroll is settling, the request is reported as handled without starting another
        // scroll, so fast key repeats do not queue overlapping page moves.
        final boolean scrolling = settling;
        final boolean ret;
        if (scrolling) {
            // Hand handling the scrolling off to the layout manager until we're stable
            ret = true;
        } else if (dx != 0 || dy != 0) {
            if (immediate) {
                // Caller wants us to scroll by this much immediately
                Log.d("PagerGridLayoutManager", "immediate");
                parent.scrollBy(dx, dy);
            } else {
                // Only the sign of the offset on one axis is used. The distance passed on is a
                // fixed page step, getWidth() or lastSpanHeight, not the child's own offset. A zero
                // offset on that axis scrolls nothing but still returns true.
                if (getOrientation() == 0) {
                    if (dx > 0) {
                        if (pageListener != null) {
                            // The listener gets the same distances that are passed to the parent
                            // below, and gets them before the scroll starts.
                            pageListener.onFocusAligned(child, getWidth(), dy);
                        }
                        parent.smoothScrollBy(getWidth(), dy);
                    } else if (dx < 0) {
                        if (pageListener != null) {
                            pageListener.onFocusAligned(child, -getWidth(), dy);
                        }
                        parent.smoothScrollBy(-getWidth(), dy);
                    }
                } else {
                    if (dy > 0) {
                        Log.d("PagerGridLayoutManager", "dy > 0");
                        if (pageListener != null) {
                            pageListener.onFocusAligned(child, dx, lastSpanHeight);
                        }
                        // lastSpanHeight is the page height onMeasure found.
                        parent.smoothScrollBy(dx, lastSpanHeight);
                    } else if (dy < 0) {
                        Log.d("PagerGridLayoutManager", "dy < 0");
                        if (pageListener != null) {
                            pageListener.onFocusAligned(child, dx, -lastSpanHeight);
                        }
                        parent.smoothScrollBy(dx, -lastSpanHeight);
                    }
                }
            }
            ret = true;
        } else {
            // We're done scrolling, selection event
            ret = false;
            Log.d("PagerGridLayoutManager", "mSelectionNotifier");
            parent.post(selectionNotifier);
        }
        return ret;

    }

    /**
     * If the action can't happen of the previous focus view, scroll as the same direction with the focus direction
     *
     * @param focused        the previous focus view
     * @param focusDirection input direction, eg: View.FOCUS_DOWN (130)
     * @param recycler       the input RecyclerView.Recycler
     * @param state          the input RecyclerView.State
     * @return the visible view at the next position, null if there is no view at that position,
     * otherwise the previous focus view
     */
    @Override
    public View onFocusSearchFailed(View focused, int focusDirection, RecyclerView.Recycler recycler,
                                    RecyclerView.State state) {

        Log.d("PagerGridLayoutManager", "onFocusSearchFailed focusDirection = " + focusDirection);

        // While settling, focus stays put, so keys pressed in the middle of a scroll are dropped
        // instead of skipping pages.
        if (!settling) {
            //Try to scroll by each page.
            int toPos = getNextPosition(getPosition(focusedView), focusDirection);
            View view = findViewByPosition(toPos);
            if (view == null) {
                Log.d("PagerGridLayoutManager", "onFocusSearchFailed toPos = " + toPos);
                super.onFocusSearchFailed(focused, focusDirection, recycler, state);
                // Null when no attached view exists at the target position. The value returned by
                // super is discarded.
                return null;
            } else {
                // An invisible target leaves focus where it is.
                return view.getVisibility() == View.VISIBLE ? view : focused;
            }
        }
        return focused;
    }

    /**
     * Adds the direction step of the focus direction to the original position,
     * unless the result is out of range.
     *
     * @param original       the index of the previous focus view
     * @param focusDirection input direction, eg: View.FOCUS_DOWN (130)
     * @return the next focus view index
     */
    protected int getNextPosition(int original, int focusDirection) {
        final int direction = getDirectionStep(focusDirection);
        // A single step along the row that leaves it returns the original position, so focus never
        // wraps onto the neighbouring row. A step across rows (a span of 1 makes it 1 too) is no such step.
        final boolean alongRow = (getOrientation() == VERTICAL)
                == (focusDirection == View.FOCUS_LEFT || focusDirection == View.FOCUS_RIGHT);
        if (alongRow && isOutOfRange(original, direction)) {
            return original;
        }
        final int newPosition = original + direction;
        return newPosition;
    }

    /**
     * Get the direction step from the input focused direction:
     * 1 or the span count, negative for {View.FOCUS_LEFT, View.FOCUS_UP},
     * depending on the orientation, otherwise 0
     *
     * @param focusDirection input direction, eg: View.FOCUS_DOWN (130)
     * @return the step value that focus should move
     */
    protected int getDirectionStep(int focusDirection) {
        int direction = 0;
        final int countInPage = getSpanCount();


        if (getOrientation() == VERTICAL) {
            switch (focusDirection) {
                case View.FOCUS_LEFT:
                    direction = -1;
                    break;
                case View.FOCUS_UP:
                    direction = -countInPage;
                    break;
                case View.FOCUS_RIGHT:
                    direction = 1;
                    break;
                case View.FOCUS_DOWN:
                    direction = countInPage;
                    break;
            }
        } else if (getOrientation() == HORIZONTAL) {
            switch (focusDirection) {
                case View.FOCUS_LEFT:
                    direction = -countInPage;
                    break;
                case View.FOCUS_UP:
                    direction = -1;
                    break;
                case View.FOCUS_RIGHT:
                    direction = countInPage;
                    break;
                case View.FOCUS_DOWN:
                    direction = 1;
                    break;
            }
        }
        return direction;
    }

    /**
     * For a step of 1 or -1, returns true if the target leaves the current row of the span.
     * Larger steps are never treated as out of range.
     *
     * @param current   this current focused position
     * @param direction focus direction step
     * @return true if the step leaves the range, otherwise false
     */
    private boolean isOutOfRange(int current, int direction) {
        int target = current;
        int base = 0;
        final int adapterItemCount = getSpanCount();
        if (Math.abs(direction) == 1) {
            // Integer division rounds down to the start of the row. With getSpanCount() = 4 and current = 6,
            // base is 4, so the targets 3 and 8 are out of range. getSpanCount() must not be 0 here.
            base = target / adapterItemCount * adapterItemCount;
            target += direction;
            return target < base || target >= base + adapterItemCount;
        } else {

            target += direction;
            return target < 0 && target >= adapterItemCount;
        }


    }

    public View getFocusedView() {
        return focusedView;
    }


    private void notifySelection() {
        if (pageListener != null) {
            int position = getPosition(getFocusedView());
            getFocusedView();
            pageListener.onFocusMoved(recyclerView, getFocusedView(), position, pendingDy);
        }
    }

    /**
     * Measures the first child and sizes the layout to the whole grid of such children.
     * Falls back to the default measuring when there is no first child.
     */
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        View child;
        // Any exception while fetching position 0 falls back to the default measuring.
        try {
            child = recycler.getViewForPosition(0);
        } catch (Exception e) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            // RecyclerView measures before its state counts the adapter's items, so the first
            // measure lands here: the page step is then the height the list is given.
            lastSpanHeight = View.MeasureSpec.getSize(heightSpec);
            return;
        }


        if (child != null) {
            // The size assumes every child matches the first child. For example, a measured width
            // of 100, left and right decorations of 5 each, and spanCount 3 make a width of 330.
            measureChildWithMargins(child, 0, 0);
            if (getOrientation() == HORIZONTAL) {
                final int w = (child.getMeasuredWidth() + getLeftDecorationWidth(child) + getRightDecorationWidth(child)) * spanCount;
                final int h = (child.getMeasuredHeight() + getTopDecorationHeight(child) + getBottomDecorationHeight(child)) * getSpanCount();
                setMeasuredDimension(w, h);
            } else {
                final int w = (child.getMeasuredWidth() + getLeftDecorationWidth(child) + getRightDecorationWidth(child)) * getSpanCount();
                final int h = (child.getMeasuredHeight() + getTopDecorationHeight(child) + getBottomDecorationHeight(child)) * spanCount;
                setMeasuredDimension(w, h);
                // The whole measured height becomes the page step for vertical paging.
                lastSpanHeight = h;
            }

        } else {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        }

    }

    public void setPageListener(FocusListener listener) {
        this.pageListener = listener;
    }

    /**
     * Posted to the parent so the listener runs later, after the scroll or layout that triggered
     * it.
     */
    private class SelectionNotifier implements Runnable {

        @Override
        public void run() {
            notifySelection();
        }
    }


}
