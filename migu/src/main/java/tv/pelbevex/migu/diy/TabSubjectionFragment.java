/*
 * Abstract base fragment that lays out a left column of tab buttons, or one custom view, next to a
 * vertical pager with a circle page indicator and a page index label. Subclasses supply the tab
 * list, one pager adapter per theme, the default theme and every margin, padding and size through
 * overridable getters. Focusing a tab selects it: the adapter cached for its themeId goes into the
 * pager, and page start and end are reported to MusicAgent. A key listener on the column moves
 * focus between tabs, the pager and the host. enableTabSubjectionFullShown collapses or expands
 * the column by swapping layout values and focusability. onCreateView must run first, because
 * every other method uses the views it finds.
 */
package tv.pelbevex.migu.diy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalritix.tv.sdk.pqa.MusicAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.base.BaseFragment;
import tv.pelbevex.migu.util.AppUtils2;
import tv.pelbevex.migu.util.Logger2;
import tv.pelbevex.migu.widgets.MyLinearLayout;
import tv.pelbevex.migu.widgets.TabButton;
import tv.pelbevex.migu.widgets.VerticalViewPager.FixedDurationScroller;
import tv.pelbevex.migu.widgets.VerticalViewPager.PageIndicator.CirclePageIndicator;
import tv.pelbevex.migu.widgets.VerticalViewPager.VerticalViewPager;

public abstract class TabSubjectionFragment extends BaseFragment {

    /**
     * Supplies the tag passed to every Logger2 call in this class.
     */
    private static final Logger2.TagProvider logTag = new Logger2.TagProvider() {
        @Override
        public String getTag() {
            return "FragmentMiguBase";
        }

        @Override
        public int getLevel() {
            return -1;
        }
    };

    protected RelativeLayout rootView;

    /**
     * The scroll container that holds the tab subjection layout.
     */
    protected ScrollView tabSubjectionContainer;
    /**
     * The tab subjection holding layout which wraps all the tab items.
     */
    protected MyLinearLayout tabSubjectionLayout;
    /**
     * The custom view returned by <code>createCustomView</code>, or null.
     */
    protected View customView;
    /**
     * Current position of Vertical ViewPager
     */
    protected int currentPosition;
    /**
     * True while the pager reports any scroll state other than 0. It is set in
     * onPageScrollStateChanged.
     */
    protected boolean isScrolling;
    /**
     * Current tab subjection
     */
    protected TabButton selectedTab;

    /**
     * Always the inverse of the is_full_shown tag on tabSubjectionLayout; both change together in
     * enableTabSubjectionFullShown.
     */
    protected boolean tabSubjectionCollapsed = false;

    /**
     * When set, DPAD up/down moves focus to the nearest unselected tab in that direction.
     */
    private boolean tabFocusMode = false;

    /**
     * The tab content area
     */
    protected FrameLayout tabContent;
    /**
     * Copied from the selected tab's TabInfo by selectTab.
     */
    protected String currentThemeId;
    protected String currentThemeName;
    protected VerticalViewPager viewPager;
    protected CirclePageIndicator pageIndicator;
    protected LinearLayout pageIndicatorContainer;
    protected TextView pageIndexView;

    /**
     * All the pager adapters for different tabs.
     */
    private HashMap<String, PagerAdapter> pageAdapters = new HashMap<String, PagerAdapter>();

    private boolean pendingFlag = false;

    /**
     * Notified at the end of a tab-mode expand or collapse. It is not called when a custom view is
     * shown.
     */
    private TabFullShownListener fullShownListener;

    public interface TabFullShownListener {
        void onFullShownChanged();
    }

    /**
     * Stored as the tag of each TabButton. themeId is the key into pageAdapters, so two tabs with
     * the same themeId share one adapter.
     */
    public static class TabInfo {
        public String themeId;
        public String themeName;

        @Override
        public String toString() {
            return AppUtils2.dumpFields(this);
        }
    }

