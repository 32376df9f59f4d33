/*
 * Lays out each adapter page one page-height below the last and turns pages by scrolling the pager
 * itself, animated by a Scroller stepped once per frame. populate keeps the set of attached pages
 * in items, asking the adapter to create and destroy them as the current item moves, and
 * dataSetChanged rebuilds that set when the adapter reports a change. Layout, focus search and key
 * handling all find a child's position through the adapter's isViewFromObject. This keeps focus on
 * the current page, and an arrow key falls through to a page turn only when the page has no
 * further view in that direction.
 */
package tv.pelbevex.migu.widgets.VerticalViewPager;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * A ViewPager whose pages are stacked top to bottom. The current page and one page on each side
 * stay attached. UP and DOWN move the focus inside the current page and turn the page at its
 * edge.
 */
public class VerticalViewPager extends ViewGroup {

    /**
     * At most three pages are attached at once: the current one and its two neighbours.
     */
    private static final int OFFSCREEN_PAGES = 1;
    /**
     * Length of an animated page turn, in milliseconds.
     */
    private static final int SCROLL_DURATION = 600;

    private PagerAdapter adapter;
    private int curItem;
    /** Adapter objects of the attached pages, by position. */
    private SparseArray<Object> items = new SparseArray<Object>();
    /**
     * Runs every page turn. TabSubjectionFragment swaps it for a FixedDurationScroller by
     * reflection, so it is read anew on each turn.
     */
    private Scroller scroller;
    /**
     * Only IDLE and SETTLING are ever set; onLayout re-aligns the scroll only while idle.
     */
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;
    private PageChangeListener pageChangeListener;
    private ViewPager.PageTransformer pageTransformer;

    /**
     * Registered on the adapter in setAdapter, so the adapter's notifyDataSetChanged reaches
     * dataSetChanged.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }
    };

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context, new DecelerateInterpolator());
        // The pager itself takes focus only when the current page offers no focusable view.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setFocusable(true);
    }

    public void setAdapter(PagerAdapter adapter) {
        // The old adapter's pages are destroyed inside one startUpdate/finishUpdate pair, and its
        // observer is removed first, so its later changes no longer reach this pager.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
            this.adapter.startUpdate(this);
            for (int i = 0; i < items.size(); i++) {
                this.adapter.destroyItem(this, items.keyAt(i), items.valueAt(i));
            }
            this.adapter.finishUpdate(this);
            items.clear();
        }
        this.adapter = adapter;
        // A new adapter always opens at the first page with the scroll reset to the top.
        curItem = 0;
        scroller.abortAnimation();
        scrollTo(0, 0);
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
            populate();
        }
        requestLayout();
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return curItem;
    }

    /**
     * Scrolls smoothly once the pager has been laid out, and jumps before that.
     */
    public void setCurrentItem(int item) {
        // Before the first layout there is no page height to animate over, so the change is
        // applied at once.
        setCurrentItem(item, isLaidOut());
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        // Does nothing while there is no adapter or no page.
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        // Out-of-range items are clamped: with 3 pages, 7 becomes 2 and -1 becomes 0.
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = item != curItem;
        curItem = item;
        // Pages are attached before the scroll starts, so the target page already exists while it
        // slides in.
        populate();
        // onPageSelected fires only on a real change, but the scroll still runs to re-align a
        // pager that sits between pages.
        if (changed && pageChangeListener != null) {
            pageChangeListener.onPageSelected(item);
        }
        // With a 600-pixel page height, item 2 scrolls to y 1200.
        int destY = item * getPageHeight();
        if (smoothScroll && getPageHeight() > 0) {
            setScrollState(ViewPager.SCROLL_STATE_SETTLING);
            scroller.startScroll(0, getScrollY(), 0, destY - getScrollY(), SCROLL_DURATION);
            // Drops a pending step so that only one frame loop drives the scroller.
            removeCallbacks(scrollStep);
            postOnAnimation(scrollStep);
        } else {
            scroller.abortAnimation();
            scrollTo(0, destY);
            // A jump reports its scroll and settles to IDLE at once, which also stops any frame
            // loop still pending.
            pageScrolled();
            setScrollState(ViewPager.SCROLL_STATE_IDLE);
        }
    }

