/*
 * Pages an album's song list for a ViewPager, eight songs to a page, with each song shown as a
 * MySongBandItemView bound to its index in the whole list. The pager asks getCount for the page
 * total and calls instantiateItem, which builds a page with createPage and attaches it to the
 * container; destroyItem detaches it again. Because getItemPosition reports every page as stale,
 * notifyDataSetChanged rebuilds all pages from the current album.audios. setPrimaryItem records
 * the page being shown so that callers can read it through getPrimaryView.
 */
package tv.pelbevex.migu.newappui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.box.MySongBandItemView;
import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;

public class AudioAlbumPagerAdapter extends PagerAdapter{

    private Context context;
    private ViewPager viewPager;
    /**
     * Read on every getCount and createPage call, so changes to album.audios appear after
     * notifyDataSetChanged.
     */
    private AudioAlbumEntry album;
    private LayoutInflater inflater;

    /**
     * Eight items per page. The value is shared by all instances and is not final.
     */
    public static int pageSize = 8;
    /**
     * Null until the pager first calls setPrimaryItem.
     */
    private View primaryView;

    public AudioAlbumPagerAdapter(Context context, AudioAlbumEntry album,
                                   ViewPager viewPager) {
        this.context = context;
        this.viewPager = viewPager;
        this.album = album;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void notifyDataSetChanged() {
        if (viewPager != null) {
            // Clears old page views before the pager rebuilds its pages.
            viewPager.removeAllViews();
        }
        super.notifyDataSetChanged();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        primaryView = (View) object;
    }

    public View getPrimaryView() {
        return primaryView;
    }

    @Override
    public int getCount() {
        // album.audios must not be null. 20 songs give 20 / 8 + 1 = 3 pages, and 16 give exactly
        // 2.
        return album.audios.size() % pageSize == 0 ? album.audios.size() / pageSize
                : album.audios.size() / pageSize + 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is its own key, because instantiateItem returns the page view itself.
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
        // Every page counts as stale, so each data change rebuilds the whole pager.
        return POSITION_NONE;
    }

    private View createPage(int position) {

        // Inflated with no parent, so layout_ attributes on the root of the XML are not applied.
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.layout_songband_pager_iteam, null);

        // True only on the last page.
        boolean daYin = getCount() == position + 1;

        // Full-page test: with 20 songs, page 1 gives 20 - 16 = 4, so it holds all eight, and page
        // 2 gives -4, so it takes the remainder branch.
        if (album.audios.size() - (position + 1) * pageSize >= 0) {
            for (int i = 0; i < pageSize; i++) {
                MySongBandItemView item = new MySongBandItemView(context);

                // Page 1, slot 3 binds song 3 + 8 = 11.
                item.bind(i + pageSize * position,
                        album.audios.get(i + pageSize * position), daYin
                );

                layout.addView(item);
            }
        } else {
            // Remainder page: with 20 songs, page 2 holds 8 - 24 + 20 = 4 items, at indices 16 to
            // 19.
            for (int i = 0; i < pageSize - (position + 1)
                    * pageSize + album.audios.size(); i++) {
                MySongBandItemView item = new MySongBandItemView(context);

                item.bind(i + pageSize * position,
                        album.audios.get(i + pageSize * position), daYin
                );

                layout.addView(item);
            }
        }
        return layout;
    }
}
