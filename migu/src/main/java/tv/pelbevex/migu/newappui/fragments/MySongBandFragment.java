/*
 * Shows an album's songs and a list of selected songs in two horizontal pagers, each with left and
 * right arrow indicators, and reports page counts and the current page to the hosting
 * MySongBandActivity. onCreateView builds everything once: the song pager through onInitView, the
 * select pager through onResumeData and initSelectPager, then onPageShow swaps in timed scrollers.
 * Both page listeners share the activity's isBusy and pageIndex fields. They set isBusy while a
 * page change is under way and move focus to the item at the same slot on the new page.
 * updateSelectedAlbum and reset rebuild one pager each from the fragment's current data.
 */
package tv.pelbevex.migu.newappui.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.lang.reflect.Field;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.activities.MySongBandActivity;
import tv.pelbevex.migu.newappui.adapter.AudioAlbumPagerAdapter;
import tv.pelbevex.migu.newappui.adapter.SongBandPagerAdapter2;
import tv.pelbevex.migu.newappui.panel.PanelFragment;
import tv.pelbevex.migu.util.Constants;
import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;
import tv.pelbevex.migu.widgets.VerticalViewPager.FixedDurationScroller;

public class MySongBandFragment extends PanelFragment
{

    private View rootView;
    private AudioAlbumEntry albumEntry;
    private AudioAlbumEntry selectedAlbum;


    private RelativeLayout songBandLayout;
    private RelativeLayout selectBandLayout;
    private ViewPager songPager;
    private ViewPager selectPager;
    private AudioAlbumPagerAdapter songPagerAdapter;
    private SongBandPagerAdapter2 selectPagerAdapter;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private ImageView selectLeftArrow;
    private ImageView selectRightArrow;


    private MySongBandActivity activity;


    /**
     * albumEntry is kept by reference, so deselectSong changes the items of the caller's entry.
     * selectedAlbum starts empty and is replaced again in onCreateView.
     */
    public static MySongBandFragment newInstance(AudioAlbumEntry albumEntry)
    {
        MySongBandFragment fragment = new MySongBandFragment();
        fragment.albumEntry = albumEntry;
        fragment.selectedAlbum = new AudioAlbumEntry();

        return fragment;
    }

    /**
     * Copies only the audios list reference into the fragment's own entry, then rebuilds the
     * select pager. It needs the view to exist, because initSelectPager uses selectPager and the
     * arrow views.
     */
    public void updateSelectedAlbum(AudioAlbumEntry selectedAlbum)
    {
        this.selectPagerAdapter = null;
        this.selectedAlbum.audios = selectedAlbum.audios;
        initSelectPager();
    }

    /**
     * Clears the activity's refreshOnShow flag and rebuilds the song pager and its page count from
     * albumEntry as it is now.
     */
    public void reset()
    {
        activity.refreshOnShow = false;
        songPagerAdapter = null;
        onInitView();
    }

