/*
 * Shows a user's collection in four tabs (songs, albums, singers, MVs), each a ViewPager in its
 * own container with a page counter, a total-pages label, left and right arrow images and a tab
 * button carrying the item count. onCreateView inflates the layout once, binds the views in
 * onInitView, fills the labels through the update methods, wires the listeners in onPageShow and
 * then attaches the pager adapters built from the MyCollectionEntry given to newInstance. Focusing
 * a tab button sets currentTab and shows that tab's container, and the shared page-change listener
 * reads currentTab to decide which counter and arrows to refresh. The song adapter reports emptied
 * pages back through onPageEmpty, which rebuilds it and jumps to the last page.
 */
package tv.pelbevex.migu.newappui.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.activities.MainActivity;
import tv.pelbevex.migu.newappui.adapter.AudioPagerAdapter;
import tv.pelbevex.migu.newappui.adapter.MvPagerAdapter;
import tv.pelbevex.migu.newappui.adapter.MyCollectionPagerAdapter;
import tv.pelbevex.migu.newappui.adapter.SingerPagerAdapter;
import tv.pelbevex.migu.newappui.base.BaseActivity;
import tv.pelbevex.migu.newappui.entity.MyCollectionEntry;
import tv.pelbevex.migu.newappui.panel.PanelFragment;
import tv.pelbevex.migu.util.Constants;
import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;
import tv.pelbevex.migu.webservice.entry.MVAlbumEntry;
import tv.pelbevex.migu.widgets.VerticalViewPager.FixedDurationScroller;

/**
 * Acts as key listener for the four tab buttons and as the OnEmptyListener handed to the song
 * adapter, so that adapter can call onPageEmpty on this fragment.
 */
public class MyCollectionFragment extends PanelFragment implements View.OnKeyListener,MyCollectionPagerAdapter.OnEmptyListener {


    /**
     * Source of all four lists, set only by newInstance; onCreateView, onResumeData, onPageEmpty
     * and the setup methods dereference it, so it must be set before the view is created.
     */
    private MyCollectionEntry collectionEntry;
    /**
     * Stays non-null after the first onCreateView, so later calls return the same view without
     * binding or filling it again.
     */
    private View rootView;

    private RelativeLayout songPagerContainer;
    private RelativeLayout singerPagerContainer;
    private RelativeLayout albumPagerContainer;
    private RelativeLayout mvPagerContainer;

    private TextView songCountText;
    private TextView songTotalText;
    private TextView singerCountText;
    private TextView singerTotalText;
    private TextView albumCountText;
    private TextView albumTotalText;
    private TextView mvCountText;
    private TextView mvTotalText;

    private ImageView songLeftImage;
    private ImageView songRightImage;
    private ImageView singerLeftImage;
    private ImageView singerRightImage;
    private ImageView albumLeftImage;
    private ImageView albumRightImage;
    private ImageView mvLeftImage;
    private ImageView mvRightImage;

    private BaseActivity host;
    private String title;

    private Button songButton;
    private Button singerButton;
    private Button albumButton;
    private Button mvButton;

    private ViewPager songViewPager;
    private ViewPager singerViewPager;
    private ViewPager albumViewPager;
    private ViewPager mvViewPager;

    private MyCollectionPagerAdapter songAdapter;
    private SingerPagerAdapter singerAdapter;
    private AudioPagerAdapter albumAdapter;
    private MvPagerAdapter mvAdapter;

    /**
     * Song pager position saved by onPageSelected; updateSongs compares it with the last page
     * index to decide whether the right arrow still has somewhere to go.
     */
    private int currentSongPage;

