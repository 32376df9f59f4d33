/*
 * Shows a song list in a ViewPager, eight RecentSongItemView rows per page, for the song band
 * screen. Pages are built from slices of the audios list in createPage and rebuilt on every
 * notifyDataSetChanged, because getItemPosition returns POSITION_NONE. A click on a row reaches
 * onSongClick. That method removes the song from the list and updates state on the owning
 * MySongBandActivity, so the adapter must be created with that activity as its context.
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
import tv.pelbevex.migu.newappui.activities.MySongBandActivity;
import tv.pelbevex.migu.newappui.box.RecentSongItemView;
import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;

public class SongBandPagerAdapter2 extends PagerAdapter implements
        RecentSongItemView.OnSongClickListener {

    /**
     * Static and not final. Changing it changes page counts and slicing for all instances.
     */
    public static int pageSize = 8;
    private List<AudioAlbumEntry.Audio> audios;
    private Context context;
    public ViewPager viewPager;
    private LayoutInflater inflater;

    MySongBandActivity activity;
    private View primaryView;

    public SongBandPagerAdapter2(Context context, List<AudioAlbumEntry.Audio> audios,
                                 ViewPager viewPager) {
        this.context = context;
        this.audios = audios;
        this.viewPager = viewPager;
        // The cast means any other kind of context throws ClassCastException at construction.
        this.activity = (MySongBandActivity) context;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public void notifyDataSetChanged() {
        if (viewPager != null) {
            // Clears old page views from the pager. POSITION_NONE then
            // makes every page rebuild.
            viewPager.removeAllViews();
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Rounds up to whole pages. For example, 17 songs gives 17 % 8 = 1, so 17 / 8 + 1 = 3
        // pages.
        return audios.size() % pageSize == 0 ? audios.size() / pageSize : audios.size() / pageSize + 1;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        primaryView = (View) object;
    }

    /**
     * Returns the page last passed to setPrimaryItem, or null before the pager has set one.
     */
    public View getPrimaryView() {
        return primaryView;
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

    private View createPage(int position) {

        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.layout_songband_pager_iteam, null);

        // True only on the final page, and passed to every row bound there.
        boolean daYin = getCount() == position + 1;

        // A zero or positive value means a full page of eight. With 17 songs, position 1 gives 17
        // - 16 = 1, so rows 8 to 15 are shown.
        if (audios.size() - (position + 1) * pageSize >= 0) {
            for (int i = 0; i < pageSize; i++) {
                RecentSongItemView item = new RecentSongItemView(context);

                item.bind(i + pageSize * position,
                        audios.get(i + pageSize * position), daYin
                );
                item.setLastOnClick(this);

                layout.addView(item);
            }
        } else {
            // The limit equals the leftover count audios.size() - position * pageSize. For 17
            // songs at position 2 that is 8 - 24 + 17 = 1 row, song 16.
            for (int i = 0; i < pageSize - (position + 1)
                    * pageSize + audios.size(); i++) {
                RecentSongItemView item = new RecentSongItemView(context);

                item.bind(i + pageSize * position,
                        audios.get(i + pageSize * position), daYin
                );
                item.setLastOnClick(this);

                layout.addView(item);
            }
        }
        return layout;
    }

    @Override
    public void onSongClick(AudioAlbumEntry.Audio item) {
        // The song leaves the adapter's list here, but no notifyDataSetChanged is called in this
        // method. The pages stay as built until something refreshes them.
        audios.remove(item);
        activity.refreshOnShow = true;
        activity.applySearch(item.SONG_ID);
        // Each removal lowers the activity's selected count by one, and updateSelectedCount then
        // shows the new value.
        activity.selectedCount--;
        activity.updateSelectedCount();
        // Moves focus to the activity's tab after the selection changes.
        activity.selectTab.requestFocus();

    }


}
