/*
 * Pages a playlist's songs for a ViewPager, building each page on demand as a LinearLayout of
 * OftenListenSongItemView rows. Each row is bound to its song's index in audios, its Audio,
 * whether its page is the last one, and focusView. Every row is also given this adapter, so song
 * clicks come back to onSongClick, which asks the server to remove the song from playList. On
 * success the song leaves the shared audios list and every page is rebuilt from the shorter list.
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
import tv.pelbevex.migu.newappui.box.OftenListenSongItemView;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;
import tv.pelbevex.migu.webservice.entry.BaseEntry;
import tv.pelbevex.migu.webservice.entry.PlayListEntry;

/**
 * Shows a playlist in pages of up to pageSize songs; clicking a song deletes it from that
 * playlist.
 */
public class SongBandPagerAdapter extends PagerAdapter implements OftenListenSongItemView.OnSongClickListener {
    private Context context;
    private LayoutInflater inflater;
    private List<AudioAlbumEntry.Audio> audios;
    /**
     * Static and public, so changing it alters getCount and createPage in every instance; it must
     * stay above zero because getCount divides by it.
     */
    public static int pageSize  = 7;
    /**
     * Holds the page that ViewPager last reported through setPrimaryItem and stays null until the
     * first report; getPrimaryItem exposes it.
     */
    private View currentView;
    private ViewPager pager;
    private View focusView;
    private PlayListEntry.PlayList playList;

    public SongBandPagerAdapter(Context context,
                                List<AudioAlbumEntry.Audio> audios,
                                ViewPager pager,
                                PlayListEntry.PlayList playList,
                                View focusView) {
        this.context = context;
        this.audios  = audios;
        this.pager   = pager;
        this.focusView = focusView;
        this.playList = playList;
        // Made once here and reused for every page that createPage inflates.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // This is ceiling division: 15 songs make 3 pages, 14 make 2, and none makes 0.
        return audios.size() % pageSize ==0 ? audios.size()/pageSize :audios.size()/pageSize+1;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        currentView = (View) object;

    }

    public View getPrimaryItem() { return currentView; }

    @Override
    public void notifyDataSetChanged()
    {
        // getItemPosition returns POSITION_NONE, so every page is rebuilt. Old pages are
        // removed here first.
        if(pager !=null ) {
            pager.removeAllViews();
        }

        super.notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Pages are their own keys, since instantiateItem returns the view it adds, so an identity
        // check is enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createPage(position);
        // The adapter must add the page to the container itself; ViewPager only keeps the returned
        // key.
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

    private View createPage(int position){
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.layout_songband_pager_iteam, null);
        // True only for the final page: with 15 songs there are 3 pages, so only position 2 gets
        // true.
        boolean isLast = getCount()==(position+1)?true:false;

        // The page is full when at least pageSize songs remain from its start.
        if(audios.size()-(position+1)*pageSize>=0) {
            for (int i=0;i<pageSize;i++) {
                OftenListenSongItemView view = new OftenListenSongItemView(context);
                // The index is the song's place in the whole list, so with pageSize 7, page 1 slot
                // 3 binds audios index 10.
                view.bind(pageSize*position+i,audios.get(pageSize*position+i),isLast,focusView);
                view.setLastOnClick(this);
                linearLayout.addView(view);
            }
        } else {
            // Otherwise the count is audios.size() - position * pageSize. For 15 songs, page 2
            // gets 15 - 14 = 1, the song at index 14.
            for (int i=0;i<pageSize-(position+1)*pageSize+audios.size();i++) {
                OftenListenSongItemView view = new OftenListenSongItemView(context);
                view.bind(pageSize*position+i,audios.get(pageSize*position+i),isLast,focusView);
                view.setLastOnClick(this);
                linearLayout.addView(view);
            }
        }

        return linearLayout;
    }

    @Override
    public void onSongClick(AudioAlbumEntry.Audio  audio) {
        // Runs for any row that received this adapter through setLastOnClick.
        deleteAudio(audio);
    }

    public void deleteAudio(final AudioAlbumEntry.Audio audio) {
        // The request names the playlist by playListID and the song by SONG_ID, and its outcome
        // arrives later through the callback.
        ApiRequests.deletePlaylistSong(playList.playListID, audio.SONG_ID, context, new ApiRequests.Callback<BaseEntry>() {
            @Override
            public void onSuccess(BaseEntry baseEntry) {
                Toast.makeText(context, context.getResources().getString(R.string.delete_successfully), Toast.LENGTH_SHORT).show();
                // The local list changes only after the server confirms; on error it stays as it
                // is.
                audios.remove(audio);
                // This calls the override in this class, so the pager's views are cleared before
                // the pages are rebuilt.
                notifyDataSetChanged();
            }

            @Override
            public void onError(String s) {
               Toast.makeText(context, context.getString(R.string.delete_failed),Toast.LENGTH_SHORT).show();
            }
        });
    }

}
