/*
 * Shows one MV theme as a two-row, horizontally scrolling grid and plays a chosen item through the
 * shared MvPlayManager. onCreateView inflates the view once; findRecyclerView and initRecycler
 * then set up the grid, the highlight-drawing focus listener, the adapter callbacks and the host
 * reference. updatePageCount feeds the total to the host's page indicator, and the current page
 * follows the focused tile. A click goes straight to playItem, which reports an event and hands
 * the item to the manager.
 */
package tv.pelbevex.migu.newappui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalritix.tv.sdk.pqa.MusicAgent;

import java.util.HashMap;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.loginmanager.MvPlayManager;
import tv.pelbevex.migu.newappui.adapter.MvThemeAdapter;
import tv.pelbevex.migu.newappui.base.LetterBaseActivity;
import tv.pelbevex.migu.newappui.views.FocusUtils;
import tv.pelbevex.migu.newappui.views.recycler.FocusListener;
import tv.pelbevex.migu.newappui.views.recycler.GridLayoutManagerTV;
import tv.pelbevex.migu.newappui.views.recycler.RecyclerViewTV;
import tv.pelbevex.migu.util.ViewScaleUtils;
import tv.pelbevex.migu.webservice.entry.AllMVThemeEntry;

public class MvThemeFragment extends Fragment implements MvThemeAdapter.OnItemClickListener,MvThemeAdapter.OnItemFocusChangeListener,MvThemeAdapter.OnItemKeyListener {
    /**
     * Four columns per page, so a page of two rows holds 8 items.
     */
    private static int columns = 4;
    /**
     * The theme whose datas list fills the grid. newInstance stores it directly, and a null theme
     * leaves it unset.
     */
    private AllMVThemeEntry.MVTheme theme;
    private View rootView;
    private LetterBaseActivity host;
    private String title;
    private RecyclerViewTV recyclerView = null;
    private GridLayoutManagerTV layoutManager;
    private MvThemeAdapter adapter = null;

    public static MvThemeFragment newInstance(AllMVThemeEntry.MVTheme AudioThemeGroup, String title) {
        MvThemeFragment fragment = new MvThemeFragment();
        fragment.title = title;
        if (AudioThemeGroup != null) {
            fragment.theme = AudioThemeGroup;
        }

        return fragment;
    }

    /**
     * Parameters for the click event: the theme title as album_name, the item name as
     * product_name, and a fixed event number.
     */
    private HashMap<String, String> buildEventParams(String albumName, String productName) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("product_name", productName);
        params.put("album_name", albumName);
        params.put("event_num", "805");
        return params;
    }

    /**
     * Swaps in the new item list, recounts pages and redraws. It needs initRecycler to have set
     * adapter and host first.
     */
    public void setData(AllMVThemeEntry.MVTheme data) {
        theme.datas = data.datas;
        updatePageCount();
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: initRecycler assigns host, which updatePageCount uses. Like the
        // other grids, the page count is refreshed when the view is reused.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_music_five, container, false);
            findRecyclerView();
            initRecycler();
            updatePageCount();

        } else {
            // On reuse, the indicator is put back on page 1 before the total is recounted.
            host.setSearchNum(1);
            updatePageCount();
        }

        return rootView;
    }

    /**
     * Must run before initRecycler, which attaches the layout manager and adapter to this view.
     */
    public void findRecyclerView() {
        recyclerView = (RecyclerViewTV) rootView.findViewById(R.id.recyclerview);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void initRecycler() {
        // Two spans in horizontal orientation make two rows that scroll sideways, which matches
        // the position / 2 column math in onFocusChange5.
        layoutManager = new GridLayoutManagerTV(getActivity(),2);
        layoutManager.setOrientation(GridLayoutManagerTV.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MvThemeAdapter(getActivity(), theme);
        recyclerView.setAdapter(adapter);
        // The listener is registered before host is assigned below; it only reads host once focus
        // moves.
        layoutManager.setFocusListener(new FocusListener() {
            @Override
            public void onFocusMoved(RecyclerView parent, View view, int offset, int moveDirection) {
                View focusview1 = view.findViewById(R.id.relativelayout_iteam);
                host.contentView.setVisibility(View.VISIBLE);
                View focusview = view.findViewById(R.id.item_imageView);
                host.getContentView();
                FocusUtils.setFocusView(focusview1);
                host.getContentView().highlightViewPlain(focusview);
            }

            @Override
            public void onFocusAligned(View parent, int childCount, int offset) {
                Log.d("MusicSpecialFragmet", "updataParentMove");
                host.getContentView().highlightViewShiftedY(parent.findViewById(R.id.item_imageView), childCount);
            }
        });
        host = (LetterBaseActivity) getActivity();
        // The indicator starts on page 1 before any tile has focus.
        host.setSearchNum(1);

        adapter.setOnItemClickListener(this);
        adapter.setOnItemFocusChangeListener(this);
        adapter.setOnItemKeyListener(this);

        // The delay lets the grid lay out before the first tile takes focus, and the call is
        // skipped when no tile exists.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                View first = recyclerView.getChildAt(0);
                if (first != null) {
                    first.requestFocus();
                }

            }
        }, 100);

    }

    // A page holds two rows of items
    public void updatePageCount(){
        // Rounds up to whole pages of 8. For example, 16 items give 2 pages, 17 give 17 / 8 + 1 =
        // 3, and no items give 0.
        if (theme.datas.size() % (2 * columns) == 0) {
            host.setSearchNumAll(theme.datas.size() / (2 * columns));
        } else {
            host.setSearchNumAll(theme.datas.size() / (2 * columns) + 1);
        }
    }

    @Override
    public void onClick3(View v, int position) {
            // Each click plays directly, with no request step in between.
            playItem(theme.datas.get(position));
    }

    public void playItem(AllMVThemeEntry.MVThemeItemInfo item) {
        MusicAgent.onEvent(getActivity(), "event_secondary_click", buildEventParams(title, item.NAME));
        // The manager is a shared instance, so its context and activity are set from this fragment
        // on each play, before playThemeItem runs with the item and this theme's title.
        MvPlayManager.getInstance().setContext((Context)getActivity());
        MvPlayManager.getInstance().setActivity(getActivity());
        MvPlayManager.getInstance().playThemeItem(item, title);
    }


    @Override
    public void onFocusChange5(View v, int position, boolean hasFocus) {
        if (hasFocus) {
            // Position 9 gives column 9 / 2 = 4 and page index 4 / 4 = 1, so the indicator shows
            // page 2.
            host.setSearchNum(position / 2 / columns + 1);
        } else {
            // A tile that loses focus has its scale reset.
            ViewScaleUtils.resetScale(v);
        }
    }
    @Override
    public boolean onKey5(View v, int position, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (position) {
                default:
                    break;

            }
        }
        // Returns false for every key, so no key press is consumed here.
        return false;
    }
}
