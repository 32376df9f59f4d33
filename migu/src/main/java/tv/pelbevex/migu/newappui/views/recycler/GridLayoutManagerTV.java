/*
 * Grid layout manager that decides by itself how far to scroll the RecyclerView when a child takes
 * focus, and tells a FocusListener about it. requestChildRectangleOnScreen works out dx and dy
 * from how far the child extends past the padded bounds, stores dy and the child, scrolls, and
 * schedules ScrollRunnable. The runnable reports the focused view, its position and the stored dy
 * through onFocusMoved. After a smooth scroll, that report waits until the scroll listener sees
 * the idle state, and the same listener maintains isScrolling for onFocusSearchFailed.
 */
package tv.pelbevex.migu.newappui.views.recycler;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

public class GridLayoutManagerTV extends GridLayoutManager {
    /**
     * Extra margins added to the offsets below; they start at 0 and nothing here changes them.
     */
    private int paddingTop = 0;
    private int paddingLeft = 0;
    private int paddingRight = 0;
    private int paddingBottom = 0;

    private int scrollOffsetY = 0;

    private View focusedView;
    private ScrollRunnable scrollRunnable;
    private FocusListener focusListener = null;
    private boolean isScrolling;
    private boolean firstScroll = true;
    private RecyclerView recyclerView;

    public GridLayoutManagerTV(Context context, int spanCount) {
        super(context, spanCount);

        initialize(context);

    }

    private void initialize(Context context) {

    }

    // RecyclerView moves focus through the five-argument form, whose default does not call the four-argument one.
    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate,
                                                 boolean focusedChildVisible) {
        return requestChildRectangleOnScreen(parent, child, rect, immediate);
    }

    @Override
    public boolean requestChildRectangleOnScreen(final RecyclerView parent, View child, Rect rect,
                     boolean immediate) {

        Log.d("GridLayoutManagerTV", "requestChildRectangleOnScreen");

        recyclerView = parent;
        final int parentLeft = getPaddingLeft();
        final int parentTop = getPaddingTop();
        final int parentWidth = getWidth() - getPaddingRight();
        final int parentHeight = getHeight() - getPaddingBottom();

        final int childLeft = child.getLeft() + rect.left;
        final int childTop = child.getTop() + rect.top;
        final int childRight = childLeft + rect.width();
        final int childBottom = childTop + rect.height();

        // Negative when the child starts before the left or top edge, positive when it ends past
        // the right or bottom edge, else 0.
        final int offScreenLeft = Math.min(0, childLeft - parentLeft - paddingRight);
        final int offScreenTop = Math.min(0, childTop - parentTop - paddingTop);

        final int offScreenRight = Math.max(0, paddingRight + (childRight - parentWidth));
        final int offScreenBottom = Math.max(0, paddingLeft + (childBottom - parentHeight));


        int dx;
        int dy = offScreenTop;
        boolean isFocusInBound = false;

        final Rect rc = new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());

        if (getLayoutDirection() == 1) {
            // In right-to-left layout, dx takes the right overshoot if there is one. Otherwise dx is
            // childRight - parentWidth, but never less than the left overshoot.
            dx = (offScreenRight != 0) ? offScreenRight : Math.max(offScreenLeft, childRight - parentWidth);

        } else {
            dx = offScreenLeft;

            if (dx == 0) {
                // With a 1000 px wide parent, no padding and a child from 950 to 1050,
                // offScreenLeft is 0 and offScreenRight is 50, so dx = min(950, 50) = 50. A child
                // from -30 to 70 instead gives dx = -30.
                dx = Math.min(childLeft - parentLeft, offScreenRight);
            }

            // Flag a child that straddles an edge of the parent; orientation 0 checks left/right edges
            if (getOrientation() == 0) {
                if(childLeft < parentLeft && childRight > parentLeft) {
                    isFocusInBound = true;
                } else if (childRight > parentWidth && childLeft < parentWidth) {
                    isFocusInBound = true;
                }
            } else {
                // Vertical orientation checks the top and bottom edges instead. The flag is only
                // set in this branch, so right-to-left layouts never call onFocusAligned.
                if(childTop < parentTop && childBottom > parentTop) {
                    isFocusInBound = true;
                } else if (childBottom > parentHeight && childTop < parentHeight) {
                    isFocusInBound = true;
                }
            }
        }


        if (dy == 0) {
            // Same rule as dx: an upward overshoot wins; otherwise the bottom overshoot applies,
            // capped by the child's distance from the top.
            dy = Math.min(childTop - parentTop, offScreenBottom);
        }

        scrollOffsetY = dy;
        focusedView = child;

        // Registered once, on the first parent seen; later calls with another RecyclerView add no
        // listener.
        if(firstScroll) {
            // Scroll state listener
            parent.addOnScrollListener(new RecyclerView.OnScrollListener(){

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // 0: idle, 2: settling
                    if (newState == 0) {
                        isScrolling = false;

                        // scrollRunnable exists by then, since it is created below before any
                        // scroll starts.
                        parent.post(scrollRunnable);

                    } else if(newState == 2) {
                        isScrolling = true;

                        Log.d("GridLayoutManagerTV", "SCROLL_STATE_SETTLING");

                    } else {
                        isScrolling = false;
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                }
            });

            firstScroll = false;
        }


        if ( focusListener != null && isFocusInBound )
            focusListener.onFocusAligned(focusedView, dx, dy);

        boolean scrolling;

        if ( scrollRunnable == null ) {
            scrollRunnable = new ScrollRunnable();
        }

        // With no scroll there is no idle state change, so the focus report is posted directly.
        // scrollBy also skips the settling state, hence its explicit post, while smoothScrollBy
        // relies on the listener's idle callback.
        if (dx == 0 && dy == 0) {
            parent.post(scrollRunnable);
            scrolling = false;
        } else {
            if (immediate) {
                parent.scrollBy(dx, dy);
                parent.post(scrollRunnable);
            } else {
                parent.smoothScrollBy(dx, dy);
            }

            scrolling = true;
        }

        return scrolling;

    }

    @Override
    public View onFocusSearchFailed(View focused, int direction, RecyclerView.Recycler recycler, RecyclerView.State state) {

        Log.d("GridLayoutManagerTV", "onFocusSearchFailed  focusDirection = " + direction);

        // While scrolling, keep the focused view; otherwise report no view
        View view = focused;
        // While settling, returning the current view keeps focus where it is. Otherwise super
        // still runs, but its result is replaced by null.
        if(!isScrolling) {
            super.onFocusSearchFailed(focused, direction, recycler, state);
            view = null;
        }

        return view;
    }

    public View getFocusedView() {
        return focusedView;
    }

    private void notifyFocusChanged() {
        if (focusListener != null) {
            // Uses the view and dy from the last requestChildRectangleOnScreen call, and the
            // parent stored there.
            int position = getPosition(getFocusedView());
            getFocusedView();
            focusListener.onFocusMoved(recyclerView, getFocusedView(), position, scrollOffsetY );
        }
    }

    public void setFocusListener(FocusListener focusListener) {
        this.focusListener = focusListener;
    }


    private class ScrollRunnable implements Runnable {

        @Override
        public void run() {
            notifyFocusChanged();
        }
    }

}
