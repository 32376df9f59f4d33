/*
 * Shows a list's singers in a two-row horizontal grid inside a LetterBaseActivity, loading 12 more
 * when focus reaches the last column. Clicking a singer reports an event and opens
 * SingerInformationActivity. onCreateView builds the view once and registers this fragment for
 * item clicks, focus, keys and the recycler's scroll state. Focus changes set the host's current
 * page and move its focus frame. The frame move waits until scrolling is idle. refreshSingers
 * swaps in another list's data on the same SingerListEntry the adapter was given.
 */
package tv.pelbevex.migu.newappui.fragments;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalritix.tv.sdk.pqa.MusicAgent;

import java.util.HashMap;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.activities.SingerInformationActivity;
import tv.pelbevex.migu.newappui.adapter.SingerListAdapter;
import tv.pelbevex.migu.newappui.base.BaseActivity;
import tv.pelbevex.migu.newappui.base.LetterBaseActivity;
import tv.pelbevex.migu.newappui.entity.MainPanelLayoutEntry;
import tv.pelbevex.migu.newappui.views.MainRecyclerView;
import tv.pelbevex.migu.util.ViewScaleUtils;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.entry.SingerListEntry;

public class SingerListFragment extends Fragment implements SingerListAdapter.OnItemClickListener,
        SingerListAdapter.OnItemFocusChangeListener, SingerListAdapter.OnItemKeyListener , MainRecyclerView.ScrollStateListener{
    private View rootView = null;
    private MainRecyclerView recyclerView = null;
    /**
     * Passed as a query value when loading more singers.
     */
    public String albumTitle = "";
    /**
     * Set from newInstance's name argument and used as the list ID for paging.
     */
    private String listId;
    private SingerListEntry singerList;
    private SingerListAdapter adapter = null;
    private StaggeredGridLayoutManager layoutManager = null;
    private int columnCount = 5;
    private LetterBaseActivity host;
    /**
     * Prevents a second page request while one is pending.
     */
    private boolean loadingMore;
    /**
     * Latest state from the recycler's scroll listener.
     */
    private int scrollState;
    /**
     * Holds the item that gained focus while scrolling, to be highlighted once scrolling stops.
     */
    private View lastFocusedView;
    private String albumName = "";

    public static SingerListFragment newInstance(SingerListEntry list, String name,String title ,String albumName) {
        SingerListFragment fragment = new SingerListFragment();
        fragment.albumName = albumName;
        // albumName is always kept; the list, ID and title only when a list is given.
        if (list != null) {
            fragment.singerList = list;
            fragment.listId = name;
            fragment.albumTitle = title;
        }
        return fragment;
    }

    /**
     * Needs onCreateView to have run, since adapter and host are set there; the host's page
     * counter restarts at 1.
     */
    public void refreshSingers(SingerListEntry list , String title) {
        albumTitle = title;
        singerList.data = list.data;
        adapter.notifyDataSetChanged();
        host.setSearchNum(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_singer_list_fragment, container, false);
            // Orientation 0 is StaggeredGridLayoutManager.HORIZONTAL, so the 2 spans are rows and
            // the grid scrolls sideways.
            layoutManager = new StaggeredGridLayoutManager(2, 0);
            recyclerView = (MainRecyclerView) rootView.findViewById(R.id.recyclerview);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new GridSpacingDecoration());
            adapter = new SingerListAdapter(getActivity(), singerList);
            recyclerView.setAdapter(adapter);
            host = (LetterBaseActivity) getActivity();
            host.setSearchNum(1);
            recyclerView.setonScrollStateChangeListener(this);
            adapter.setOnItemClickListener(this);
            adapter.setOnItemFocusChangeListener(this);
            adapter.setOnItemKeyListener(this);
            // Items exist only after layout, so the first one is focused after 100 ms if it has
            // been laid out.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    View first = recyclerView.getChildAt(0);
                    if (first != null) {
                        first.requestFocus();
                    }
                }
            } , 100);
        }
        return rootView;
    }

    /**
     * The detail URL is built from the singer ID and handed to SingerInformationActivity through
     * MyApplication's transfer under "audio_track_panle_bi" before it starts.
     */
    public void openSingerDetail(String singerId){
        MainPanelLayoutEntry.listInfo entry = new MainPanelLayoutEntry.listInfo();
        entry.ACTION_URL = "http://music.example/api/v3/singers/" + singerId + "/detail.json";
        MyApplication.putTransfer("audio_track_panle_bi", entry);
        Intent intent = new Intent(getActivity(), SingerInformationActivity.class);
        getActivity().startActivity(intent);
    }

    @Override
    public void onItemClick(View view, int pos) {

        // Reports the click with the list's albumName and the singer's name, then opens that
        // singer.
        MusicAgent.onEvent(getActivity(), "event_secondary_click" , buildEventParams(albumName,singerList.data.get(pos).NAME));
        openSingerDetail(singerList.data.get(pos).singerId);
    }

    private HashMap<String, String > buildEventParams(String resName, String actionName){
        HashMap<String, String > params = new HashMap<String, String>();
        params.put("product_name",actionName);
        params.put("album_name", resName);
        params.put("event_num", "805");
        return params;
    }

    @Override
    public void onItemFocusChange(View view, final int pos, boolean focus) {
        if (focus) {
            // An even count means the last column is full; pos + 1 or pos + 2 equal to the size
            // means the focused item is in that column. With 24 loaded, pos 22 or 23 starts a
            // load, while an odd count never does.
            int residueNum = singerList.data.size() % 2 ;
            // Focus reached the last row: load the next page of 12 singers
            if (residueNum == 0 && !loadingMore && (pos  +  1 == singerList.data.size() || pos +2== singerList.data.size())){
                loadingMore = true;
                Toast.makeText(getActivity() , "努力加载中...",Toast.LENGTH_SHORT).show();
                // The next page number comes from the loaded count, a partial last page counted
                // whole: 24 or 14 loaded give page 3 of 12.
                ApiRequests.getSingerList(listId, albumTitle,  "" + ((singerList.data.size() + 11) / 12 + 1), "12", getActivity(), new ApiRequests.Callback<SingerListEntry>() {
                    @Override
                    public void onSuccess(SingerListEntry entry) {
                        loadingMore = false;
                        // loadingMore is cleared before this check, so a detached fragment can
                        // still load again later. An empty page (past the last) leaves the list and
                        // the focus as they are.
                        if (!isAdded() || entry.data.isEmpty())return;
                        singerList.data.addAll(entry.data);
                        // The frame is hidden while the grid rebuilds, and focus is then restored
                        // below.
                        host.contentView.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                        // Focus returns to the item at pos after the refresh.
                        host.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((RelativeLayout) layoutManager.findViewByPosition(pos)).getChildAt(0).requestFocus();
                            }
                        }, 10);
                    }

                    @Override
                    public void onError(String message) {
                     loadingMore = false;
                        // The application context is used, so the toast can show even after the
                        // fragment is detached.
                        Toast.makeText(MyApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            (host).setSearchNum(pos/2  / columnCount + 1);
                // The focus frame only moves while scrolling is idle. Otherwise the view is
                // remembered and shown once onScrollStateChanged reports idle.
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    (host).contentView.setVisibility(View.VISIBLE);
                    host.getContentView().highlightViewPlain(view);
                }else {
                    lastFocusedView = view;
                }

        } else {
            // Losing focus restores the item's normal scale.
            ViewScaleUtils.resetScale(view);
        }
    }

    @Override
    public boolean onItemKey(View view, int pos, KeyEvent event) {
        // No key is handled; returning false lets the event go on to default handling.
        if(event.getAction()== KeyEvent.ACTION_DOWN) {
            switch (pos) {
                case 0:

                    break;
            }
        }

        return false;
    }

    @Override
    public void onScrollStateChanged(int row) {
        scrollState = row;
        if (row == RecyclerView.SCROLL_STATE_IDLE){
            if (lastFocusedView!=null) {
                host.contentView.setVisibility(View.VISIBLE);
                host.getContentView().highlightViewPlain(lastFocusedView);
            }
        }
    }

    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
           // Every item gets five_t above and five_l on both sides; the host must be a
           // BaseActivity.
           outRect.top = ((BaseActivity) getActivity()).resources
                        .getDimensionPixelSize(R.dimen.five_t);
            outRect.left = ((BaseActivity) getActivity()).resources.getDimensionPixelSize(R.dimen.five_l);
            outRect.right = ((BaseActivity) getActivity()).resources.getDimensionPixelSize(R.dimen.five_l);
        }
    }
}
