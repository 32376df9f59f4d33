/*
 * Splits a list of search results into ViewPager pages of up to PAGE_SIZE SearchMvItemView tiles
 * placed side by side. Each instantiateItem builds its page anew, and POSITION_NONE together with
 * the pager being cleared in notifyDataSetChanged makes every page rebuild after the list changes.
 */
package tv.pelbevex.migu.newappui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import tv.pelbevex.migu.newappui.box.SearchMvItemView;
import tv.pelbevex.migu.ui.search.SearchItem;

public class SearchPagerAdapter extends PagerAdapter {
    private Context context;
    private ViewPager pager;
    /**
     * Public and static, shared by all instances; changing it repaginates every adapter.
     */
    public  static int PAGE_SIZE = 4;
    private String pageName;

    private View parentView;

    private List<SearchItem> items;

    private View currentView;

    public SearchPagerAdapter(Context context, List<SearchItem> items, ViewPager pager, View parentView, String pageName){
        this.context = context;
        this.pager = pager;
        this.parentView = parentView;
        this.pageName = pageName;
        this.items = items;
    }

    @Override
    public void notifyDataSetChanged() {
        // All views are also removed here, besides in destroyItem. Together with
        // POSITION_NONE, this makes every page get rebuilt after a data change.
        if(pager!=null) pager.removeAllViews();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Ceiling division: 9 items give 9/4+1 = 3 pages, 8 give 2, none give 0.
        return (items.size()%(PAGE_SIZE)==0)?items.size()/PAGE_SIZE : items.size()/PAGE_SIZE+1;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Tracks the page the pager currently shows.
        currentView = (View) object;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = buildPage(position);
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Builds one page holding up to PAGE_SIZE item views.
     */
    private View buildPage(int position){
        LinearLayout rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.HORIZONTAL);

        // A full page needs at least (position+1)*PAGE_SIZE items.
        if((items.size() - (position+1)*PAGE_SIZE)>=0){
            for (int i = 0; i < PAGE_SIZE; i++) {
                SearchMvItemView mvItemView = new SearchMvItemView(context);
                mvItemView.setName(pageName);
                // Each tile receives its index in the whole list and the total item count, not its
                // slot on the page.
                mvItemView.bind(i + PAGE_SIZE * position, items.get(i + PAGE_SIZE * position), parentView, items.size());
                rootView.addView(mvItemView);
            }
        }else{
            // The bound reduces to items.size() - position*PAGE_SIZE; with 9 items, page 2 holds
            // 4-12+9 = 1 tile, index 8.
            for (int i = 0; i < (PAGE_SIZE-((position+1)*PAGE_SIZE))+items.size(); i++) {
                SearchMvItemView mvItemView = new SearchMvItemView(context);
                mvItemView.setName(pageName);
                mvItemView.bind(i + PAGE_SIZE * position, items.get(i + PAGE_SIZE * position), parentView, items.size());
                rootView.addView(mvItemView);

            }
        }


        return  rootView;
    }


}