    /**
     * Acts only in tab mode before any tab is selected. It focuses the tab whose themeId equals
     * getDefaultThemeId(), or the first tab when there is no match or no default. The focus
     * listener set in addTabs then selects that tab.
     */
    protected void restoreTabFocus() {
        if (customView == null) {
            if (tabSubjectionLayout.getChildCount() == 0) {
                Logger2.logError(logTag, "The number of tab subjections is ZERO!");
                return;
            }
          if (selectedTab == null) {
                String defaultThemeId = getDefaultThemeId();
                if (defaultThemeId != null) {
                    // i is declared outside the loop so that, when no tab matches, it ends equal
                    // to the child count; the check below uses that to fall back to the first tab.
                    int i = 0;
                    for (; i < tabSubjectionLayout.getChildCount(); i++) {
                        View tabButton = tabSubjectionLayout.getChildAt(i);
                        TabInfo tabInfo = (TabInfo) tabButton.getTag();
                        if (tabInfo.themeId.equals(defaultThemeId)) {
                            Logger2.logDebug(logTag, "updateTabSubjectionOnResume: request focus for default themeId: " + defaultThemeId);
                            ((TabButton) tabButton).requestFocus();
                            break;
                        }
                    }
                    if (i == tabSubjectionLayout.getChildCount()) {
                        Logger2.logWarn(logTag, "Wrong themeId is passed: " + defaultThemeId);
                        ((TabButton) tabSubjectionLayout.getChildAt(0)).requestFocus();
                    }
                } else {
                    Logger2.logInfo(logTag, "defaultThemeId is NULL, reset focus on first item");
                    ((TabButton) tabSubjectionLayout.getChildAt(0)).requestFocus();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreTabFocus();
    }

    /**
     * Runs when a tab gains focus. Moving from tab A to tab B ends A's page, starts B's page and
     * puts B's adapter into the pager. Re-focusing the already selected tab skips the swap but
     * still scrolls to it.
     */
    private void selectTab(TabButton tabButton) {
        if (tabButton == null) return;
        TabInfo tabInfo = (TabInfo) tabButton.getTag();
        if (tabInfo == null) return;
        if (selectedTab != tabButton) {
            if (selectedTab != null) {
                selectedTab.setSelected(false);
                // The previous tab's themeName is reported, or "" when its tag is null.
                MusicAgent.onPageEnd(getActivity(), ((TabInfo) selectedTab.getTag()) != null ? ((TabInfo) selectedTab.getTag()).themeName : "");
            }
            selectedTab = tabButton;
            selectedTab.setSelected(true);
            currentThemeId = tabInfo.themeId;
            currentThemeName = tabInfo.themeName;
            MusicAgent.onPageStart(getActivity(), tabInfo != null ? tabInfo.themeName : "");
            // Each themeId gets one adapter from createPageAdapter; later visits to the same theme
            // reuse that instance.
            PagerAdapter pageAdapter = pageAdapters.get(tabInfo.themeId);
            if (pageAdapter == null) {
                pageAdapter = createPageAdapter(tabInfo.themeId);
                pageAdapters.put(tabInfo.themeId, pageAdapter);
            }
            if (shouldFadeOutPager()) {
                viewPager.setAlpha(0);
            }
            // Old page views are removed before the new adapter is set, so pages from the previous
            // theme are not left in the pager.
            viewPager.removeAllViews();
            viewPager.setAdapter(pageAdapter);
            viewPager.setCurrentItem(0);
            // The indicator recounts its pages for the new adapter and returns to page 0.
            pageIndicator.notifyDataSetChanged();
            pageIndicator.setViewPager(viewPager);
            pageIndicator.setCurrentItem(0);
        }
        scrollToTab(selectedTab, tabInfo);
    }

    /**
     * After 100 ms, asks the host to animate its focus view onto the given tab.
     */
    public void scrollToTab(final TabButton tab, TabSubjectionFragment.TabInfo tabInfo) {
        postDelayed2(new Runnable() {
            @Override
            public void run() {
                host.animateFocusView(tab);
            }
        }, 100);
    }

    /**
     * Installed by addTabs and used only in tab mode. It returns true to consume a key. Only
     * key-down events are handled, and only while focus is inside the tab column.
     */
    private MyLinearLayout.KeyEventListener keyListener = new MyLinearLayout.KeyEventListener() {
        @Override
        public boolean onKeyEvent(KeyEvent event) {
            View focusedView = tabSubjectionLayout.findFocus();
            if (focusedView == null) return false;
            int action = event.getAction();
            boolean result = true;
            if (action == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    // These keys return false so that normal back and click handling still runs.
                    case KeyEvent.KEYCODE_BACK:
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        result = false; // Ignore
                        break;
                    // Acts only outside tab-focus mode and only when isTabNavigable() is true.
                    // Otherwise result stays true and the key is swallowed. A collapsible column
                    // collapses, and the collapse moves focus to the pager.
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (!tabFocusMode && isTabNavigable()) {
                            if (isCollapsible()) {
                                setTabSubjectionFullShown(false);
                                result = true;
                                break;
                            }
                            if (selectedTab != null) selectedTab.clearBackground();
                            // The pager must accept descendant focus before requestFocus, and the
                            // tab column is blocked so that focus cannot fall back onto a tab.
                            viewPager.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                            tabSubjectionLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                            viewPager.requestFocus();
                            result = true;
                        }
                        break;
                    // Consumed with no action, since result stays true, so focus cannot leave the
                    // column to the left.
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        // In tab-focus mode, focus moves to the next unselected tab below. For
                        // example, with focus on index 1 of 4 and index 2 selected, focus goes to
                        // index 3. If none is found, focus stays where it is.
                        boolean isLastTab = tabSubjectionLayout.indexOfChild(focusedView) == tabSubjectionLayout.getChildCount() - 1;

                        if (tabFocusMode) {
                            int i = tabSubjectionLayout.indexOfChild(focusedView) + 1;
                            for (; i < tabSubjectionLayout.getChildCount(); i++) {
                                View view = tabSubjectionLayout.getChildAt(i);
                                if (!view.isSelected()) {
                                    view.requestFocus();
                                    break;
                                }
                            }
                            // In tab-focus mode the key is always consumed, whether or not focus
                            // moved.
                            if (i >= tabSubjectionLayout.getChildCount()) focusedView.requestFocus(); // failed to find next selectable child, restore focus
                        } else {
                            // consume only on the last tab
                            result = isLastTab;
                        }
                        break;
                    // In tab-focus mode the scan runs upward the same way, and on the first tab
                    // the key is consumed with no move. Otherwise the first tab hands focus to the
                    // host, and any other tab returns false so that the system moves focus up.
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (tabFocusMode) {
                            if (tabSubjectionLayout.indexOfChild(focusedView) != 0) {
                                int i = tabSubjectionLayout.indexOfChild(focusedView) - 1;
                                for (; i >= 0; i--) {
                                    View v = tabSubjectionLayout.getChildAt(i);
                                    if (!v.isSelected()) {
                                        v.requestFocus();
                                        break;
                                    }
                                }
                                if (i < 0) focusedView.requestFocus(); // failed to find previously selectable child, restore focus
                            }
                        } else if (tabSubjectionLayout.indexOfChild(focusedView) == 0) {
                            host.moveFocusAboveTabs();
                            result = true;
                        } else {
                            result = false;
                        }
                        break;
                    default:
                        result = false;
                        break;
                }
            } else {
                result = false;
            }
            return result;
        }
    };

    /**
     * An empty adapter clears the text. Otherwise the index is shown one-based: pageIndex 2 with
     * getCount() returning 5 shows "3 / 5".
     */
    public void updatePageIndex(String themeId, int pageIndex) {
        // Requires an adapter already set on the pager. Each call with at least one page also
        // moves focus onto the pager.
        int pageCount = viewPager.getAdapter().getCount();
        if (pageCount == 0) {
            pageIndexView.setText("");
        } else {
            viewPager.requestFocus();
            String text = (1 + pageIndex) + " / " + viewPager.getAdapter().getCount();
            pageIndexView.setText(text);
        }
    }

    public void setTabFullShownListener(TabFullShownListener listener) {
        this.fullShownListener = listener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Finds and configures the views in a fixed order: page index, indicator, tab content, pager,
     * tab column, then tabs or the custom view. addTabs and initTabSubjectionViews come last
     * because they use the pager and the indicator.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (RelativeLayout) inflater.inflate(tv.pelbevex.migu.R.layout.fragment_migu_base, container, false);
        pageIndexView = (TextView) rootView.findViewById(tv.pelbevex.migu.R.id.PageIndex);
        Typeface boldFont = MyApplication.getBoldFont();
        if(boldFont != null) {
            pageIndexView.setTypeface(boldFont);
        }
        pageIndexView.setVisibility(View.INVISIBLE);
        // This runs before the custom view is created, with tabSubjectionCollapsed still false, so
        // the expanded page index margins apply.
        updatePageIndexLayout();

        // Four-element arrays from the getters are in {left, top, right, bottom} order, matching
        // setPadding and setMargins.
        int[] pos = getPageIndicatorPadding();
        pageIndicatorContainer = (LinearLayout) rootView.findViewById(tv.pelbevex.migu.R.id.VerticalPageIndicatorContainer);
        pageIndicatorContainer.setPadding(pos[0], pos[1], pos[2], pos[3]);
        pageIndicator = (CirclePageIndicator) rootView.findViewById(tv.pelbevex.migu.R.id.VerticalPageIndicator);
        pageIndicator.setOnPageChangeListener(new VerticalViewPager.PageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The cached adapter is found by identity to get its themeId. An adapter that is
                // not in the cache leaves currentPosition and the label unchanged.
                PagerAdapter pagerAdapter = viewPager.getAdapter();
                for (Map.Entry<String, PagerAdapter> entry : pageAdapters.entrySet()) {
                    if (entry.getValue() == pagerAdapter) {
                        currentPosition = position;
                        updatePageIndex(entry.getKey(), position);
                        break;
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                isScrolling = state != 0;
            }
        });

        tabContent = (FrameLayout) rootView.findViewById(tv.pelbevex.migu.R.id.TabContent);
        // The tab content sits between the tab column on its left and the indicator on its right.
        // enableTabSubjectionFullShown rebuilds these same rules with margins for the new state.
        int[] margins = getTabContentMargins();
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayoutParams.addRule(RelativeLayout.LEFT_OF, tv.pelbevex.migu.R.id.VerticalPageIndicator);
        contentLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.TabSubjectionContainer);
        contentLayoutParams.setMargins(margins[0], margins[1], margins[2], margins[3]);
        tabContent.setLayoutParams(contentLayoutParams);

        viewPager = (VerticalViewPager) rootView.findViewById(tv.pelbevex.migu.R.id.VerticalViewPager);

        // adjust scrolling speed
        try {
            Field mScroller;
            mScroller = VerticalViewPager.class.getDeclaredField("scroller");
            mScroller.setAccessible(true);
            FixedDurationScroller scroller = new FixedDurationScroller(viewPager.getContext(), new AccelerateDecelerateInterpolator());
            scroller.setDuration(600);
            mScroller.set(viewPager, scroller);
        } catch(Exception e) {
            e.printStackTrace();
        }

        int[] padding = getPagerPadding();
        viewPager.setPadding(padding[0], padding[1], padding[2] , padding[3]);
        // The pager starts unfocusable with its children blocked, so first focus lands in the tab
        // column. DPAD right or a collapse later unblocks it.
        viewPager.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        viewPager.setFocusable(false);
        viewPager.setFocusableInTouchMode(false);
        viewPager.setClickable(false);
        viewPager.setPageTransformer(true, null);

        tabSubjectionContainer = (ScrollView) rootView.findViewById(R.id.TabSubjectionContainer);
        tabSubjectionContainer.setFocusable(false);
        tabSubjectionContainer.setPadding(0, 0, 0, 0);
        int[] tabMargins = getTabSubjectionContainerMargins();
        RelativeLayout.LayoutParams tabSubjectionContainerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        tabSubjectionContainerParams.setMargins(tabMargins[0], tabMargins[1], tabMargins[2], tabMargins[3]);
        tabSubjectionContainer.setLayoutParams(tabSubjectionContainerParams);

        tabSubjectionLayout = (MyLinearLayout) rootView.findViewById(R.id.TabSubjection);
        int[] padd = getTabSubjectionPadding();
        int[] size = getTabItemSize();
        // The first width is the tab item width alone, with getTabSubjectionPadding applied as
        // margins.
        FrameLayout.LayoutParams tabSubjectionLayoutParams = new FrameLayout.LayoutParams(size[0], ViewGroup.LayoutParams.MATCH_PARENT);
        tabSubjectionLayoutParams.setMargins(padd[0], padd[1], padd[2], padd[3]);
        tabSubjectionLayout.setLayoutParams(tabSubjectionLayoutParams);
        // The column starts expanded; enableTabSubjectionFullShown reads and updates this tag.
        tabSubjectionLayout.setTag(R.id.is_full_shown, true);
        tabSubjectionLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        // White is the default return value, and it leaves the container's background unchanged.
        if (getTabBackgroundColor() != Color.WHITE) {
            tabSubjectionContainer.setBackgroundColor(getTabBackgroundColor());
        }

        // null selects custom-view mode; any non-null list, even an empty one, selects tab mode.
        ArrayList<TabSubjectionFragment.TabInfo> tabInfos = getTabSubjections();
        if (tabInfos != null) {
            addTabs(tabInfos);
        } else {
            initTabSubjectionViews();
        }

        return rootView;
    }

    /**
     * With nothing to show, the pager is hidden.
     */
    protected void showEmptyView(boolean empty) {
        // INVISIBLE rather than GONE, so the pager keeps its space in the layout.
        viewPager.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * When true, DPAD right from the column collapses it instead of sending focus straight to the
     * pager.
     */
    protected boolean isCollapsible() {
        return true;
    }

    /**
     * Custom-view mode: the column holds at most the custom view, and one adapter stored under the
     * key "" serves the pager. The key listener here handles only DPAD right and left.
     */
    private void initTabSubjectionViews() {
        // add child views here
        customView = createCustomView();
        if (customView != null) {
            tabSubjectionLayout.addView(customView);
        }
        tabSubjectionLayout.setOnExecuteKeyEventListener(new MyLinearLayout.KeyEventListener() {
            @Override
            public boolean onKeyEvent(KeyEvent event) {
                // Keys are ignored unless focus is inside the tab column.
                if (tabSubjectionLayout.findFocus() == null) return false;
                int action = event.getAction();
                boolean result = true;
                if (action == KeyEvent.ACTION_DOWN) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            // Unlike the tab-mode listener, the non-collapsible path goes through
                            // the overridable requestPagerFocus. When isTabNavigable() is false
                            // the key is still consumed.
                            if (isTabNavigable()) {
                                if (isCollapsible()) {
                                    setTabSubjectionFullShown(false);
                                } else {
                                    if (selectedTab != null) selectedTab.clearBackground();
                                    viewPager.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                                    tabSubjectionLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                                    requestPagerFocus();
                                }
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            break;
                        default:
                            result = false;
                            break;
                    }
                } else {
                    result = false;
                }
                return result;
            }
        });
        viewPager.removeAllViews();
        PagerAdapter pageAdapter = createPageAdapter("");
        // Stored under "" so that onPageSelected can find this adapter and update the page index.
        pageAdapters.put("", pageAdapter);
        viewPager.setAdapter(pageAdapter);
        viewPager.setCurrentItem(0);

        // After 300 ms, an empty column with no custom view sends focus to the tab content;
        // otherwise requestDefaultFocus runs.
        postDelayed2(new Runnable() {
            @Override
            public void run() {
                if (tabSubjectionLayout.getChildCount() == 0 && customView == null) {
                  tabContent.requestFocus();
                } else {
                    requestDefaultFocus();
                }
            }
        }, 300);


        // force the page indicator to re-calculate its total pages
        pageIndicator.notifyDataSetChanged();
        pageIndicator.setViewPager(viewPager);
        pageIndicator.setCurrentItem(0);
    }

    /**
     * Adds one TabButton per TabInfo, sized by getTabItemSize as {width, height}. Each button's
     * tag is its TabInfo, which selectTab and restoreTabFocus cast back. Focusing a button selects
     * it.
     */
    private void addTabs(ArrayList<TabInfo> tabSubjectionInfos) {
        tabSubjectionLayout.setOnExecuteKeyEventListener(keyListener);
        int[] size = getTabItemSize();
        for (int i = 0; i < tabSubjectionInfos.size(); i++) {
            TabButton v = new TabButton(host);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size[0], size[1]);
            params.gravity = Gravity.CENTER_VERTICAL;
            tabSubjectionLayout.addView(v, params);
            v.setTag(tabSubjectionInfos.get(i));
            v.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (v instanceof TabButton && hasFocus) {
                        selectTab((TabButton) v);
                    }
                }
            });
            String themeName = getThemeName(tabSubjectionInfos.get(i).themeName);
            // The resource name is "tab_sub_" plus the mapped name. When getThemeName returns
            // null, null is passed as the name.
            v.setTabResources(themeName != null ? "tab_sub_" + themeName : themeName, tabSubjectionInfos.get(i).themeName);
        }
    }
    protected int getTabBackgroundColor() {
        return Color.WHITE;
    }

    /**
     * Collapsed margins apply only in tab mode. With a custom view, the expanded page index
     * margins are always used.
     */
    private void updatePageIndexLayout() {
        LinearLayout.LayoutParams pageIndexParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int[] margins;
        if(customView == null && tabSubjectionCollapsed) {
            margins = getCollapsedPageIndexMargins();
        } else  {
            margins = getPageIndexMargins();
        }
        pageIndexParams.setMargins(margins[0], margins[1], margins[2], margins[3]);
        pageIndexView.setLayoutParams(pageIndexParams);
    }

    protected void setTabSubjectionFullShown(boolean fullShown) {
        enableTabSubjectionFullShown(fullShown, true);
    }

    /**
     * Collapses or expands the tab column and moves focus to match. Returns without effect when
     * isAdded() is false, when expanding with neither tabs nor a custom view, or when collapsing an
     * already collapsed column. Expanding an expanded column re-applies the layout but skips the
     * slide animation.
     */
    protected void enableTabSubjectionFullShown(final boolean fullShown, boolean animateContainer) {
        Logger2.logDebug(logTag, "enableTabSubjectionFullShown: " + fullShown);
        if (!isAdded()) return;

        if (fullShown && tabSubjectionLayout.getChildCount() == 0 && customView == null) return;
        if (!fullShown && !((Boolean) tabSubjectionLayout.getTag(tv.pelbevex.migu.R.id.is_full_shown))) return;

        // Read before the tag is overwritten; it decides below whether the slide animation runs.
        final boolean wasFullShown = (Boolean) tabSubjectionLayout.getTag(tv.pelbevex.migu.R.id.is_full_shown);
        tabSubjectionLayout.setTag(tv.pelbevex.migu.R.id.is_full_shown, fullShown);

        tabSubjectionCollapsed = !fullShown;
        RelativeLayout.LayoutParams contentLayoutParams = null;
        int[] margins = null;
        // The label is laid out again only while it is visible.
        if (pageIndexView.getVisibility() == View.VISIBLE) {
            updatePageIndexLayout();
        }
        if (!tabSubjectionCollapsed) {
            margins = getTabContentMargins();
        } else {
            margins = getCollapsedTabContentMargins();
        }
        contentLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayoutParams.addRule(RelativeLayout.LEFT_OF, tv.pelbevex.migu.R.id.VerticalPageIndicator);
        contentLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.TabSubjectionContainer);
        contentLayoutParams.setMargins(margins[0], margins[1], margins[2], margins[3]);
        tabContent.setLayoutParams(contentLayoutParams);

        // Custom-view mode only swaps focusability and moves focus; padding, animation and the
        // listener are skipped. Focus is posted so it is requested after the layout change.
        if (customView != null) {
            Logger2.logDebug(logTag, "enableTabSubjectionFullShown: mChildCustomView not NULL: " + fullShown);
            if (fullShown) {
                viewPager.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                tabSubjectionLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            } else {
                viewPager.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                tabSubjectionLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            }
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    if (fullShown) requestDefaultFocus();   // set default focus only when full shown
                    else requestPagerFocus();
                }
            });
            return;
        }

        if (fullShown) {
            // Expanding in tab mode expects a tab already selected.
            selectedTab.setSelected(true);
            viewPager.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            tabSubjectionLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        } else {
            if (selectedTab != null) selectedTab.clearBackground();
            viewPager.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            tabSubjectionLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }

        if (shouldFadeOutPager()) {
            viewPager.setAlpha(0);
        }

        int[] padd = null;
        int[] size = null;

        if (!tabSubjectionCollapsed) {
            padd = getTabSubjectionPadding();
            size = getTabItemSize();
        } else {
            // Collapsed padding keeps the expanded top value so the tabs do not shift vertically.
            // For example, an expanded top of 40 with collapsed {10, 0, 10, 0} gives {10, 40, 10,
            // 0}. The array is changed in place.
            padd = getCollapsedTabSubjectionPadding();
            padd[1] = getTabSubjectionPadding()[1];
            size = getCollapsedTabItemSize();
        }

        // Slides only on a real change: down by d when expanding, up by d when collapsing, over
        // 100 ms. At the end the host restores its last focus.
        if (fullShown != wasFullShown) {
            int d = getResources().getDimensionPixelSize(R.dimen.fragment_migu_base_tab_content_translation_offset);
            tabSubjectionContainer.animate().translationYBy(fullShown ? d : -d).setDuration(100).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    host.restoreLastFocus();
                }
            }).start();
        }

        tabSubjectionLayout.setPadding(padd[0], padd[1], padd[2], padd[3]);
        // Width equals left padding plus item width plus right padding, so padding of 10 and a
        // width of 60 give 80.
        FrameLayout.LayoutParams tabSubjectionLayoutParams = new FrameLayout.LayoutParams(padd[0] + size[0] + padd[2],
                ViewGroup.LayoutParams.MATCH_PARENT);
        tabSubjectionLayoutParams.gravity = Gravity.LEFT;

        tabSubjectionLayout.setLayoutParams(tabSubjectionLayoutParams);


        if (!tabSubjectionCollapsed) {
            padd = getPagerPadding();
        } else {
            padd = getCollapsedPagerPadding();
        }
        viewPager.setPadding(padd[0], padd[1], padd[2], padd[3]);

        for (int i = 0; i < tabSubjectionLayout.getChildCount(); i++) {
            TabButton v = (TabButton) tabSubjectionLayout.getChildAt(i);
            // Collapsing hides each tab's content.
            v.setContentVisible(fullShown);
        }
        if (fullShownListener != null) {
            fullShownListener.onFullShownChanged();
        }

        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (fullShown) requestDefaultFocus();   // set default focus only when full shown
                else requestPagerFocus();
            }
        }, 100);
    }

    /**
     * Get the default theme ID, it could be NULL to match the first item
     */
    public abstract String getDefaultThemeId();

    /**
     * Maps a themeName to the suffix of the "tab_sub_" resource name used by addTabs. null is
     * allowed.
     */
    public abstract String getThemeName(String themeName);

    /**
     * Get the tab subjection information, or NULL to use the custom view instead of tabs
     */
    public abstract ArrayList<TabSubjectionFragment.TabInfo> getTabSubjections();

    /**
     * Create custom view at the position of tab subjection. This will be added at the very beginning and used as
     * request focus sink.
     */
    public abstract View createCustomView();

    /**
     * Create the page adapter for the given theme.
     */
    public abstract PagerAdapter createPageAdapter(String themeId);

    /**
     * @see android.view.View#requestFocus()
     */
    protected void requestDefaultFocus() {
        if (customView != null) {
            // Request custom view
            customView.requestFocus();
        } else if (selectedTab != null) {
            // Request selected tab
            selectedTab.requestFocus();
        } else {
            // or just tab subjection layout
            tabSubjectionLayout.requestFocus();
        }
    }

    /**
     * Request focus on current view pager
     *
     * @see android.view.View#requestFocus()
     */
    protected void requestPagerFocus() {
        viewPager.requestFocus();
    }

    /**
     * With the default false, DPAD right never moves focus out of the tab column.
     */
    public boolean isTabNavigable() {
        return false;
    }

    /**
     * When true, the pager's alpha is set to 0 on a tab switch and on an expand or collapse.
     */
    public boolean shouldFadeOutPager() {
        return false;
    }

    public int[] getTabContentMargins() {
        return new int[]{0, 0, 0, 0};
    }

    public int[] getTabSubjectionContainerMargins() {
        return new int[]{0, 0, 0, 0};
    }

    public int[] getCollapsedTabContentMargins() {
        return new int[]{0, 0, 0, 0};
    }

    public int[] getPagerPadding() {
        return new int[]{0, 0, 0, 0};
    }

    public int[] getTabSubjectionPadding() {
        return new int[]{0, 0, 0, 0};
    }

    /**
     * Element 0 is the column and button width, and element 1 is the button height.
     */
    public int[] getTabItemSize() {
        return new int[]{0, 0};
    }

    public int[] getCollapsedPagerPadding() {
        return new int[]{0, 0, 0, 0};
    }

    /**
     * Must return a new array each call, because enableTabSubjectionFullShown overwrites element 1
     * with the expanded top padding.
     */
    public int[] getCollapsedTabSubjectionPadding() {
        return new int[]{0, 0, 0, 0};
    }

    /**
     * Only element 0, the collapsed width, is read.
     */
    public int[] getCollapsedTabItemSize() {
        return new int[]{0, 0};
    }

    public int[] getPageIndicatorPadding() {
        return new int[]{0, 0, 0, 0};
    }

    public int[] getPageIndexMargins() {
        return new int[]{0, 0, 0, 0};
    }

    public int[] getCollapsedPageIndexMargins() {
        return new int[]{0, 0, 0, 0};
    }

}