    /**
     * The entry and title go straight into fields, so the fragment must be created through this
     * method for onCreateView to find its data.
     */
    public static MyCollectionFragment newInstance(MyCollectionEntry entry, String title) {
        MyCollectionFragment f = new MyCollectionFragment();
        f.collectionEntry = entry;
        f.title = title;

        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        // Held for the pager listener and the focus listener, which use its busy flag, page index
        // and content view.
        host = (BaseActivity) getActivity();
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding comes first because every update method writes into the views that onInitView
        // looks up.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_mycollection, container, false);
            onInitView();
            updateSongs(collectionEntry.songs);
            updateSongs(collectionEntry.songs);
            updateAlbums(collectionEntry.playlists);
            updateMvs(collectionEntry.mvs);
            updateSingers(collectionEntry.singers);
            onPageShow();
            onResumeData();
            setupAlbumAdapter();
            setupMvAdapter();
            setupSingerAdapter();
        }
        return rootView;
    }

    @Override
    public void onResumeData() {
        if(songAdapter!=null) songAdapter = null;
        songAdapter = new MyCollectionPagerAdapter(getActivity(), collectionEntry.songs, songViewPager, songButton, this);
        songViewPager.setAdapter(songAdapter);
        if(collectionEntry.songs.size()>0){
            // The 100 ms delay on the main handler gives the pager time to lay out its first page;
            // before that, getChildAt(0) has nothing to return.
            MainActivity.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    songViewPager.getChildAt(0).requestFocus();
                }
            },100);
        }
    }

    public void updateSingers(List<MyCollectionEntry.Singer> singers) {

        if (singers != null) {

            if (singers.size() == 0) {
                singerCountText.setText("0");
            }
            // Total pages is the size divided by the page size, rounded up; with a page size of 6,
            // 12 singers give 2 and 13 give 3.
            if (singers.size() % singerAdapter.pageSize == 0) {
                singerTotalText.setText(singers.size() / singerAdapter.pageSize + "");
            } else {
                singerTotalText.setText((singers.size() / singerAdapter.pageSize + 1) + "");
            }
            // Counts below ten get a leading zero in the button label, so 7 singers read as "（07）"
            // and 12 as "（12）".
            if (singers.size() < 10) {
                singerButton.setText(getString(R.string.sinegr) + "（0" + singers.size() + "）");
            } else {
                singerButton.setText(getString(R.string.sinegr) + "（" + singers.size() + "）");
            }

            // The right arrow is shown only when the list fills more than one page.
            if (singers.size() > singerAdapter.pageSize) {
                singerRightImage.setVisibility(View.VISIBLE);
            } else {
                singerRightImage.setVisibility(View.GONE);
            }
        }

    }

    public void updateSongs(List<AudioAlbumEntry.Audio> songs) {

        if (songs != null) {

            if (songs.size() == 0) {
                songCountText.setText("0");
            }
            if (songs.size() % songAdapter.pageSize == 0) {
                songTotalText.setText(songs.size() / songAdapter.pageSize + "");
            } else {
                songTotalText.setText((songs.size() / songAdapter.pageSize + 1) + "");
            }
            if (songs.size() < 10) {
                songButton.setText(getString(R.string.music) + "（0" + songs.size() + "）");
            } else {
                songButton.setText(getString(R.string.music) + "（" + songs.size() + "）");
            }
            // index of the last song page
            int page;
            // With a page size of 6, 12 songs give last index 1 and 13 give 2; an empty list gives
            // -1.
            if(collectionEntry.songs.size()%songAdapter.pageSize==0){
                page = collectionEntry.songs.size()/songAdapter.pageSize-1;
            }else{
                page = collectionEntry.songs.size()/songAdapter.pageSize;
            }
            // On or past the last page there is nothing to the right, so the arrow is hidden.
            if(currentSongPage>=page){
                songRightImage.setVisibility(View.GONE);
            }else{
                songRightImage.setVisibility(View.VISIBLE);
            }
        }

    }

    public void updateAlbums(List<MyCollectionEntry.AudioIteam> albums) {
        if (albums != null) {

            if (albums.size() == 0) {
                albumCountText.setText("0");
            }
            // Same rounding-up page total as for singers, applied to the album list.
            if (albums.size() % albumAdapter.pageSize == 0) {
                albumTotalText.setText(albums.size() / albumAdapter.pageSize + "");
            } else {
                albumTotalText.setText((albums.size() / albumAdapter.pageSize + 1) + "");
            }
            if (albums.size() < 10) {
                albumButton.setText(getString(R.string.album) + "（0" + albums.size() + "）");
            } else {
                albumButton.setText(getString(R.string.album) + "（" + albums.size() + "）");
            }
            // The album and MV checks read pageSize from the adapter class itself, so they do not
            // depend on an adapter instance existing yet.
            if (albums.size() > AudioPagerAdapter.pageSize) {
                albumRightImage.setVisibility(View.VISIBLE);
            } else {
                albumRightImage.setVisibility(View.GONE);
            }
        }

    }

    public void updateMvs(List<MVAlbumEntry.MV> mvs) {
        if (mvs != null) {
            if (mvs.size() == 0) {
                mvCountText.setText("0");
            }
            // Page total, zero-padded label and right-arrow rule match the other tabs.
            if (mvs.size() % mvAdapter.pageSize == 0) {
                mvTotalText.setText(mvs.size() / mvAdapter.pageSize + "");
            } else {
                mvTotalText.setText((mvs.size() / mvAdapter.pageSize + 1) + "");
            }
            if (mvs.size() < 10) {
                mvButton.setText(getString(R.string.mv) + "（0" + mvs.size() + "）");
            } else {
                mvButton.setText(getString(R.string.mv) + "（" + mvs.size() + "）");
            }
            if (mvs.size() > MvPagerAdapter.pageSize) {
                mvRightImage.setVisibility(View.VISIBLE);
            } else {
                mvRightImage.setVisibility(View.GONE);
            }
        }
    }




    @Override
    public void onInitView() {


        songPagerContainer = (RelativeLayout) rootView.findViewById(R.id.search_song_pager);
        singerPagerContainer = (RelativeLayout) rootView.findViewById(R.id.search_singer_pager);
        albumPagerContainer = (RelativeLayout) rootView.findViewById(R.id.search_album_pager);
        mvPagerContainer = (RelativeLayout) rootView.findViewById(R.id.search_mv_pager);


        songButton = (Button) rootView.findViewById(R.id.search_button_song);
        singerButton = (Button) rootView.findViewById(R.id.search_button_singer);
        albumButton = (Button) rootView.findViewById(R.id.search_button_album);
        mvButton = (Button) rootView.findViewById(R.id.search_button_mv);


        // All four pagers share one view id, so each is looked up inside its own container to get
        // the right instance.
        songViewPager =  (ViewPager) songPagerContainer.findViewById(R.id.search_viewpager);
        // Keeps up to ten song pages on each side of the current one attached, which matters here
        // because the page listener reaches into the primary page's children to move focus.
        songViewPager.setOffscreenPageLimit(10);
        singerViewPager =  (ViewPager) singerPagerContainer.findViewById(R.id.search_viewpager);
        albumViewPager =  (ViewPager) albumPagerContainer.findViewById(R.id.search_viewpager);
        mvViewPager =  (ViewPager) mvPagerContainer.findViewById(R.id.search_viewpager);





        songCountText = (TextView) rootView.findViewById(R.id.search_num);
        songTotalText = (TextView) rootView.findViewById(R.id.search_num_all);
        songRightImage = (ImageView) rootView.findViewById(R.id.song_right_image);
        songLeftImage = (ImageView) rootView.findViewById(R.id.song_left_image);
        singerCountText = (TextView) rootView.findViewById(R.id.search_num_singer);
        singerTotalText = (TextView) rootView.findViewById(R.id.search_num_all_singer);
        singerRightImage = (ImageView) rootView.findViewById(R.id.singer_right_image);
        singerLeftImage = (ImageView) rootView.findViewById(R.id.singer_left_image);
        albumCountText = (TextView) rootView.findViewById(R.id.search_num_album);
        albumTotalText = (TextView) rootView.findViewById(R.id.search_num_all_album);
        albumRightImage = (ImageView) rootView.findViewById(R.id.album_right_image);
        albumLeftImage = (ImageView) rootView.findViewById(R.id.album_left_image);
        mvCountText = (TextView) rootView.findViewById(R.id.search_num_mv);
        mvTotalText = (TextView) rootView.findViewById(R.id.search_num_all_mv);
        mvRightImage = (ImageView) rootView.findViewById(R.id.mv_right_image);
        mvLeftImage = (ImageView) rootView.findViewById(R.id.mv_left_image);


        // The song tab is the one shown at start, matching the initial value of currentTab.
        showSongTab();


    }

    @Override
    public void onPageShow() {

        super.onPageShow();

        // Focus on a tab button switches tabs, so moving the D-pad across the buttons changes the
        // visible pager without a click.
        songButton.setOnFocusChangeListener(focusChangeListener);
        singerButton.setOnFocusChangeListener(focusChangeListener);
        albumButton.setOnFocusChangeListener(focusChangeListener);
        mvButton.setOnFocusChangeListener(focusChangeListener);

        songButton.setOnKeyListener(this);
        singerButton.setOnKeyListener(this);
        albumButton.setOnKeyListener(this);
        mvButton.setOnKeyListener(this);

        // One listener instance serves all four pagers; it tells them apart only by currentTab.
        songViewPager.setOnPageChangeListener(pageChangeListener);
        singerViewPager.setOnPageChangeListener(pageChangeListener);
        albumViewPager.setOnPageChangeListener(pageChangeListener);
        mvViewPager.setOnPageChangeListener(pageChangeListener);


        // swap each pager's internal scroller to control the page switch duration
        try {
            Field mScroller;
            // The same reflected Field is reused to write a new FixedDurationScroller into each
            // pager, so every page switch lasts Constants.DELAY_MS with an ease-in-out curve.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedDurationScroller scroller = new FixedDurationScroller(songViewPager.getContext(),
					new AccelerateDecelerateInterpolator());
            scroller.setDuration(Constants.DELAY_MS);
            mScroller.set(songViewPager, scroller);

            scroller = new FixedDurationScroller(singerViewPager.getContext(),
					new AccelerateDecelerateInterpolator());
            scroller.setDuration(Constants.DELAY_MS);
            mScroller.set(singerViewPager, scroller);

            scroller = new FixedDurationScroller(albumViewPager.getContext(),
					new AccelerateDecelerateInterpolator());
            scroller.setDuration(Constants.DELAY_MS);
            mScroller.set(albumViewPager, scroller);

            scroller = new FixedDurationScroller(mvViewPager.getContext(),
					new AccelerateDecelerateInterpolator());
            scroller.setDuration(Constants.DELAY_MS);
            mScroller.set(mvViewPager, scroller);
        } catch (Exception e) {
            // If the reflection fails the pagers keep their default scroller and only the trace is
            // printed.
            e.printStackTrace();
        }
    }


    /**
     * Updates counters and arrows for whichever tab is current and marks the host busy while a
     * page change is in flight.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {



        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int page) {
            // This listener is shared by all four pagers, so currentSongPage takes the song
            // pager's own position, whichever pager fired.
            currentSongPage = songViewPager.getCurrentItem();
            // Set here and cleared in onPageScrollStateChanged, so the host's flag is true from
            // page selection until the scroll state next changes.
            host.isBusy = true;
            // Tab numbers follow focusChangeListener: 1 songs, 2 albums, 3 singers, 4 MVs.
            if (currentTab == 1) {
                LinearLayout child = (LinearLayout) songAdapter.getPrimaryView();
                // Restores focus to the same slot on the new page: host.pageIndex modulo the page
                // size picks a child, and the check skips a last page holding fewer items than
                // that slot.
                if(child.getChildCount()>host.pageIndex%MyCollectionPagerAdapter.pageSize){
                    child.getChildAt(host.pageIndex%MyCollectionPagerAdapter.pageSize).requestFocus();
                }
                // Pages are zero-based in the pager but shown from 1, so page 0 reads "1".
                songCountText.setText(page + 1 + "");
                if (page > 0) {
                    songLeftImage.setVisibility(View.VISIBLE);
                    // Past the first page the left arrow shows, and the right arrow hides only
                    // when this is the adapter's final page.
                    if (page + 1 == songAdapter.getCount()) {
                        songRightImage.setVisibility(View.GONE);
                    } else {
                        songRightImage.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On the first page the left arrow hides, and the right arrow is shown
                    // whenever the adapter has any page at all.
                    if (songAdapter.getCount() > 0) {
                        songRightImage.setVisibility(View.VISIBLE);
                    }
                    songLeftImage.setVisibility(View.GONE);
                }

            } else if (currentTab == 2) {
                albumCountText.setText(page + 1 + "");
                if (page > 0) {
                    albumLeftImage.setVisibility(View.VISIBLE);
                    if (page + 1 == albumAdapter.getCount())
                        albumRightImage.setVisibility(View.GONE);
                    else
                        albumRightImage.setVisibility(View.VISIBLE);
                } else {
                    if (albumAdapter.getCount() > 0) {
                        albumRightImage.setVisibility(View.VISIBLE);
                    }
                    albumLeftImage.setVisibility(View.GONE);
                }
            } else if (currentTab == 3) {
                singerCountText.setText(page + 1 + "");
                if (page > 0) {
                    singerLeftImage.setVisibility(View.VISIBLE);
                    if (page + 1 == singerAdapter.getCount())
                        singerRightImage.setVisibility(View.GONE);
                    else
                        singerRightImage.setVisibility(View.VISIBLE);
                } else {
                    if (singerAdapter.getCount() > 0) {
                        singerRightImage.setVisibility(View.VISIBLE);
                    }
                    singerLeftImage.setVisibility(View.GONE);
                }
            } else if (currentTab == 4) {
                mvCountText.setText(page + 1 + "");
                if (page > 0) {
                    mvLeftImage.setVisibility(View.VISIBLE);
                    if (page + 1 == mvAdapter.getCount())
                        mvRightImage.setVisibility(View.GONE);
                    else
                        mvRightImage.setVisibility(View.VISIBLE);
                } else {
                    if (mvAdapter.getCount() > 0) {
                        mvRightImage.setVisibility(View.VISIBLE);
                    }
                    mvLeftImage.setVisibility(View.GONE);
                }
            }

        }

        @Override
        public void onPageScrollStateChanged(int i) {
            // Any scroll-state change clears the busy flag, including the settle that ends a page
            // switch.
            host.isBusy = false;
        }
    };


    /**
     * Each show method makes exactly one container visible and hides the other three with GONE.
     */
    public void showSongTab() {

        songPagerContainer.setVisibility(View.VISIBLE);
        singerPagerContainer.setVisibility(View.GONE);
        albumPagerContainer.setVisibility(View.GONE);
        mvPagerContainer.setVisibility(View.GONE);
    }

    public void showSingerTab() {

        songPagerContainer.setVisibility(View.GONE);
        singerPagerContainer.setVisibility(View.VISIBLE);
        albumPagerContainer.setVisibility(View.GONE);
        mvPagerContainer.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the singer adapter from the current singer list and attaches it to the singer
     * pager; the album and MV setup methods below do the same for their lists.
     */
    private void setupSingerAdapter(){
        if(singerAdapter!=null)
        singerAdapter  = null;
        singerAdapter = new SingerPagerAdapter(getActivity(),collectionEntry.singers,singerViewPager,singerButton);
        singerViewPager.setAdapter(singerAdapter);
        // Refreshes the pager's drawable state after the adapter swap.
        singerViewPager.refreshDrawableState();
    }

    private void setupAlbumAdapter(){
        if(albumAdapter!=null) albumAdapter = null;
        albumAdapter = new AudioPagerAdapter(getActivity(),collectionEntry.playlists,albumViewPager,albumButton);
        albumViewPager.setAdapter(albumAdapter);
    }
    public  void setupMvAdapter(){
        if(mvAdapter!=null) mvAdapter = null;
        mvAdapter = new MvPagerAdapter(getActivity(),collectionEntry.mvs,mvViewPager,mvButton);
        mvViewPager.setAdapter(mvAdapter);
    }

    public void showAlbumTab() {

        songPagerContainer.setVisibility(View.GONE);
        singerPagerContainer.setVisibility(View.GONE);
        albumPagerContainer.setVisibility(View.VISIBLE);
        mvPagerContainer.setVisibility(View.GONE);
    }

    public void showMvTab() {

        songPagerContainer.setVisibility(View.GONE);
        singerPagerContainer.setVisibility(View.GONE);
        albumPagerContainer.setVisibility(View.GONE);
        mvPagerContainer.setVisibility(View.VISIBLE);

    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only key-down events are examined; up and down D-pad keys are returned unhandled so
        // normal focus search moves between buttons and pages.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_UP:
                    return false;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // A right press on a view tagged with a column coordinate is consumed, so
                    // focus does not leave that view.
                    if (view.getTag(R.id.col_coord) != null) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (view.getTag(R.id.row_coord) != null) {
                        // A left press is consumed only when the view's row coordinate tag equals
                        // 3; any other row, or no tag, falls through unhandled.
                        if (((Integer) view.getTag(R.id.row_coord)) == 3) {
                            return true;
                        }
                    }
                    break;
            }
        }
        return false;
    }


    /**
     * On any message, hides the soft keyboard attached to the window of the view that currently
     * has focus.
     */
    private Handler hideKeyboardHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    };

    /**
     * A button that gains focus moves the host content view to it, hides that view, records the
     * tab number and shows the matching container; losing focus only resets the text color.
     */
    public View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            if (b) {
                host.getContentView().moveToView(view);
                host.getContentView().setVisibility(View.GONE);
                if (view.getId() == R.id.search_button_song) {
                    currentTab = 1;
                    showSongTab();
                } else if (view.getId() == R.id.search_button_album) {
                    currentTab = 2;
                    showAlbumTab();
                } else if (view.getId() == R.id.search_button_singer) {
                    currentTab = 3;
                    showSingerTab();
                } else {
                    currentTab = 4;
                    showMvTab();
                }
                ((Button) view).setTextColor(Color.parseColor("#fc82ce"));

            } else {
                ((Button) view).setTextColor(Color.parseColor("#bebebe"));
            }
        }
    };

    /**
     * Tab selector read by the page listener: 1 songs, 2 albums, 3 singers, 4 MVs; starts at 1 to
     * match the tab onInitView shows.
     */
    private int currentTab = 1;

    @Override
    public void onPageEmpty() {
        songAdapter = new MyCollectionPagerAdapter(getActivity(), collectionEntry.songs, songViewPager, songButton,this);
        songViewPager.setAdapter(songAdapter);
        // index of the last song page
        int page;
        int size = collectionEntry.songs.size();
        // With a page size of 6, 12 songs give last page 1 and 13 give 2; no songs give -1.
        if(size%songAdapter.pageSize==0){
            page = size/songAdapter.pageSize-1;
        }else{
            page = size/songAdapter.pageSize;
        }
        // Jumping and refocusing are posted 100 ms later, and only when songs remain, so the new
        // adapter has laid out its pages first.
        if(collectionEntry.songs.size()>0){
            final int page2 = page;
            MainActivity.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    songViewPager.setCurrentItem(page2);
                    songAdapter.getPrimaryView().requestFocus();
                }
            },100);
        }
        // Refreshes the song total and button label; the right arrow follows currentSongPage as it
        // stands at this point.
        updateSongs(collectionEntry.songs);
        // On the first page or with no songs left there is no earlier page, so the left arrow
        // hides.
        if(page <= 0){
            songLeftImage.setVisibility(View.GONE);
        }else{
            songLeftImage.setVisibility(View.VISIBLE);
        }
        // Shows the one-based page number; an empty list gives last page -1, so the counter reads
        // "0".
        songCountText.setText("" + (page+1));
    }
}