    /**
     * Clears isSelect on the first audio whose SONG_ID matches and stops there. If nothing
     * matches, the list is left unchanged. songId must not be null, because equals is called on
     * it.
     */
    public void deselectSong(String songId)
    {
        for (int i = 0; i < albumEntry.audios.size(); i++)
        {
            if (songId.equals(albumEntry.audios.get(i).SONG_ID))
            {
                albumEntry.audios.get(i).isSelect = false;
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The root view is cached, so a later onCreateView returns the same hierarchy, with its
        // pagers and adapters, and skips all setup.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.layout_band_viewpager, container, false);
            activity = (MySongBandActivity) getActivity();

            songPager = (ViewPager) rootView.findViewById(R.id.bang_pager);

            leftArrow = (ImageView) rootView.findViewById(R.id.image_left);
            rightArrow = (ImageView) rootView.findViewById(R.id.image_right);

            songBandLayout = (RelativeLayout) rootView.findViewById(R.id.my_song_bang_re);
            selectBandLayout = (RelativeLayout) rootView.findViewById(R.id.my_song_bang_select_re);
            selectPager = (ViewPager) rootView.findViewById(R.id.bang_pager_select);
            selectLeftArrow = (ImageView) rootView.findViewById(R.id.image_left_select);
            selectRightArrow = (ImageView) rootView.findViewById(R.id.image_right_select);

            activity.setIndicators(songBandLayout, selectBandLayout);

            selectedAlbum = new AudioAlbumEntry();
            // The order matters: both adapters must be in place before onPageShow sets limits and
            // scrollers on the pagers.
            onInitView();
            onResumeData();
            onPageShow();
        }

        return rootView;
    }


    @Override
    public void onResumeData()
    {
        super.onResumeData();
        initSelectPager();
    }


    @Override
    public void onPageShow()
    {
        super.onPageShow();
        // Keeps up to 10 pages on each side of the current one alive in each pager.
        selectPager.setOffscreenPageLimit(10);
        songPager.setOffscreenPageLimit(10);
        // Replace the pagers' internal scroller through reflection to control the page switch duration
        try
        {
            // The one Field handle is reused for both pagers. If the lookup or the set fails, the
            // exception is printed and the pagers keep their default scrollers.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            FixedDurationScroller mScroller =
                    new FixedDurationScroller(songPager.getContext(), new AccelerateDecelerateInterpolator());
            mScroller.setDuration(Constants.DELAY_MS);
            field.set(songPager, mScroller);

            FixedDurationScroller mScrollerSelect =
                    new FixedDurationScroller(selectPager.getContext(), new AccelerateDecelerateInterpolator());
            mScrollerSelect.setDuration(Constants.DELAY_MS);
            field.set(selectPager, mScrollerSelect);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Works out the page count as a rounded-up division, with at least one page. For example,
     * dataSize 13 and spaceCount 6 give 13 / 6 + 1 = 3, and dataSize 0 gives 1. Type 0 sends the
     * count to the song pager's counter and arrow; any other type uses the select pager's. It only
     * ever shows the right arrow and never hides it.
     */
    public void updateArrows(int dataSize, int spaceCount, int type)
    {
        int size;
        if (dataSize < spaceCount)
        {
            size = 1;
        }
        else
        {
            if (dataSize % spaceCount == 0)
            {
                size = dataSize / spaceCount;
            }
            else
            {
                size = dataSize / spaceCount + 1;
            }
        }

        if (type == 0)
        {
            activity.setSearchNumAll(size);
            if (size > 1)
            {
                rightArrow.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            activity.setSearchNumAllSelect(size);
            if (size > 1)
            {
                selectRightArrow.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onInitView()
    {
        // A new adapter is built on every call. The page listener is attached before the adapter
        // is set.
        songPagerAdapter = new AudioAlbumPagerAdapter(getActivity(), albumEntry, songPager);
        songPager.setOnPageChangeListener(songPageListener);
        songPager.setAdapter(songPagerAdapter);
        updateArrows(albumEntry.audios.size(), AudioAlbumPagerAdapter.pageSize, 0);
    }

    private ViewPager.OnPageChangeListener songPageListener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {

        }

        @Override
        public void onPageSelected(int position)
        {
            activity.isBusy = true;
            activity.setSearchNum(position + 1);
            // Focuses the child at pageIndex modulo pageSize on the new page. For example,
            // pageIndex 7 with pageSize 6 gives child 1. This is skipped when the page holds fewer
            // items, such as a short last page.
            LinearLayout primaryView = (LinearLayout) songPagerAdapter.getPrimaryView();
            if (primaryView.getChildCount() > activity.pageIndex % AudioAlbumPagerAdapter.pageSize)
                primaryView.getChildAt(activity.pageIndex % AudioAlbumPagerAdapter.pageSize).requestFocus();
            // The left arrow shows on any page after the first, and the right arrow hides on the
            // last page. On the first page the right arrow shows whenever the adapter has any page
            // at all.
            if (position > 0)
            {
                leftArrow.setVisibility(View.VISIBLE);

                if (position + 1 == songPagerAdapter.getCount())
                {
                    rightArrow.setVisibility(View.GONE);
                }
                else
                {
                    rightArrow.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                if (songPagerAdapter.getCount() > 0)
                {
                    rightArrow.setVisibility(View.VISIBLE);
                }
                leftArrow.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {
            // Any scroll-state change clears the busy flag that onPageSelected set.
            activity.isBusy = false;
        }
    };

    public void initSelectPager()
    {
        // Rebuilds the adapter from selectedAlbum.audios. Both arrows are hidden first, because
        // updateArrows can only show the right one.
        selectPagerAdapter = new SongBandPagerAdapter2(getActivity(), selectedAlbum.audios, selectPager);
        selectPager.setOnPageChangeListener(selectPageListener);
        selectPager.setAdapter(selectPagerAdapter);

        selectLeftArrow.setVisibility(View.GONE);
        selectRightArrow.setVisibility(View.GONE);
        updateArrows(selectedAlbum.audios.size(), AudioAlbumPagerAdapter.pageSize, 1);
    }

    private ViewPager.OnPageChangeListener selectPageListener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {

        }

        @Override
        public void onPageSelected(int position)
        {
            activity.isBusy = true;
            LinearLayout primaryView = (LinearLayout) selectPagerAdapter.getPrimaryView();
            // Uses the same slot rule as the song pager, but with SongBandPagerAdapter2's page
            // size.
            if (primaryView.getChildCount() > activity.pageIndex % SongBandPagerAdapter2.pageSize)
                primaryView.getChildAt(activity.pageIndex % SongBandPagerAdapter2.pageSize).requestFocus();
            activity.setSearchNumSelect(position + 1);
            if (position > 0)
            {
                selectLeftArrow.setVisibility(View.VISIBLE);
                if (position + 1 == selectPagerAdapter.getCount())
                {
                    selectRightArrow.setVisibility(View.GONE);
                }
                else
                {
                    selectRightArrow.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                if (selectPagerAdapter.getCount() > 0)
                {
                    selectRightArrow.setVisibility(View.VISIBLE);
                }
                selectLeftArrow.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {
            activity.isBusy = false;
        }
    };


}
