/*
 * Shows the user's favourite songs in a ViewPager, five per page, and deletes a favourite when one
 * of its song rows is clicked. The pager calls instantiateItem, which uses createPage to fill a
 * LinearLayout with RecentSongItem rows for that page's slice of the shared audios list. A click
 * reaches onSongClick and then deleteAudio. After the server confirms, the song is removed from
 * the local favourites and the list, the activity's fragment gets the new list, and the pages are
 * redrawn or the empty-page listener is called.
 */
package tv.pelbevex.migu.newappui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.List;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.favor.FavorManager;
import tv.pelbevex.migu.loginmanager.LoginManager;
import tv.pelbevex.migu.newappui.activities.MyCollectionActivity;
import tv.pelbevex.migu.newappui.box.RecentSongItem;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;
import tv.pelbevex.migu.webservice.entry.BaseEntry;

public class MyCollectionPagerAdapter extends PagerAdapter implements
        RecentSongItem.OnSongClickListener {

    /**
     * Static and not final, so every instance shares it. Changing it alters the page count and the
     * slicing for all of them at once.
     */
    public static int pageSize = 5;
    private OnEmptyListener emptyListener;
    private Context context;
    private ViewPager viewPager;
    /**
     * The same list the caller passed in, not a copy. deleteAudio removes from it, and createPage
     * writes albumName into its entries.
     */
    public List<AudioAlbumEntry.Audio> audios;
    private LayoutInflater inflater;
    /**
     * Not used by the adapter itself. It is only handed to each RecentSongItem.bind call.
     */
    private View anchorView;

    /**
     * The page the pager last reported as primary through setPrimaryItem. It is null until the
     * pager first calls that method.
     */
    private View primaryView;

    public MyCollectionPagerAdapter(Context context, List<AudioAlbumEntry.Audio> audios,
                                     ViewPager viewPager, View anchorView,OnEmptyListener emptyListener) {
        this.context = context;
        this.viewPager = viewPager;
        this.anchorView = anchorView;
        this.audios = audios;
        inflater = LayoutInflater.from(context);
        this.emptyListener = emptyListener;
    }

    @Override
    public void notifyDataSetChanged() {
        if (viewPager != null) {
            // Clears old page views before the data changes. POSITION_NONE then
            // makes the pager rebuild every page.
            viewPager.removeAllViews();
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Rounds up so a partly filled last page still counts. For example, 12 songs with pageSize
        // 5 gives 12 % 5 = 2, so 12 / 5 + 1 = 3 pages, and 10 songs gives exactly 2.
        return audios.size() % pageSize == 0 ? audios.size() / pageSize : audios.size() / pageSize + 1;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        primaryView = (View) object;
    }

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

        // True only for the last page. With 3 pages it is true at position 2, and every row on
        // that page is bound with it.
        boolean daYin = getCount() == position + 1;

        // A zero or positive value means the list reaches the end of this page, so the page is
        // full. With 12 songs, position 1 gives 12 - 10 = 2, so rows 5 to 9 are shown.
        if (audios.size() - (position + 1) * pageSize >= 0) {
            for (int i = 0; i < pageSize; i++) {
                RecentSongItem item = new RecentSongItem(context);
                // Each displayed entry has its albumName overwritten with a fixed collection label
                // before binding, so the change stays on the shared list.
                audios.get(i + pageSize * position).albumName
                        = "我的收藏";

                item.bind(i + pageSize * position,
                        audios.get(i + pageSize * position), daYin, anchorView);
                item.setLastOnClick(this);
                layout.addView(item);
            }
        } else {
            // The bound reduces to audios.size() - position * pageSize, the songs left over. For
            // 12 songs at position 2 that is 5 - 15 + 12 = 2, so rows 10 and 11.
            for (int i = 0; i < pageSize - (position + 1)
                    * pageSize + audios.size(); i++) {
                RecentSongItem item = new RecentSongItem(context);
                audios.get(i + pageSize * position).albumName = "我的收藏";

                item.bind(i + pageSize * position,
                        audios.get(i + pageSize * position), daYin, anchorView);
                item.setLastOnClick(this);

                layout.addView(item);
            }
        }
        return layout;
    }


    /**
     * A null audio does nothing. Otherwise the server delete runs asynchronously, and nothing
     * local changes until its callback fires.
     */
    public void deleteAudio(final AudioAlbumEntry.Audio audio){
        if (audio!=null){
            ApiRequests.deleteFavoriteSong(LoginManager.getInstance().getIdentityId(), audio.SONG_ID, context, new ApiRequests.Callback<BaseEntry>() {
                @Override
                public void onSuccess(BaseEntry baseEntry) {
                    Toast.makeText(context,"删除成功！",Toast.LENGTH_SHORT).show();
                    FavorManager.getInstance(context).requestRemoveFavor(audio.SONG_ID);

                    // Removes the entry from the shared list. The next line casts context to
                    // MyCollectionActivity, so this adapter must be built with that activity as
                    // its context.
                    audios.remove(audio);
                    ((MyCollectionActivity)context).collectionFragment.updateSongs(audios);

                    // A page that became empty is handled by the listener; otherwise just redraw.
                    if (audios.size()==0||(audios.size()%pageSize!=0)){
                        notifyDataSetChanged();
                    }else {
                        emptyListener.onPageEmpty();
                    }
                }

                @Override
                public void onError(String s) {
                    // On failure only a toast is shown. The list, the favourites and the pages
                    // stay as they were.
                    Toast.makeText(context, "删除失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    @Override
    public void onSongClick(AudioAlbumEntry.Audio item) {
        // A click on any song row is treated as a request to delete that song.
        deleteAudio(item);
    }

    public  interface OnEmptyListener {
        void onPageEmpty();
    }

}
