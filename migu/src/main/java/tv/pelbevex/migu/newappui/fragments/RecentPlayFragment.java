/*
 * Shows recently played songs and MVs from MyApplication.musicCache as two paged lists, with a tab
 * button, page labels and left/right arrows for each. initViews reads both cached lists, builds a
 * RecentPlayPagerAdapter and a SearchPagerAdapter, and fills the counters. Focusing a tab switches
 * which pager container is visible and moves the host activity's content view. One page-change
 * listener serves both pagers and flags the host busy. The clear button empties the cache and
 * rebuilds both pagers, and the song adapter calls refreshPages to rebuild and jump to the last
 * page.
 */
package tv.pelbevex.migu.newappui.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.activities.MainActivity;
import tv.pelbevex.migu.newappui.adapter.RecentPlayPagerAdapter;
import tv.pelbevex.migu.newappui.adapter.SearchPagerAdapter;
import tv.pelbevex.migu.newappui.base.BaseActivity;
import tv.pelbevex.migu.ui.search.SearchItem;
import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;
import tv.pelbevex.migu.widgets.VerticalViewPager.FixedDurationScroller;

public class RecentPlayFragment extends Fragment
        implements View.OnClickListener, RecentPlayPagerAdapter.PageRefreshListener {

    /**
     * Set only through newInstance and passed unchanged to both adapters, so a fragment built any
     * other way hands them null.
     */
    private String keyword;
    // 1 = song tab, 4 = MV tab
    private int currentTab = 1;
    private Button songButton, mvButton, clearButton;
    private RecentPlayPagerAdapter songAdapter;
    private SearchPagerAdapter mvAdapter;
    private ImageView songLeftArrow, songRightArrow, mvLeftArrow, mvRightArrow;
    /**
     * Holds the host activity cast to BaseActivity; the listeners use its content view, handler,
     * isBusy flag and pageIndex.
     */
    private BaseActivity searchFragment;
    private ViewPager songPager, mvPager;
    private RelativeLayout songContainer, mvContainer;
    private TextView songNum, songCountAll, mvNum, mvCountAll;
    private View rootView;
    /**
     * Updated on every page selection from the song pager's own position, and read by
     * updateSongCount to decide the right arrow.
     */
    private int currentSongPage;
    private ArrayList<AudioAlbumEntry.Audio> songs;

    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException if the host is not a BaseActivity, so this fragment
        // can only live in such activities.
        searchFragment = (BaseActivity) getActivity();
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation, so initViews and initListeners run
        // once per fragment instance and later calls just return the same tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_recent_play_frement, container, false);
            initViews();
            initListeners();
        }
        return rootView;
    }

    public void initViews() {
        songContainer = (RelativeLayout) rootView.findViewById(R.id.search_song_pager);
        mvContainer = (RelativeLayout) rootView.findViewById(R.id.search_mv_pager);

        clearButton = (Button) rootView.findViewById(R.id.clear_button);
        songButton = (Button) rootView.findViewById(R.id.search_button_song);
        mvButton = (Button) rootView.findViewById(R.id.search_button_mv);

        songPager = (ViewPager) rootView.findViewById(R.id.search_pager_song);
        songPager.setFocusable(false);

        mvPager = (ViewPager) rootView.findViewById(R.id.search_pager_mv);
        mvPager.setFocusable(false);

        songNum = (TextView) rootView.findViewById(R.id.search_num);
        songCountAll = (TextView) rootView.findViewById(R.id.search_num_all);
        songRightArrow = (ImageView) rootView.findViewById(R.id.song_right_image);
        songLeftArrow = (ImageView) rootView.findViewById(R.id.song_left_image);

        mvNum = (TextView) rootView.findViewById(R.id.search_num_mv);
        mvCountAll = (TextView) rootView.findViewById(R.id.search_num_all_mv);
        mvRightArrow = (ImageView) rootView.findViewById(R.id.mv_right_image);
        mvLeftArrow = (ImageView) rootView.findViewById(R.id.mv_left_image);

        // Both pagers share one listener; it tells them apart by currentTab, so showSongTab or
        // showMvTab must have set the tab first.
        songPager.setOnPageChangeListener(pageChangeListener);
        mvPager.setOnPageChangeListener(pageChangeListener);
        songs = MyApplication.musicCache.getCachedAudios();
        ArrayList<SearchItem> mvList = MyApplication.musicCache.getSearchItems();
        mvLeftArrow.setVisibility(View.GONE);
        songLeftArrow.setVisibility(View.GONE);
        // If either cached list is null, neither pager gets an adapter and the counters keep their
        // layout defaults.
        if (mvList != null && songs != null) {
            setupSongPager(songs);
            setupMvPager(mvList);
            updateMvCount(mvList);
            updateSongCount(songs);
            // Keeps up to ten song pages on each side of the current one alive, so their views are
            // not rebuilt while paging.
            songPager.setOffscreenPageLimit(10);
            // Swap the pagers' internal scroller for one with a fixed scroll duration
            try {
                // Reads ViewPager's private mScroller by reflection; if the field is missing or
                // inaccessible, the exception is printed and both pagers keep their default scroll
                // speed.
                Field field = ViewPager.class.getDeclaredField("mScroller");
                field.setAccessible(true);
                FixedDurationScroller scroller = new FixedDurationScroller(
                        songPager.getContext(), new AccelerateDecelerateInterpolator());
                scroller.setDuration(500);
                field.set(songPager, scroller);
                FixedDurationScroller scrollerMv = new FixedDurationScroller(
                        mvPager.getContext(), new AccelerateDecelerateInterpolator());
                scrollerMv.setDuration(500);
                // The same Field object works for both pagers because it belongs to the ViewPager
                // class, not to an instance.
                field.set(mvPager, scrollerMv);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs the views and songAdapter to exist, since updateSongCount reads both, so it must not
     * be called before onCreateView has built the pager.
     */
    public void setSongs(ArrayList<AudioAlbumEntry.Audio> songs) {
        this.songs = songs;
        updateSongCount(songs);
    }

    public void updateSongCount(List<AudioAlbumEntry.Audio> items) {
        if (items != null) {
            // Only the empty case sets the current-page label here; otherwise it stays as
            // onPageSelected or refreshPages last wrote it.
            if(items.size() == 0) {
                songNum.setText("0");
            }
            // Rounds the page count up; say PAGE_SIZE is 5, then 10 songs give 2 pages, 11 give 3
            // and 0 give 0.
            if (items.size() % songAdapter.PAGE_SIZE == 0) {
                songCountAll.setText("" + items.size() / songAdapter.PAGE_SIZE);
            } else {
                songCountAll.setText("" + (items.size() / songAdapter.PAGE_SIZE + 1));
            }
            songButton.setText(getString(R.string.music) + "(" + items.size() + ")");

            int size = items.size();
            // Zero-based index of the last page; with a page size of 5, 10 songs give 1, 11 give 2
            // and an empty list gives -1, which always hides the right arrow.
            int page = (size % songAdapter.PAGE_SIZE == 0) ? size / songAdapter.PAGE_SIZE - 1 : size / songAdapter.PAGE_SIZE;

            // Hide the right arrow once the last page is shown
            if (currentSongPage >= page) {
                songRightArrow.setVisibility(View.GONE);
            } else {
                songRightArrow.setVisibility(View.VISIBLE);
            }
        }
    }

    public void updateMvCount(ArrayList<SearchItem> recentList) {
        if (recentList != null) {
            if (recentList.size() == 0) {
                mvNum.setText("0");
            }
            if (recentList.size() % mvAdapter.PAGE_SIZE == 0) {
                mvCountAll.setText("" + recentList.size() / mvAdapter.PAGE_SIZE);
            } else {
                mvCountAll.setText("" + (recentList.size() / mvAdapter.PAGE_SIZE + 1));
            }
            // Unlike the song tab, the MV right arrow depends only on whether there is more than
            // one page, not on the current page.
            if (recentList.size() <= mvAdapter.PAGE_SIZE) {
                mvRightArrow.setVisibility(View.GONE);
            } else {
                mvRightArrow.setVisibility(View.VISIBLE);
            }
            mvButton.setText(getString(R.string.mv) + "(" + recentList.size() + ")");
        }
    }


    public void initListeners() {
        songButton.setOnFocusChangeListener(tabFocusListener);
        mvButton.setOnFocusChangeListener(tabFocusListener);
        clearButton.setOnFocusChangeListener(tabFocusListener);
        clearButton.setOnClickListener(this);
        // Focusing the song tab at start fires tabFocusListener, which shows the song container
        // and hides the MV one.
        songButton.requestFocus();
    }

    public static RecentPlayFragment newInstance(String keyword) {
        RecentPlayFragment instance = new RecentPlayFragment();
        instance.keyword = keyword;
        return instance;
    }


    private void setupSongPager(ArrayList<AudioAlbumEntry.Audio> items) {
        // The old adapter is simply dropped; the new one replaces it when set on the pager.
        if (songAdapter != null) {
            songAdapter = null;
        }
        songAdapter = new RecentPlayPagerAdapter(getActivity(), items, songPager, songButton, keyword, this);
        songPager.setAdapter(songAdapter);
        // Focus moves to the pager 100 ms later through MainActivity's handler, not immediately
        // after setAdapter.
        MainActivity.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                songPager.requestFocus();
            }
        }, 100);
    }

    private void setupMvPager(List<SearchItem> items) {
        if (mvAdapter != null) {
            mvAdapter = null;
        }
        mvAdapter = new SearchPagerAdapter(getActivity(), items, mvPager, mvButton, keyword);
        mvPager.setAdapter(mvAdapter);
    }

    public void showSongTab() {
        currentTab = 1;
        songContainer.setVisibility(View.VISIBLE);
        mvContainer.setVisibility(View.GONE);
    }

    public void showMvTab() {
        currentTab = 4;
        songContainer.setVisibility(View.GONE);
        mvContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Shared by the song, MV and clear buttons; it switches tabs, moves the host's content view
     * and recolours the tab labels.
     */
    public View.OnFocusChangeListener tabFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // Clear button focus shows the content view around it; its text colour is never
                // changed by this listener.
                if (v.getId() == clearButton.getId()) {
                    searchFragment.getContentView().setVisibility(View.VISIBLE);
                    searchFragment.getContentView().moveToView(v);
                } else {
                    if (v.getId() == songButton.getId()) {
                        showSongTab();
                    } else if (v.getId() == mvButton.getId()) {
                        showMvTab();
                    }
                    // Moves the content view to the centre of the focused tab with zero size and
                    // hides it, hiding it again 100 ms later using the activity current at that
                    // time.
                    int[] locations = new int[2];
                    v.getLocationOnScreen(locations);
                    searchFragment.getContentView().moveTo(locations[0] + v.getWidth() / 2, locations[1] + v.getHeight() / 2, 0, 0);
                    searchFragment.getContentView().setVisibility(View.GONE);
                    searchFragment.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((BaseActivity) getActivity()).getContentView().setVisibility(View.GONE);
                        }
                    }, 100);
                    ((Button) v).setTextColor(Color.parseColor("#fc82ce"));
                }
            } else if (v.getId() != clearButton.getId()) {
                ((Button) v).setTextColor(Color.parseColor("#bebebe"));
            }
        }
    };

    /**
     * Keeps the page labels and arrows in step with paging; nothing is done while a page is still
     * scrolling.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // isBusy is set on every selection and cleared by the next scroll-state change of
            // either pager.
            searchFragment.isBusy = true;
            currentSongPage = songPager.getCurrentItem();
            // Both pagers share this listener, so it branches on the visible tab, not on which
            // pager fired. currentSongPage always takes the song pager's own position.
            if (currentTab == 1) {
                LinearLayout ll = (LinearLayout) songAdapter.getCurrentView();
                // pageIndex modulo the page size gives the row within the page; the child-count
                // check skips focusing when the new page, such as a short last page, has fewer
                // rows.
                if (ll.getChildCount() > searchFragment.pageIndex % songAdapter.PAGE_SIZE)
                    ll.getChildAt(searchFragment.pageIndex % songAdapter.PAGE_SIZE).requestFocus();
                songNum.setText("" + (position + 1));
                if (position > 0) {
                    songLeftArrow.setVisibility(View.VISIBLE);
                } else {
                    songLeftArrow.setVisibility(View.GONE);
                }
                // Position is zero-based, so position + 1 equals getCount only on the last page,
                // which then hides the right arrow.
                if (position + 1 == songAdapter.getCount()) {
                    songRightArrow.setVisibility(View.GONE);
                } else {
                    songRightArrow.setVisibility(View.VISIBLE);
                }

            } else if (currentTab == 4) {
                mvNum.setText("" + (position + 1));
                if (position > 0) {
                    mvLeftArrow.setVisibility(View.VISIBLE);
                } else {
                    mvLeftArrow.setVisibility(View.GONE);
                }
                if (position + 1 == mvAdapter.getCount()) {
                    mvRightArrow.setVisibility(View.GONE);
                } else {
                    mvRightArrow.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Any scroll-state change, including the move back to idle, clears the busy flag.
            searchFragment.isBusy = false;
        }
    };

    @Override
    public void onClick(View v) {
        // Only the clear button is registered with this click listener, so any click here empties
        // the cache.
        MyApplication.musicCache.clear();
        ArrayList<AudioAlbumEntry.Audio>items = MyApplication.musicCache.getCachedAudios();
        ArrayList<SearchItem>mvList = MyApplication.musicCache.getSearchItems();
        mvLeftArrow.setVisibility(View.GONE);
        songLeftArrow.setVisibility(View.GONE);
        // The lists are read again after clearing, and each counter and pager is rebuilt from
        // them.
        if (mvList != null && items != null) {
            setupSongPager(items);
            setupMvPager(mvList);
            updateMvCount(mvList);
            updateSongCount(items);
            // The content view is moved back to the clear button after 100 ms, by which time the
            // rebuild above has run.
            clearButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchFragment.getContentView().moveToView(clearButton);
                }
            }, 100);
        }
    }

    @Override
    public void refreshPages() {
        // Called back by the song adapter; it rebuilds from the same songs list, which must not be
        // null here because size is read next.
        songAdapter = new RecentPlayPagerAdapter(getActivity(), songs, songPager, songButton, keyword,this);
        songPager.setAdapter(songAdapter);

        int size = songs.size();
        // Same last-page index as in updateSongCount; say PAGE_SIZE is 5, then 11 songs give page
        // 2 and the label below shows 3.
        int page = (size % songAdapter.PAGE_SIZE == 0) ? size / songAdapter.PAGE_SIZE - 1 : size / songAdapter.PAGE_SIZE;

        // With no songs there is no page to jump to, so the delayed move and focus are skipped.
        if(songs.size() > 0) {
            final int finalPage = page;
            MainActivity.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    songPager.setCurrentItem(finalPage);
                    songAdapter.getCurrentView().requestFocus();
                }
            },100);
        }
        updateSongCount(songs);
        // Index 0 or -1 means at most one page, so there is no left arrow.
        if (page <= 0) {
            songLeftArrow.setVisibility(View.GONE);
        } else {
            songLeftArrow.setVisibility(View.VISIBLE);
        }
        // Forced hidden whatever updateSongCount chose from the older currentSongPage, since the
        // pager is being sent to the last page.
        songRightArrow.setVisibility(View.GONE);
        // For an empty list page is -1, so the label shows 0.
        songNum.setText(""+(page+1));
    }
}
