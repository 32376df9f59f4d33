/*
 * Splits a list of recently played songs into ViewPager pages of up to PAGE_SIZE rows, building
 * each page as a fresh LinearLayout of RecentSongItem views. Returning POSITION_NONE and clearing
 * the pager on every notify makes all pages rebuild from the current list. Each row reports back
 * through onSongClick, which drops the song from the cache and the list, hands the shorter list to
 * the RecentPlayActivity fragment, then either asks the PageRefreshListener to refresh or
 * re-notifies. The context must be a RecentPlayActivity for that cast to succeed.
 */
package tv.pelbevex.migu.newappui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.activities.RecentPlayActivity;
import tv.pelbevex.migu.newappui.box.RecentSongItem;
import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;

public class RecentPlayPagerAdapter extends PagerAdapter implements RecentSongItem.OnSongClickListener {
    private Context context;
    private ViewPager pager;
    /**
     * Public and static, so a change alters paging for every instance at once.
     */
    public  static int PAGE_SIZE = 5;
    private String pageName;
    private LayoutInflater inflater;
    private View parentView;
    private PageRefreshListener refreshListener;

    /**
     * The list that onSongClick removes from and passes on to the fragment.
     */
    private ArrayList<AudioAlbumEntry.Audio> songs;

    private View currentView;

    public RecentPlayPagerAdapter(Context context, ArrayList<AudioAlbumEntry.Audio> songs, ViewPager pager, View parentView, String pageName, PageRefreshListener refreshListener){
        this.context = context;
        this.pager = pager;
        this.pageName = pageName;
        this.parentView = parentView;
        this.songs = songs;
        inflater = LayoutInflater.from(context);
        this.refreshListener = refreshListener;
    }

    @Override
    public void notifyDataSetChanged() {
        // Clearing the pager here, with POSITION_NONE, forces every page
        // to rebuild.
        if(pager!=null) pager.removeAllViews();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Ceiling division: 12 songs give 12/5+1 = 3 pages, 10 give 2, an empty list gives 0.
        return (songs.size()%(PAGE_SIZE)==0)?songs.size()/PAGE_SIZE : songs.size()/PAGE_SIZE+1;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Records the page the pager shows now so getCurrentView can return it.
        currentView = (View) object;
    }

    public View getCurrentView(){return currentView;}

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
     * Builds one page holding up to PAGE_SIZE recent songs.
     */
    private View buildPage(final int position){
        LinearLayout rootView = (LinearLayout) inflater.inflate(R.layout.layout_songband_pager_iteam,null);

        // True only for the final page; each song item on it receives the flag through bind.
        boolean isLast = (getCount()==position+1);

        // A full page needs at least (position+1)*PAGE_SIZE songs in the list.
        if((songs.size() - (position+1)*PAGE_SIZE)>=0){
            for (int i = 0; i < PAGE_SIZE; i++) {
                RecentSongItem songItem = new RecentSongItem(context);
                // Each song on the page gets the same fixed album name before binding, which
                // writes into the shared list's entries.
                songs.get(i + PAGE_SIZE * position).albumName = "最近播放";
                songItem.bind(i + PAGE_SIZE * position, songs.get(i + PAGE_SIZE * position), isLast, parentView);
                songItem.setLastOnClick(this);

                rootView.addView(songItem);
            }
        }else{
            // The bound reduces to songs.size() - position*PAGE_SIZE, the songs left; with 12
            // songs, page 2 gets 5-15+12 = 2 rows, indices 10 and 11.
            for (int i = 0; i < (PAGE_SIZE-((position+1)*PAGE_SIZE))+ songs.size(); i++) {
                RecentSongItem songItem = new RecentSongItem(context);
                songs.get(i + PAGE_SIZE * position).albumName = "最近播放";
                songItem.bind(i + PAGE_SIZE * position, songs.get(i + PAGE_SIZE * position), isLast, parentView);
                songItem.setLastOnClick(this);

                rootView.addView(songItem);

            }
        }


        return  rootView;
    }


    @Override
    public void onSongClick(AudioAlbumEntry.Audio item) {
        MyApplication.musicCache.deleteCached(item.SONG_ID);

        songs.remove(item);

        ((RecentPlayActivity)context).recentFragment.setSongs(songs);

        // A nonzero multiple of PAGE_SIZE after removal means the last page just emptied and the
        // page count fell, as when 11 songs become 10, so the listener refreshes; any other count,
        // including zero, rebuilds pages in place.
        if(songs.size()!=0 && songs.size()%PAGE_SIZE == 0) {
            refreshListener.refreshPages();
        }else{
            notifyDataSetChanged();
        }
    }

    public interface PageRefreshListener{
        void refreshPages();
    }

}