    /**
     * The drawing order is left as is; the transformer, when given, gets each page's offset
     * from the current scroll, in pages.
     */
    public void setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
        pageTransformer = transformer;
    }

    public void setOnPageChangeListener(PageChangeListener listener) {
        pageChangeListener = listener;
    }

    private int getPageHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /**
     * Attaches the pages within OFFSCREEN_PAGES of the current one and destroys the others.
     */
    private void populate() {
        // With curItem 4 of 5 pages, pages 3 and 4 stay attached. With no pages, to is -1, so
        // everything is destroyed and nothing is created.
        int count = adapter.getCount();
        int from = Math.max(0, curItem - OFFSCREEN_PAGES);
        int to = Math.min(count - 1, curItem + OFFSCREEN_PAGES);
        adapter.startUpdate(this);
        // Walks backwards because removeAt shifts the entries after the removed one.
        for (int i = items.size() - 1; i >= 0; i--) {
            int position = items.keyAt(i);
            if (position < from || position > to) {
                adapter.destroyItem(this, position, items.valueAt(i));
                items.removeAt(i);
            }
        }
        for (int position = from; position <= to; position++) {
            if (items.indexOfKey(position) < 0) {
                items.put(position, adapter.instantiateItem(this, position));
            }
        }
        // Tells the adapter which page is in front, as ViewPager does.
        if (items.indexOfKey(curItem) >= 0) {
            adapter.setPrimaryItem(this, curItem, items.get(curItem));
        }
        adapter.finishUpdate(this);
    }

    /**
     * Pages whose getItemPosition is POSITION_NONE, or beyond the new count, are destroyed; the
     * others move to their new positions.
     */
    private void dataSetChanged() {
        // An adapter that keeps PagerAdapter's default getItemPosition (POSITION_UNCHANGED) keeps
        // every page where it is; only pages past the new count are destroyed.
        int count = adapter.getCount();
        SparseArray<Object> kept = new SparseArray<Object>();
        adapter.startUpdate(this);
        for (int i = 0; i < items.size(); i++) {
            Object object = items.valueAt(i);
            int position = adapter.getItemPosition(object);
            if (position == PagerAdapter.POSITION_UNCHANGED) {
                position = items.keyAt(i);
            }
            if (position == PagerAdapter.POSITION_NONE || position >= count) {
                adapter.destroyItem(this, items.keyAt(i), object);
            } else {
                kept.put(position, object);
            }
        }
        adapter.finishUpdate(this);
        items = kept;
        // Clamped into the new range; with no pages this gives 0.
        curItem = Math.max(0, Math.min(curItem, count - 1));
        // populate is skipped when the adapter is empty, since every page was already destroyed
        // above.
        if (count > 0) {
            populate();
        }
        requestLayout();
    }

    /**
     * A linear search over the attached pages; gives -1 for a child that is no page of the current
     * adapter.
     */
    private int positionOf(View child) {
        for (int i = 0; i < items.size(); i++) {
            if (adapter.isViewFromObject(child, items.valueAt(i))) {
                return items.keyAt(i);
            }
        }
        return -1;
    }

    /**
     * Null when the current page is not attached, for instance while the adapter is empty.
     */
    private View getCurrentPage() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (positionOf(child) == curItem) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the size the parent offers, even for wrap_content, since the pager has no content
        // size of its own.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            // Every page is forced to the inner size whatever its own layout params say.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = getPageHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = positionOf(child);
            if (position >= 0) {
                // Stacks pages by position: with no padding and a page height of 600, page 2 spans
                // 1200 to 1800.
                int top = getPaddingTop() + position * height;
                child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
        // While a turn is animating, a relayout leaves the scroll alone so the animation is not
        // cut short.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            scrollTo(0, curItem * height);
            pageScrolled();
        }
    }

    /**
     * One frame of a page turn, run until the scroller finishes.
     */
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            // Stops the loop once a jump or another turn has changed the state.
            if (scrollState != ViewPager.SCROLL_STATE_SETTLING) {
                return;
            }
            if (scroller.computeScrollOffset()) {
                scrollTo(0, scroller.getCurrY());
                pageScrolled();
                postOnAnimation(this);
            } else {
                // Ends on the exact top of the current page, whatever the scroller's last position
                // was.
                scrollTo(0, curItem * getPageHeight());
                pageScrolled();
                setScrollState(ViewPager.SCROLL_STATE_IDLE);
            }
        }
    };

    private void pageScrolled() {
        int height = getPageHeight();
        // No page height before layout, which would otherwise divide by zero below.
        if (height <= 0) {
            return;
        }
        if (pageChangeListener != null) {
            // With a scroll of 900 and a page height of 600, this reports position 1, offset 0.5
            // and 300 pixels.
            int position = getScrollY() / height;
            int offsetPixels = getScrollY() - position * height;
            pageChangeListener.onPageScrolled(position, (float) offsetPixels / height, offsetPixels);
        }
        if (pageTransformer != null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Each page's distance from the scroll in pages: the page at 1200 with a scroll of
                // 900 gets 0.5.
                pageTransformer.transformPage(child, (float) (child.getTop() - getPaddingTop() - getScrollY()) / height);
            }
        }
    }

    /**
     * Listeners hear only actual changes of state.
     */
    private void setScrollState(int state) {
        if (scrollState != state) {
            scrollState = state;
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * Only the current page's views take focus, so focus never lands on a page out of sight.
     */
    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // Follows ViewGroup's own rules for adding the pager itself, including the touch-mode
        // check, but offers views from the current page only.
        int before = views.size();
        int focusability = getDescendantFocusability();
        if (focusability != FOCUS_BLOCK_DESCENDANTS) {
            View page = getCurrentPage();
            if (page != null && page.getVisibility() == VISIBLE) {
                page.addFocusables(views, direction, focusableMode);
            }
        }
        // With FOCUS_AFTER_DESCENDANTS, the pager adds itself only when the page added nothing.
        if (focusability != FOCUS_AFTER_DESCENDANTS || before == views.size()) {
            if (isFocusable() && !((focusableMode & FOCUSABLES_TOUCH_MODE) == FOCUSABLES_TOUCH_MODE
                    && isInTouchMode() && !isFocusableInTouchMode())) {
                views.add(this);
            }
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Focus that enters the pager, for example after a page turn, goes into the current page.
        View page = getCurrentPage();
        return page != null && page.getVisibility() == VISIBLE && page.requestFocus(direction, previouslyFocusedRect);
    }

    /**
     * The pager's own keys come after the focused view's.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The focused view, such as a list inside the page, handles a key first; only keys it
        // leaves unhandled reach the pager.
        return super.dispatchKeyEvent(event) || handleKeyEvent(event);
    }

    protected boolean handleKeyEvent(KeyEvent event) {
        // Only key presses act; key releases are passed on as unhandled.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    return arrowScroll(FOCUS_UP);
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    return arrowScroll(FOCUS_DOWN);
            }
        }
        return false;
    }

    /**
     * Moves the focus to the next view in the direction within the current page, or turns the
     * page when there is none. Returns false at the first and the last page.
     */
    private boolean arrowScroll(int direction) {
        View focused = findFocus();
        // When the pager itself holds focus, the search starts from its edge instead of from the
        // pager.
        if (focused == this) {
            focused = null;
        }
        // The search runs within the pager, which through addFocusables sees only the current
        // page.
        View next = FocusFinder.getInstance().findNextFocus(this, focused, direction);
        if (next != null && next != focused) {
            return next.requestFocus(direction);
        }
        int item = direction == FOCUS_UP ? curItem - 1 : curItem + 1;
        // At either end it returns false, so the key goes on to the parent.
        if (adapter == null || item < 0 || item >= adapter.getCount()) {
            return false;
        }
        // setCurrentItem has already moved curItem and attached the new page, so the focus request
        // below lands in that page.
        setCurrentItem(item, true);
        requestFocus(direction);
        return true;
    }

    public interface PageChangeListener {

        public void onPageSelected(int position);

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        /**
         * The states are ViewPager's SCROLL_STATE_IDLE (0) and SCROLL_STATE_SETTLING (2).
         */
        public void onPageScrollStateChanged(int state);
    }

    /**
     * Pages always fill the pager inside its padding, whatever their size or gravity.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {

        public int gravity;

        /**
         * Pages are measured to fill the pager in any case; these params just default to
         * match_parent.
         */
        public LayoutParams() {
            super(MATCH_PARENT, MATCH_PARENT);
        }
    }
}
