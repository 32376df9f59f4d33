/*
 * Lays out collected singers across ViewPager pages, five CollectionSingerItemView cells per
 * horizontal row, built in code rather than inflated. getCount rounds the singer count up to whole
 * pages. instantiateItem builds each page through createPage, and destroyItem detaches it.
 * notifyDataSetChanged, together with getItemPosition returning POSITION_NONE, forces every page
 * to be rebuilt from the current list.
 */
package tv.pelbevex.migu.newappui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import tv.pelbevex.migu.newappui.box.CollectionSingerItemView;
import tv.pelbevex.migu.newappui.entity.MyCollectionEntry;

public class SingerPagerAdapter extends PagerAdapter {

    /**
     * Shared by all instances and not final, so changing it reshapes every pager that uses this
     * adapter.
     */
    public static int pageSize = 5;
    private Context context;
    private ViewPager viewPager;
    /**
     * Held by reference. Any change the caller makes to the list only appears after
     * notifyDataSetChanged.
     */
    private List<MyCollectionEntry.Singer> singers;
    private View anchorView;

    private View primaryView;

    public SingerPagerAdapter(Context context, List<MyCollectionEntry.Singer> singers, ViewPager viewPager, View anchorView) {
        this.context = context;
        this.viewPager = viewPager;
        this.anchorView = anchorView;
        this.singers = singers;
    }

    @Override
    public void notifyDataSetChanged() {
        if (viewPager != null) {
            // Page views are cleared here before the rebuild. With POSITION_NONE every page is
            // rebuilt, and destroyItem also detaches each old page.
            viewPager.removeAllViews();
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Ceiling division. For example, 7 singers gives 7 % 5 = 2, so 7 / 5 + 1 = 2 pages, while
        // 0 singers gives 0 pages.
        return singers.size() % pageSize == 0 ? singers.size() / pageSize
                : singers.size() / pageSize + 1;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Records the page the pager currently treats as primary.
        primaryView = (View) object;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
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
        return POSITION_NONE;
    }

    // Builds one page: a full row of pageSize items, or the remainder on the last page.
    private View createPage(int position) {

        LinearLayout layout = new LinearLayout(context );
        layout.setOrientation(LinearLayout.HORIZONTAL);


        // Zero or more means the list fills this whole page. With 7 singers, position 0 gives 7 -
        // 5 = 2, so cells 0 to 4 are shown.
        if (singers.size() - (position + 1) * pageSize >= 0) {
            for (int i = 0; i < pageSize; i++) {
                CollectionSingerItemView collectionSingerItemView = new CollectionSingerItemView(context);

                // Each cell receives its absolute index, its singer, the anchor view and the total
                // singer count.
                collectionSingerItemView.bind(i+pageSize*position, singers.get(i + position * pageSize), anchorView,singers.size());
                layout.addView(collectionSingerItemView);
            }
        } else {
            // The limit equals singers.size() - position * pageSize. For 7 singers at position 1
            // that is 5 - 10 + 7 = 2 cells, singers 5 and 6.
            for (int i = 0; i < pageSize - (position + 1)
                    * pageSize + singers.size(); i++) {
                CollectionSingerItemView collectionSingerItemView = new CollectionSingerItemView(context);

                collectionSingerItemView.bind(i+pageSize*position, singers.get(i + position * pageSize), anchorView, singers.size());

                layout.addView(collectionSingerItemView);
            }
        }
        return layout;
    }
}
