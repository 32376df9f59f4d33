/*
 * Lays out search results as ViewPager pages holding up to four SearchMvItem views in a horizontal
 * row. getCount rounds the list size up to pages of four, and instantiateItem builds each page
 * through createPage and adds it to the container. Each item is given its absolute list index, the
 * shared pageView, the list size and the strings stored by setSourceInfo. A data change goes
 * through notifyDataSetChanged, which clears the pager; with POSITION_NONE from getItemPosition,
 * every page is then recreated.
 */
package tv.pelbevex.migu.newappui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import tv.pelbevex.migu.newappui.box.SearchMvItem;
import tv.pelbevex.migu.ui.search.SearchItem;

public class FourColumnPagerAdapter extends PagerAdapter {
    /**
     * Static and not final, so assigning it changes the page size for every instance of this
     * adapter.
     */
    public static int ITEMS_PER_PAGE = 4;
    private List<SearchItem> items = null;
    ViewPager viewPager;
    View pageView;
    private Context context = null;
    public String sourceName, sourceId, columnName, columnId, pageSource;
    private View currentView;

    public FourColumnPagerAdapter(Context context, List<SearchItem> items, ViewPager pager, View view) {
        this.context = context;
        viewPager = pager;
        pageView = view;
        this.items = items;
    }
    
    /**
     * Stored strings are handed to each item only when its page is created, so this must run
     * before pages are instantiated.
     */
    public void setSourceInfo(String sourceName, String sourceId, String columnName, String columnId, String pageSource) {
        this.sourceName = sourceName;
        this.sourceId = sourceId;
        this.columnName = columnName;
        this.columnId = columnId;
        this.pageSource = pageSource;
    }
    
    /**
     * Emptying the pager first, paired with POSITION_NONE from getItemPosition, makes the pager
     * rebuild every page from the list.
     */
    @Override
    public void notifyDataSetChanged() {
    	if (viewPager != null){
            viewPager.removeAllViews();
        }
    	super.notifyDataSetChanged();
    }

    /**
     * Ceiling division by four: 10 items give 10 % 4 = 2, so 10 / 4 + 1 = 3 pages; 8 items give 2;
     * an empty list gives 0.
     */
    @Override
    public int getCount() {
        return items.size() % ITEMS_PER_PAGE == 0 ? items.size() / ITEMS_PER_PAGE : items.size() / ITEMS_PER_PAGE + 1;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        currentView = (View) object;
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
     * Pages are removed from the container when the pager drops them, and also when
     * notifyDataSetChanged clears the pager.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    /**
     * A page is full when its last slot, (index + 1) * 4 - 1, still falls inside the list;
     * otherwise only the remaining entries are shown.
     */
    private View createPage(int index) {
        LinearLayout parent = new LinearLayout(context);
        parent.setOrientation(LinearLayout.HORIZONTAL);
        SearchMvItem item = null;
        int index2;
        if(items.size() - (index + 1) * ITEMS_PER_PAGE >=0){// full page
            for (index2 =0; index2 < ITEMS_PER_PAGE; index2++) {
                item = new SearchMvItem(context);
                item.setSearchInfo(true,sourceName, sourceId, columnName, columnId , pageSource, items.get(ITEMS_PER_PAGE * index + index2).title);
                item.bind(ITEMS_PER_PAGE * index + index2, items.get(ITEMS_PER_PAGE * index + index2),
                        pageView, items.size());
                parent.addView(item);
            }
        }else{// last page holds the remaining items
            // The bound reduces to items.size() - 4 * index: with 10 items and index 2 it is 4 -
            // 12 + 10 = 2, binding entries 8 and 9.
            for (index2 =0; index2 < ITEMS_PER_PAGE-(index + 1) * ITEMS_PER_PAGE + items.size(); index2++) {
                item = new SearchMvItem(context);
                item.setSearchInfo(true,sourceName, sourceId, columnName, columnId , pageSource, items.get(ITEMS_PER_PAGE * index + index2).title);
                item.bind(ITEMS_PER_PAGE * index + index2, items.get(ITEMS_PER_PAGE * index + index2),
                        pageView, items.size());
                parent.addView(item);
            }
        }
        
        return parent;
    }
}
