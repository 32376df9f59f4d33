/*
 * Shows a category's items as a vertically paged grid of BoxView cells for D-pad navigation,
 * fitted into the tab layout of TabSubjectionFragment. createPageAdapter gives each category a
 * PageAdapter, whose page count comes from the subclass's getItemCount. Each page is a
 * MyLinearLayout holding an OrderedGridLayout whose cells come from a per-page CellAdapter. Cell
 * sizes, spacing and outer margins depend on tabSubjectionCollapsed, and bindPage rebuilds or
 * reuses a page's grid when that mode changes, which the tab full-shown listener triggers for
 * every attached page. Each grid's key handling moves focus between pages, the tab area and the
 * edge hook onEdgeReached, while subclasses get onCellClicked for every cell as it is built and
 * onCellActivated for a real click, gated by cellClickLocked until onResume.
 */
package tv.pelbevex.migu.diy;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.HashMap;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.util.AppUtils2;
import tv.pelbevex.migu.webservice.util.LogUtil;
import tv.pelbevex.migu.widgets.BoxView;
import tv.pelbevex.migu.widgets.MyLinearLayout;
import tv.pelbevex.migu.widgets.OrderedGridLayout;
import tv.pelbevex.migu.widgets.VerticalViewPager.VerticalViewPager;

/**
 * 分页网格：每一页由 PageAdapter 提供，页内的格子由 CellAdapter 生成
 */
public abstract class PagedGridFragment extends TabSubjectionFragment {

    /**
     * Maps a tab label to the category key used for its records. Labels not in this map fall back
     * to the "专题" entry, so getThemeName never returns null.
     */
    private static final HashMap<String, String> categoryNames = new HashMap<String, String>() {
        {
            put("专题", "topic");
            put("歌手", "singer");
            put("场景", "scene");
            put("分类", "category");
            put("排行榜", "rank");
            put("推荐", "recommend");
            put("休闲", "leisure");
            put("歌单", "playlist");
            put("欧美", "us_euro");
            put("无损", "harmless");
            put("华语", "chinese");
            put("日韩", "jk");
            put("热播MV", "hot_mv");
            put("高清精选", "hd");
            put("演唱会", "concert");
            put("咪咕现场", "migu_live");
            put("原版影视", "film");
            put("MV专题", "mv_topic");
            put("大牌歌手", "hot_singers");
        }
    };

    /**
     * Set by the first cell click and cleared only in onResume(). It is shared by every page of this
     * fragment, so one click blocks further activations on all pages until onResume() runs.
     */
    protected boolean cellClickLocked = false; // 点击后锁定，onResume() 时解锁
    protected boolean initialized = true;

    /**
     * Hook for a down key with no cell below; it gets the focused cell's column when focus is on
     * the bottom row of the last page or on the last filled row of a page. Does nothing here.
     */
    protected void onEdgeReached(int col) {
    }

    /**
     * When true, bindPage keeps the grid built for the other mode inside the page and brings it
     * back to the front on a later mode switch instead of building a new one.
     */
    protected boolean canReuseCells() {
        return true;
    }

    /**
     * Rows and columns per page; PageAdapter reads both once in its field initializers, so an
     * override only affects adapters created afterwards. With the defaults a page holds 3 × 4 = 12
     * cells.
     */
    protected int getRowCount() {
        return 3;
    }

