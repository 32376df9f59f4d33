/*
 * Splits a list of MVs into pages of pageSize entries, and the ViewPager creates each page on
 * demand as a horizontal LinearLayout of CollectionMvItemView cells. Each cell gets its index in
 * the full list, its MV, the shared anchorView and the list size. Because every page reports
 * POSITION_NONE, a data change rebuilds all pages after the pager's children are removed.
 */
package tv.pelbevex.migu.newappui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import tv.pelbevex.migu.newappui.box.CollectionMvItemView;
import tv.pelbevex.migu.webservice.entry.MVAlbumEntry;

public class MvPagerAdapter extends PagerAdapter {
    /**
     * 上下文对象
     */
    private Context context;
    private List<MVAlbumEntry.MV> items;
    /**
     * getCount and createPage both read this static, shared value, so a change to it affects every
     * instance.
     */
    public static int pageSize = 4;

    private ViewPager viewPager;

    private View currentView;
    private View anchorView;

    public MvPagerAdapter(Context context, List<MVAlbumEntry.MV> items, ViewPager viewPager, View anchorView) {
        this.context = context;
        this.viewPager = viewPager;
        this.anchorView = anchorView;
        this.items = items;
    }

    /**
     * Old pages are cleared from the pager here before they are rebuilt.
     */
    @Override
    public void notifyDataSetChanged() {
        if (viewPager != null) {
            viewPager.removeAllViews();
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Rounds up to whole pages: 4 MVs give 1 page, 5 give 2, and none give 0.
        return items.size()%pageSize==0?items.size()/pageSize:items.size()/pageSize+1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        currentView = (View) object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createPage(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // With POSITION_NONE no existing page is kept after notifyDataSetChanged; each is
        // destroyed and built again.
        return POSITION_NONE;
    }

    /**
     * this method provide one page fill data's view
     */
    @SuppressWarnings("deprecation")
    private View createPage(int pageIndex) {
        LinearLayout linear = new LinearLayout(context);
        linear.setOrientation(LinearLayout.HORIZONTAL);
        // A page is filled when the list holds at least (pageIndex + 1) * pageSize items; with 5
        // MVs, page 0 has 5 - 4 = 1 >= 0 and takes indices 0 to 3.
        if (items.size() - (pageIndex + 1) * pageSize >= 0) {
            for (int i = 0; i < pageSize; i++) {
                CollectionMvItemView view = new CollectionMvItemView(context);
                view.bind(pageIndex * pageSize + i, items.get(pageIndex * pageSize + i), anchorView, items.size());
                linear.addView(view);
            }
        } else {
            // The loop bound equals the items left after earlier pages: with 5 MVs on page 1 it is
            // 4 - 8 + 5 = 1 cell, index 4.
            for (int i = 0; i < pageSize - (pageIndex + 1) * pageSize + items.size(); i++) {
                CollectionMvItemView view = new CollectionMvItemView(context);
                view.bind(pageIndex * pageSize + i, items.get(pageIndex * pageSize + i), anchorView, items.size());
                linear.addView(view);
            }
        }
        return linear;
    }

}
