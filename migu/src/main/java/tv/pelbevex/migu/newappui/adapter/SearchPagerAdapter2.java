/*
 * Splits a list of search results into ViewPager pages, each an inflated
 * layout_songband_pager_iteam holding up to five SearchSongItemView rows. getCount rounds the list
 * up to whole pages, instantiateItem builds a page through createPage, and setPrimaryItem records
 * the page the pager treats as current so getPrimaryView can return it. Before binding, createPage
 * overwrites each entry's audio.albumName with a fixed label, changing the shared list. It also
 * tells each row whether its page is the last one. notifyDataSetChanged empties the pager and
 * getItemPosition always answers POSITION_NONE, so a data change rebuilds every page.
 */
package tv.pelbevex.migu.newappui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.box.SearchSongItemView;
import tv.pelbevex.migu.ui.search.SearchItem;

public class SearchPagerAdapter2 extends PagerAdapter {
    /**
     * Static and not final, so assigning it changes page size for every instance of this adapter.
     */
    public static int ITEMS_PER_PAGE = 5;
    private List<SearchItem> items = null;
    ViewPager viewPager;
    View pageView;
    private Context context = null;
    private LayoutInflater inflater;
    public String sourceName, sourceId, columnName, columnId, pageSource;

    /**
     * Written by setPrimaryItem, which ViewPager calls for its current page; null until the first
     * such call.
     */
    private View currentView;

    public SearchPagerAdapter2(Context context, List<SearchItem> items, ViewPager pager, View view) {
        this.context = context;
        viewPager = pager;
        pageView = view;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }
    
    /**
     * The strings are passed to rows only when a page is built, so set them before pages are
     * instantiated.
     */
    public void setSourceInfo(String sourceName, String sourceId, String columnName, String columnId, String pageSource) {
        this.sourceName = sourceName;
        this.sourceId = sourceId;
        this.columnName = columnName;
        this.columnId = columnId;
        this.pageSource = pageSource;
    }
    
    /**
     * Clearing the pager before the base notification, with POSITION_NONE below, makes every page
     * get rebuilt from the list.
     */
    @Override
    public void notifyDataSetChanged() {
        if (viewPager != null){
            viewPager.removeAllViews();
        }
    	super.notifyDataSetChanged();
    }

    /**
     * Ceiling division: 12 items give 12 % 5 = 2, so 12 / 5 + 1 = 3 pages; 10 give 2; an empty
     * list gives 0.
     */
    @Override
    public int getCount() {
        return items.size() % ITEMS_PER_PAGE == 0 ? items.size() / ITEMS_PER_PAGE : items.size() / ITEMS_PER_PAGE + 1;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        currentView = (View) object;

    }

    /**
     * Returns the page last marked primary, or null before the pager has chosen one.
     */
    public View getPrimaryView() {
        return currentView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = createPage(position);
        container.addView(page);
        return page;
    }

    /**
     * Removes the discarded page from the container.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    private View createPage(int index) {
        LinearLayout parent = (LinearLayout) inflater.inflate(R.layout.layout_songband_pager_iteam, null);
        boolean isLastPage;
        // The page is last when its index is getCount() - 1: with 12 items getCount() is 3, so
        // only index 2 qualifies; with 10 items the full page at index 1 is last.
        if (getCount() == index + 1){
            isLastPage = true;
        }else {
            isLastPage = false;
        }
        SearchSongItemView item = null;
        int index2;
        if(items.size() - (index + 1) * ITEMS_PER_PAGE >=0){// full page
            for (index2 =0; index2 < ITEMS_PER_PAGE; index2++) {
                item = new SearchSongItemView(context);
                // The write goes into the shared SearchItem's audio, so the label stays in the
                // list after this page is destroyed.
                items.get(ITEMS_PER_PAGE * index + index2).audio.albumName = "搜索";
                item.setSearchInfo(true,sourceName, sourceId, columnName, columnId , pageSource, items.get(ITEMS_PER_PAGE * index + index2).title);
                item.bindSong(ITEMS_PER_PAGE * index + index2, items.get(ITEMS_PER_PAGE * index + index2).audio, isLastPage, pageView);
                parent.addView(item);
            }
        }else{// last page holds the remaining items
            // The bound reduces to items.size() - 5 * index: with 12 items and index 2 it is 5 -
            // 15 + 12 = 2, binding entries 10 and 11.
            for (index2 =0; index2 < ITEMS_PER_PAGE-(index + 1) * ITEMS_PER_PAGE + items.size(); index2++) {
                item = new SearchSongItemView(context);
                items.get(ITEMS_PER_PAGE * index + index2).audio.albumName = "搜索";
                item.setSearchInfo(true,sourceName, sourceId, columnName, columnId , pageSource, items.get(ITEMS_PER_PAGE * index + index2).title);
                item.bindSong(ITEMS_PER_PAGE * index + index2, items.get(ITEMS_PER_PAGE * index + index2).audio, isLastPage, pageView);
                parent.addView(item);
            }
        }
        
        return parent;
    }
}