    protected int getColumnCount2() {
        return 4;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        pageIndexView.setVisibility(View.VISIBLE);
        pageIndicator.setVisibility(View.GONE);
        // Rebinding every attached page when the tab area changes display lets bindPage switch
        // each grid to the sizes of the new mode; pages instantiated later get the current mode in
        // instantiateItem.
        setTabFullShownListener(new TabFullShownListener() {
            @Override
            public void onFullShownChanged() {
                PagerAdapter adapter = viewPager.getAdapter();

                if (adapter instanceof PageAdapter) {
                    PageAdapter pa = (PageAdapter) adapter;
                    // Each attached pager child is a page's MyLinearLayout; bindPage leaves
                    // unchanged those already built for the current mode.
                    for (int i = 0; i < viewPager.getChildCount(); i ++){
                        pa.bindPage((MyLinearLayout) viewPager.getChildAt(i));
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reopens cell activation, which the CellAdapter click listener closes on the first click,
        // so a cell can be activated again once the fragment resumes.
        cellClickLocked = false; // 解锁点击
        initialized = true;
    }

    /**** TabSubjectionFragment implementations start **************************************************************************/
    @Override
    protected boolean isCollapsible() {
        // Not collapsible, so the left key on a first-column cell switches focus to the selected
        // tab directly instead of calling setTabSubjectionFullShown.
        return false;
    }

    @Override
    public int[] getTabContentMargins() {
        return new int[]{0, 0, 0, 0};
    }

    @Override
    public int[] getCollapsedTabContentMargins() {
        return new int[]{0, 0, 0, 0};
    }

    @Override
    public int[] getTabSubjectionPadding() {
        // Going by the resource names, the array is ordered left, top, right, bottom; only left
        // and top come from resources, right and bottom stay 0.
        int[] arr = new int[4];
        Resources res = host.getResources();
        arr[0] = res.getDimensionPixelSize(R.dimen.theme_normal_mode_tab_sub_padding_left);
        arr[1] = res.getDimensionPixelSize(R.dimen.theme_normal_mode_tab_sub_padding_top);
        arr[3] = 0;
        arr[2] = 0;
        return arr;
    }

    @Override
    public int[] getCollapsedTabSubjectionPadding() {
        int[] arr = new int[4];
        // Same layout as getTabSubjectionPadding, using the large-mode dimensions.
        arr[0] = getResources().getDimensionPixelSize(R.dimen.theme_large_mode_tab_sub_padding_left);
        arr[1] = getResources().getDimensionPixelSize(R.dimen.theme_large_mode_tab_sub_padding_top);
        arr[3] = 0;
        arr[2] = 0;
        return arr;
    }

    @Override
    public int[] getTabItemSize() {
        // Width then height of a tab item in normal mode; the collapsed variant below uses the
        // large-mode dimensions.
        return new int[]{
                getResources().getDimensionPixelSize(R.dimen.theme_normal_mode_tab_sub_item_width),
                getResources().getDimensionPixelSize(R.dimen.theme_normal_mode_tab_sub_item_height)
        };
    }

    @Override
    public int[] getCollapsedTabItemSize() {
        return new int[]{
                getResources().getDimensionPixelSize(R.dimen.theme_large_mode_tab_sub_item_width),
                getResources().getDimensionPixelSize(R.dimen.theme_large_mode_tab_sub_item_height)
        };
    }

    /**
     * 将各个tab统一到子分区中所需要传入的category name，以区分各种tab记录
     * @param tabName 各个tab的key
     */
    @Override
    public String getThemeName(String tabName) {
        // Labels missing from the map, including a null label, get the value stored for the topic
        // label.
        String name = categoryNames.get(tabName);
        if (name == null) {
            name = categoryNames.get("专题");
        }
        return name;
    }

    /**** TabSubjectionFragment implementations End ****************************************************************************/


    @Override
    public boolean isTabNavigable() {

        PageAdapter adapter = (PageAdapter) viewPager.getAdapter();

        // Tabs can pass focus into the content only when an adapter is set and the current page
        // view contains a focusable child; with no adapter the result is false.
        return adapter == null ? false: AppUtils2.hasFocusableChild(adapter.getPageView(viewPager.getCurrentItem()));
    }

    /**************************************** 相关控件布局&参数控制 ********************************************/
    @Override
    public int[] getPageIndexMargins() {
        // Left, top, right, bottom: the page index is positioned only by its right and bottom
        // margins.
        int[] arr = new int[4];
        Resources res = host.getResources();
            arr[1] = 0 ;
            arr[0] = 0;
            arr[2] = res.getDimensionPixelSize(R.dimen.theme_page_index_normal_mode_margin_right);
            arr[3] = res.getDimensionPixelSize(R.dimen.theme_page_index_normal_mode_margin_bottom);
        return arr;
    }

    @Override
    public int[] getCollapsedPageIndexMargins() {
        int[] arr = new int[4];
        Resources res = host.getResources();
        arr[1] = 0;
        arr[0] = 0;
        arr[2] = res.getDimensionPixelSize(R.dimen.theme_page_index_large_mode_margin_right);
        arr[3] = res.getDimensionPixelSize(R.dimen.theme_page_index_large_mode_margin_bottom);
        return arr;
    }

    protected int[] updatePageIndexLayout(){
        int[] arr = new int[4];
        Resources res = host.getResources();
        // Content padding for the current mode in left, top, right, bottom order; bindPage uses
        // these as the outer margins of cells on the border of a page.
        arr[0] = res.getDimensionPixelSize(tabSubjectionCollapsed ? R.dimen.theme_large_mode_content_padding_left : R.dimen.theme_normal_mode_content_padding_left);
        arr[1] = res.getDimensionPixelSize(tabSubjectionCollapsed ? R.dimen.theme_large_mode_content_padding_top : R.dimen.theme_normal_mode_content_padding_top);
        arr[2] = res.getDimensionPixelSize(tabSubjectionCollapsed ? R.dimen.theme_large_mode_content_padding_right : R.dimen.theme_normal_mode_content_padding_right);
        arr[3] = res.getDimensionPixelSize(tabSubjectionCollapsed ? R.dimen.theme_large_mode_content_padding_bottom : R.dimen.theme_normal_mode_content_padding_bottom);
        return arr;
    }

    protected int[] getCellSpacing() {
        // Column spacing then row spacing for the current mode; bindPage gives each cell half of
        // the gap on every inner side.
        int[] arr = new int[2];
        Resources res = host.getResources();
        arr[0] = res.getDimensionPixelSize(tabSubjectionCollapsed ? R.dimen.theme_large_mode_cell_col_spacing : R.dimen.theme_normal_mode_cell_col_spacing);
        arr[1] = res.getDimensionPixelSize(tabSubjectionCollapsed ? R.dimen.theme_large_mode_cell_row_spacing : R.dimen.theme_normal_mode_cell_row_spacing);
        return arr;
    }

    protected int[] initTabSubjectionViews() {
        // Cell width then height for the current mode, applied by bindPage to every cell's layout
        // params.
        int[] arr = new int[2];
        Resources res = host.getResources();
        arr[0] = res.getDimensionPixelSize(tabSubjectionCollapsed ? R.dimen.theme_large_mode_cell_width : R.dimen.theme_normal_mode_cell_width);
        arr[1] = res.getDimensionPixelSize(tabSubjectionCollapsed ? R.dimen.theme_large_mode_cell_height : R.dimen.theme_normal_mode_cell_height);
        return arr;
    }

    // Default res id for image placeholder. 0 or negative number means no placeholder
    protected int getDefaultImageResId() {
        return R.drawable.default_music;
    }

    /**
     * Scale type that bindPage sets on every cell's image view.
     */
    protected ImageView.ScaleType getImageScaleType() {
        return ImageView.ScaleType.CENTER_CROP;
    }

    protected boolean usesCustomAdapter(String categoryKey) {
        return false;
    }
    protected PagerAdapter createCustomAdapter(String categoryKey) {
        return null;
    }
    @Override
    public PagerAdapter createPageAdapter(String categoryKey) {
        // Subclasses choose per category between their own adapter and the paged grid built here.
        return usesCustomAdapter(categoryKey) ? createCustomAdapter(categoryKey) : new PageAdapter(categoryKey);
    }

    /**
     * Total items in a category; it drives both the page count and how many cells the last page
     * gets.
     */
    public abstract int getItemCount(String categoryKey);

    /**
     * Called by bindPage, through dispatchCellClick, for every cell right after it is added to its
     * grid, with the cell's absolute item index; it runs on building, not on clicking.
     */
    public abstract void onCellClicked(BoxView view, String categoryKey, int pos);

    /**
     * Called on an actual click, at most once until onResume() clears cellClickLocked.
     */
    protected abstract void onCellActivated(BoxView view, String categoryKey, int pos);



    /**
     * Pager adapter for one category: caches one page view per position and builds each page's
     * grid from a new CellAdapter covering that page's slice of the items.
     */
    protected class PageAdapter extends PagerAdapter {

        /**
         * Page views by position, filled by instantiateItem and cleared by destroyItem;
         * getPageView returns null for a position not currently held.
         */
        private SparseArray<View> pageViews = new SparseArray<View>();
        private String categoryKey; // subject name
        private int rowsPerPage = getRowCount();
        private int columnsPerPage = getColumnCount2();
        /**
         * Fixed when the adapter is created; with the default hooks 3 × 4 = 12.
         */
        private int itemsPerPage = rowsPerPage * columnsPerPage;

        public PageAdapter(String categoryKey) {
            this.categoryKey = categoryKey;
        }

        public MyLinearLayout getPageView(int position) {
            return (MyLinearLayout) pageViews.get(position);
        }

        @Override
        public int getCount() {
            // Ceiling division: 25 items at 12 per page give (25 + 11) / 12 = 3 pages, the last
            // holding 1 item; 0 items give 0 pages.
            return (getItemCount(categoryKey) + itemsPerPage - 1) / itemsPerPage;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getItemPosition(Object object) {
            // -2 is PagerAdapter.POSITION_NONE, so on notifyDataSetChanged the pager destroys and
            // re-instantiates every page instead of keeping the existing ones.
            return -2;
        }

        /**
         * Adapter of the grid built most recently; each new grid gets its own.
         */
        private CellAdapter cellAdapter;

        /**
         * @param columns 列数
         * @param rows 行数
         * @return 该页的grid布局
         */
        private OrderedGridLayout createPageGrid(final int columns, final int rows) {
            OrderedGridLayout grid = new OrderedGridLayout(host) {
                @Override
                public boolean dispatchKeyEvent(KeyEvent event) {
                    /*
                      处理网格内的方向键：
                       1.滑动过程中消耗上下键，不做处理
                       2.向上方向键，首行时翻到上一页，已是第一页则交给host
                       3.向下方向键，本页末行时翻到下一页或交给onEdgeReached；网格最后一行交给onEdgeReached；
                         倒数第二行下方没有格子时聚焦该页最后一个格子
                       4.向左方向键，首列时把焦点交给tab区
                       5.向右方向键，位于最后一列或最后一个格子时消耗事件
                       6.未处理的事件交给super.dispatchKeyEvent
                     */
                    boolean intercepted = super.dispatchKeyEvent(event);
                    // Only events the grid itself left unconsumed are handled, and only when the
                    // focused cell carries the row and column tags set in CellAdapter.getView;
                    // only key-down reaches the switch.
                    if (!intercepted) {
                        View focusedView = this.findFocus();
                        if (focusedView != null) {
                            if (focusedView.getTag() != null && focusedView.getTag(R.id.col_coord) != null && focusedView.getTag(R.id.row_coord) != null) {
                                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                    int col = ((Integer) focusedView.getTag(R.id.col_coord));
                                    int row = ((Integer) focusedView.getTag(R.id.row_coord));
                                    switch (event.getKeyCode()) {
                                        case KeyEvent.KEYCODE_DPAD_DOWN:
                                            com.orhanobut.logger.Logger.i("isViewPagerScrolling:%s", isScrolling);
                                            if (isScrolling) {

                                                intercepted = true;
                                                break;
                                            }

                                            PageAdapter currentAdapter = (PageAdapter) PagedGridFragment.this.viewPager.getAdapter();
                                            // row is counted within the page, so this holds on the
                                            // bottom row of every page, including a full last
                                            // page.
                                            if (row == rowsPerPage - 1) {
                                                // 本页最后一行：翻到下一页，已是最后一页则交给onEdgeReached
                                                int current = PagedGridFragment.this.viewPager.getCurrentItem();
                                                if (current < PagedGridFragment.this.viewPager.getAdapter().getCount() - 1) {
                                                    // Pager descendants are blocked from focus while the
                                                    // page turns; after 600 ms focus goes to the cell in
                                                    // the same column of the next page's top row, since
                                                    // a grid child's index is row × columns + column. If
                                                    // that page has fewer cells, its last cell is taken,
                                                    // e.g. column 2 on a next page of 2 cells gives
                                                    // index 1. The playing bar is hidden now and shown
                                                    // 300 ms after focus lands.
                                                    PagedGridFragment.this.host.hidePlayingBar();
                                                    PagedGridFragment.this.viewPager.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                                                    PagedGridFragment.this.viewPager.setCurrentItem(current + 1);
                                                    // getChildAt(0) is the active grid, because bindPage
                                                    // always places the grid for the current mode at
                                                    // index 0 of the page.
                                                    OrderedGridLayout nextLayout = (OrderedGridLayout) currentAdapter.getPageView(current + 1).getChildAt(0);
                                                    View nextChild = nextLayout.getChildAt(col);
                                                    if (nextChild == null) {
                                                        nextChild = nextLayout.getChildAt(nextLayout.getChildCount() - 1);
                                                    }
                                                    if (nextChild != null) {
                                                        final View target = nextChild;
                                                        postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                PagedGridFragment.this.viewPager.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                                                                target.requestFocus();
                                                                PagedGridFragment.this.host.showPlayingBarDelayed(300);
                                                            }
                                                        }, 600);
                                                    } else {
                                                        // With no cell to take focus, the pager itself is
                                                        // asked for focus.
                                                        PagedGridFragment.this.viewPager.requestFocus();
                                                    }
                                                } else {
                                                    onEdgeReached(col);
                                                }
                                                intercepted = true;
                                                break;
                                            }

                                            OrderedGridLayout pageLayout = (OrderedGridLayout) currentAdapter.getPageView(PagedGridFragment.this.viewPager.getCurrentItem()).getChildAt(0);
                                            // Counts filled rows of the current page: 7 cells in 4
                                            // columns give (7 + 3) / 4 = 2.
                                            int totalRows = (pageLayout.getChildCount() + columnsPerPage - 1) / columnsPerPage;
                                            if (row + 1 == totalRows) {
                                                // 最后一行down，交给onEdgeReached并截获事件
                                                onEdgeReached(col);
                                                intercepted = true;
                                            } else if (row + 1 == totalRows - 1) {

                                                // 倒数第二行的时候检测下最后一行数量要是不一样长时
                                                int cnt = pageLayout.getChildCount();
                                                // cnt - (row + 1) × columns is the number of cells
                                                // in the last row. With 10 cells, 4 columns and
                                                // focus at row 1, column 3: 10 - 8 = 2 and 3 >= 2,
                                                // so no cell lies below and focus moves to the last
                                                // cell, index 9; at column 1 the event is left to
                                                // default handling.
                                                if (col >= cnt - (row + 1) * columnsPerPage) {
                                                    View lastChild = pageLayout.getChildAt(pageLayout.getChildCount() - 1);
                                                    if (lastChild != null) {
                                                        lastChild.requestFocus();
                                                    } else {
                                                        PagedGridFragment.this.viewPager.requestFocus();
                                                    }
                                                    intercepted = true;
                                                }
                                            }
                                            break;
                                        case KeyEvent.KEYCODE_DPAD_UP:
                                            if (isScrolling) {
                                                intercepted = true;
                                                break;
                                            }
                                            // Up on the top row turns to the previous page, or on
                                            // the first page hands focus above the tabs; up on any
                                            // other row is left to default handling.
                                            if (((Integer) focusedView.getTag(R.id.row_coord)) == 0) {
                                                int index = PagedGridFragment.this.viewPager.getCurrentItem();
                                                LogUtil.debug("index: %s", index);
                                                if (index > 0) {
                                                    PagedGridFragment.this.viewPager.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                                                    PagedGridFragment.this.host.hidePlayingBar();
                                                    PagedGridFragment.this.viewPager.setCurrentItem(index - 1);
                                                    PageAdapter prevAdapter = (PageAdapter) PagedGridFragment.this.viewPager.getAdapter();
                                                    MyLinearLayout pageView = prevAdapter.getPageView(index - 1);
                                                    // Pages before the current one are always full, so
                                                    // the same column of their bottom row sits at (rows
                                                    // - 1) × columns + col; with 3 rows, 4 columns and
                                                    // col 2 that is index 10.
                                                    final int targetCoord = (rowsPerPage - 1) * columnsPerPage + col;
                                                    final View target = ((OrderedGridLayout)pageView.getChildAt(0)).getChildAt(targetCoord);
                                                    if (target != null) {
                                                        postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                            PagedGridFragment.this.viewPager.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                                                            target.requestFocus();
                                                            PagedGridFragment.this.host.showPlayingBarDelayed(300);
                                                            }
                                                        }, 600);
                                                    } else {
                                                        PagedGridFragment.this.viewPager.requestFocus();
                                                    }
                                                } else {
                                                    PagedGridFragment.this.host.moveFocusAboveTabs();
                                                }

                                                intercepted = true;
                                            }
                                            break;
                                        case KeyEvent.KEYCODE_DPAD_LEFT:
                                            // With no tabs and no custom view there is nowhere to
                                            // go on the left, so left on the first column is only
                                            // consumed.
                                            if (PagedGridFragment.this.tabSubjectionLayout.getChildCount() == 0 && PagedGridFragment.this.customView == null) {
                                                if (((Integer) focusedView.getTag(R.id.col_coord)) == 0) {
                                                    intercepted = true;
                                                    break;
                                                }
                                            }
                                            if (((Integer) focusedView.getTag(R.id.col_coord)) == 0) {
                                                // isCollapsible is false in this class; a subclass
                                                // returning true gets the tab area shown in full
                                                // instead of the manual focus switch below.
                                                if (PagedGridFragment.this.isCollapsible()) {
                                                    PagedGridFragment.this.setTabSubjectionFullShown(true);
                                                } else {
                                                    // Marks the selected tab, blocks the pager's
                                                    // descendants and opens the tab layout's, so
                                                    // requestDefaultFocus lands in the tab area.
                                                    PagedGridFragment.this.selectedTab.setSelected(true);
                                                    PagedGridFragment.this.viewPager.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                                                    PagedGridFragment.this.tabSubjectionLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                                                    PagedGridFragment.this.requestDefaultFocus();
                                                }
                                                // In either branch the host's focus highlight is
                                                // animated onto the selected tab after 100 ms.
                                                postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        host.animateFocusView(PagedGridFragment.this.selectedTab);
                                                    }
                                                }, 100);
                                                intercepted = true;
                                            }
                                            break;
                                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                                            // Right is consumed on the last column and on the
                                            // page's last cell, so focus stays on those cells
                                            // instead of moving on.
                                            if (col == this.getColumnCount() - 1) {
                                                // 处理最后一列的右键，忽略对应view，只是单纯消耗事件即可
                                                intercepted = true;
                                            } else {
                                                // 检测是否是最后一项
                                                int idx = this.indexOfChild(focusedView);
                                                if (this.getChildCount() == idx + 1) {
                                                    intercepted = true;
                                                }
                                            }
                                            break;
                                    }
                                }
                                if (!intercepted) intercepted = super.dispatchKeyEvent(event);
                            }
                        }
                    }
                    return intercepted;
                }
            };
            // Cells fill the grid row by row; the grid takes no focus or clicks itself, leaving
            // both to its cells.
            grid.setOrientation(GridLayout.HORIZONTAL);
            grid.setColumnCount(columns);
            grid.setRowCount(rows);
            grid.setPadding(0, 0, 0, 0);
            grid.setFocusable(false);
            grid.setFocusableInTouchMode(false);
            grid.setClickable(false);
            return grid;
        }


        //初始化一个分区
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // A new page starts with view_mode set to the opposite of the current mode, so the
            // bindPage call below always builds its first grid; the plain tag stores the position,
            // which bindPage reads as the page index.
            LinearLayout ll = (LinearLayout) pageViews.get(position);
            if (ll == null) {
                ll = new MyLinearLayout(host);

                ll.setOrientation(LinearLayout.HORIZONTAL);
                ll.setTag(position);
                ll.setTag(R.id.view_mode, Boolean.valueOf(!tabSubjectionCollapsed));
                ll.setFocusable(false);
                ll.setFocusableInTouchMode(false);
                ll.setClickable(false);
                VerticalViewPager.LayoutParams layoutParams = new VerticalViewPager.LayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.gravity = Gravity.CENTER;
                ll.setLayoutParams(layoutParams);
                pageViews.put(position, ll);
            }

            bindPage(ll); // 构造实际界面的部分

            container.addView(ll);
            return ll;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Dropping the cached view means a later visit to this position builds a new page and
            // grid.
            pageViews.remove(position);
        }

        //构造实际界面的部分
        public void bindPage(LinearLayout ll) {
            // The page's view_mode tag records the mode its front grid was built for; when it
            // already equals the current mode nothing is rebuilt.
            if (((Boolean) ll.getTag(R.id.view_mode)).booleanValue() == tabSubjectionCollapsed) {
                com.orhanobut.logger.Logger.d("No need to inflate second time due to in same mode");
            } else {
                ll.setTag(R.id.view_mode, Boolean.valueOf(tabSubjectionCollapsed));
                // Looks among the page's children for a grid built for the current mode; a match
                // is moved to index 0, where the key handling looks, and binding ends there. Grids
                // for the other mode that are passed over are disabled.
                if (canReuseCells()) {
                    for (int i = 0; i < ll.getChildCount(); i++)
                    {
                        OrderedGridLayout orderedGridLayout = (OrderedGridLayout) ll.getChildAt(i);
                        if (((Boolean) orderedGridLayout.getTag(R.id.view_mode))
                                .booleanValue() == tabSubjectionCollapsed) {
                            ll.removeView(orderedGridLayout);
                            ll.addView(orderedGridLayout, 0);
                            return;
                        } else {
                            orderedGridLayout.setEnabled(false);
                        }
                    }
                }

                // No reusable grid: build one for the current mode and fill it cell by cell.
                final OrderedGridLayout grid = createPageGrid(columnsPerPage, rowsPerPage);
                grid.setUseDefaultMargins(false); // 控制用边距来布局
                grid.setTag(R.id.view_mode, Boolean.valueOf(tabSubjectionCollapsed));
                // Page index comes from the position stored as the page's plain tag in
                // instantiateItem.
                final int index = ((Integer) ll.getTag()).intValue();
                final Resources res = host.getResources();

                // GridLayout 分区页的布局和边距根据模式由子类自动计算
                final int[] updatePageIndexLayout = updatePageIndexLayout();
                final int paddingLeft = updatePageIndexLayout[0];
                final int paddingTop = updatePageIndexLayout[1];
                final int paddingRight = updatePageIndexLayout[2];
                final int paddingBottom = updatePageIndexLayout[3];

                final int[] cellSpacing = getCellSpacing();
                final int xSpacing = cellSpacing[0];
                final int ySpacing = cellSpacing[1];

                int[] initTabSubjectionViews = initTabSubjectionViews();
                final int boxWidth = initTabSubjectionViews[0];
                final int boxHeight = initTabSubjectionViews[1];
                final int descriptionViewHeight = res.getDimensionPixelSize(tabSubjectionCollapsed ? R.dimen.theme_large_mode_cell_description_height : R.dimen.theme_normal_mode_cell_description_height);
                final int defaultImageResId = getDefaultImageResId();


                // The page's CellAdapter starts at page index × items per page, e.g. page 2 at 12
                // per page starts at item 24.
                cellAdapter = new CellAdapter(index);
                for (int i = 0; i < cellAdapter.getCount(); i++) {




                    // Cells are always created fresh with no convertView, so getView sets their
                    // coordinates, listener, id and tag.
                    BoxView view = (BoxView) cellAdapter.getView(i, null, null);
                    View descView = view.findViewById(R.id.BoxDescription);
                    // The description strip is pinned to the bottom of the cell at the mode's
                    // description height.
                    RelativeLayout.LayoutParams descLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, descriptionViewHeight);
                    descLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    descView.setLayoutParams(descLayoutParams);
                    if (defaultImageResId > 0) view.getImageView().setBackgroundResource(defaultImageResId); // 默认图标
                    // 图片缩放处理
                    view.getImageView().setScaleType(getImageScaleType());

                    view.setOnFocusedListener(new BoxView.OnFocusedListener() {
                        @Override
                        public void onFocused(BoxView view, boolean hasFocus) {
                            if (hasFocus) {
                                // Focus passes the cell's index to the grid's
                                // setOrderOfLastDrawing and moves the host's focus highlight onto
                                // the cell.
                                int order = grid.indexOfChild(view);
                                if (order != -1) {
                                    grid.setOrderOfLastDrawing(order);
                                }
                                host.animateFocusView(view);
                            }
                        }
                    });

                    //计算上下左右留的距离
                    int colIndex = ((Integer) view.getTag(R.id.col_coord)).intValue();
                    int rowIndex = ((Integer) view.getTag(R.id.row_coord)).intValue();
                    // Every cell gets the same size; margins depend on where it sits in the page.
                    GridLayout.LayoutParams viewLayoutParams = new GridLayout.LayoutParams();
                    viewLayoutParams.width = boxWidth;
                    viewLayoutParams.height = boxHeight;
                    // 相邻格子之间各留一半间距，外侧使用内容边距
                    if (rowIndex == 0 && colIndex == 0) {
                        // Corners are tested before edges so a corner cell gets content padding on
                        // both outer sides. Inner sides take half the spacing, so with a column
                        // spacing of 20 two neighbours give 10 + 10 = 20; an odd spacing of 21
                        // also gives 10 + 10, since integer division drops the remainder.
                        viewLayoutParams.setMargins(paddingLeft, paddingTop, xSpacing / 2, ySpacing / 2);
                    } else if (rowIndex == 0 && colIndex == columnsPerPage - 1) {
                        viewLayoutParams.setMargins(xSpacing / 2, paddingTop, paddingRight, ySpacing / 2);
                    } else if (colIndex == 0 && rowIndex == rowsPerPage - 1) {
                        viewLayoutParams.setMargins(paddingLeft, ySpacing / 2, xSpacing / 2, paddingBottom);
                    } else if (colIndex == columnsPerPage - 1 && rowIndex == rowsPerPage - 1) {
                        viewLayoutParams.setMargins(xSpacing / 2, ySpacing / 2, paddingRight, paddingBottom);
                    } else if (rowIndex == 0) { // first row of the middle of pages
                        viewLayoutParams.setMargins(xSpacing / 2, paddingTop, xSpacing / 2, ySpacing / 2);
                    } else if (colIndex == 0) { // first column of the middle of pages
                        viewLayoutParams.setMargins(paddingLeft, ySpacing / 2, xSpacing / 2, ySpacing / 2);
                    } else if (colIndex == columnsPerPage - 1) {
                        viewLayoutParams.setMargins(xSpacing / 2, ySpacing / 2, paddingRight, ySpacing / 2);
                    } else if (rowIndex == rowsPerPage - 1) {
                        viewLayoutParams.setMargins(xSpacing / 2, ySpacing / 2, xSpacing / 2, paddingBottom);
                    } else {
                        viewLayoutParams.setMargins(xSpacing / 2, ySpacing / 2, xSpacing / 2, ySpacing / 2);
                    }
                    // Row and column come from the cell's tags, so a partial last page leaves its
                    // remaining slots empty.
                    viewLayoutParams.rowSpec = GridLayout.spec(rowIndex, 1);
                    viewLayoutParams.columnSpec = GridLayout.spec(colIndex, 1);
                    view.setLayoutParams(viewLayoutParams);

                    grid.addView(view);
                    // Runs the subclass's onCellClicked for this cell once it is in the grid.
                    cellAdapter.dispatchCellClick(view);
                }

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.CENTER;

                grid.setLayoutParams(layoutParams);
                // The new grid goes to index 0, the index the key handling reads with
                // getChildAt(0).
                ll.addView(grid, 0);
            }
        }

        /**
         * One page's slice of the category: positions are page-local, while ids and tags are
         * absolute item indexes.
         */
        private class CellAdapter extends BaseAdapter {
            public CellAdapter(int index) {
                pageOffset = itemsPerPage * index;
            }

            private int pageOffset;

            @Override
            public int getCount() {
                // Items left from this page's offset, capped at a full page: with 25 items, offset
                // 12 gives 12 and offset 24 gives 1.
                int count = getItemCount(categoryKey) - this.pageOffset;
                return count >= itemsPerPage ? itemsPerPage : count;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                // The item id is the absolute index, matching the id and tag set in getView.
                return this.pageOffset + position;
            }

            public void dispatchCellClick(View view) {
                // The tag read here is the absolute item index set by getView.
                PagedGridFragment.this.onCellClicked((BoxView) view, categoryKey, (Integer) view.getTag());
            }

            private View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the first click passes until onResume() unlocks; clicks in between are
                    // ignored.
                    if (!cellClickLocked) {
                        cellClickLocked = true;
                        PagedGridFragment.this.onCellActivated((BoxView) v, categoryKey, (Integer) v.getTag());
                    }
                }
            };

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Only new views get focusability, the click listener and coordinates; row and
                // column come from the page-local position, e.g. position 5 with 4 columns gives
                // row 1, column 1. Id and tag are set on every call to the absolute index, which
                // is 17 for that cell on the second page of 12.
                if (convertView == null) {
                    BoxView view = new BoxView(host);
                    view.setFocusable(true);
                    view.setFocusableInTouchMode(true);
                    view.setClickable(true);
                    view.setTag(R.id.row_coord, position / columnsPerPage);
                    view.setTag(R.id.col_coord, position % columnsPerPage);
                    view.setOnClickListener(clickListener);
                    convertView = view;
                }
                convertView.setId(this.pageOffset + position);
                convertView.setTag(this.pageOffset + position);
                return convertView;
            }
        }
    }
}
