/*
 * Shows a theme's albums in a horizontal, D-pad-driven grid inside PopSingerActivity. Selecting an
 * album loads its audio, and if that has tracks, opens PopSingerListActivity for it. onCreateView
 * builds the view once: a grid layout manager whose focus listener moves the host's highlight
 * frame, an adapter over albumData, and this fragment registered as click, focus and key listener.
 * The host's current and total page counters are driven from here. A page is taken as spanCount *
 * 2 items, and focus changes set the current page.
 */
package tv.pelbevex.migu.newappui.fragments;

import android.content.Intent;
import android.graphics.Rect;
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
import tv.pelbevex.migu.newappui.activities.PopSingerActivity;
import tv.pelbevex.migu.newappui.activities.PopSingerListActivity;
import tv.pelbevex.migu.newappui.adapter.PopSingerAdapter;
import tv.pelbevex.migu.newappui.base.BaseActivity;
import tv.pelbevex.migu.newappui.entity.MusicAlbumEntity;
import tv.pelbevex.migu.newappui.views.FocusUtils;
import tv.pelbevex.migu.newappui.views.recycler.FocusListener;
import tv.pelbevex.migu.newappui.views.recycler.GridLayoutManagerTV;
import tv.pelbevex.migu.newappui.views.recycler.RecyclerViewTV;
import tv.pelbevex.migu.util.AppUtils2;
import tv.pelbevex.migu.util.Constants;
import tv.pelbevex.migu.util.ViewScaleUtils;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;

public class PopSingerAlbumFragment extends Fragment implements PopSingerAdapter.OnItemClickListener,
        PopSingerAdapter.OnItemFocusChangeListener,PopSingerAdapter.OnItemKeyListener{
    /**
     * Sent as album_name in click events.
     */
    private String themeName;
    private RecyclerViewTV recyclerView = null;
    private PopSingerAdapter adapter = null;
    /**
     * Used only in page arithmetic: a page holds spanCount * 2 = 8 items.
     */
    private static int spanCount = 4;
    /**
     * Blocks further clicks while an album load is pending; both callbacks set it back to true.
     */
    private boolean clickEnabled = true;
    private MusicAlbumEntity.MM albumData;
    private View rootView = null;
    private PopSingerActivity activity;

    public static PopSingerAlbumFragment newInstance(MusicAlbumEntity.MM list, String name) {
        PopSingerAlbumFragment fragment = new PopSingerAlbumFragment();
        fragment.themeName = name;
        // A null list leaves albumData null, yet onCreateView and updatePageCount read
        // albumData.datas, so a non-null list is required.
        if (list != null) {
            fragment.albumData = list;
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_popsinger, container, false);
            // With horizontal orientation the span count of 3 is the number of rows, and the grid
            // scrolls sideways.
            GridLayoutManagerTV layoutManager=new GridLayoutManagerTV(getActivity(),3);
            layoutManager.setOrientation(GridLayoutManagerTV.HORIZONTAL);
            recyclerView =(RecyclerViewTV)rootView.findViewById(R.id.recyclerview);
            recyclerView.setLayoutManager(layoutManager);
            // activity is assigned a few lines below; these callbacks read it only when focus
            // moves. The frame is drawn around each item's inner relativelayout_iteam view.
            layoutManager.setFocusListener(new FocusListener() {
                @Override
                public void onFocusMoved(RecyclerView parent, View focused, int direction, int count) {
                    View layout = focused.findViewById(R.id.relativelayout_iteam);
                    activity.contentView.setVisibility(View.VISIBLE);
                    activity.getContentView();
                    FocusUtils.setFocusView(layout);
                    activity.getContentView().highlightViewPlain(layout);
                }

                @Override
                public void onFocusAligned(View focused, int direction, int orientation) {
                    Log.d("MusicSpecialFragmet" , "updataParentMove");
                    activity.getContentView().highlightViewShiftedY(focused.findViewById(R.id.relativelayout_iteam) , direction);
                }
            });
            adapter = new PopSingerAdapter(getActivity(), albumData);
            recyclerView.setAdapter(adapter);
            activity = (PopSingerActivity) getActivity();
            activity.setSearchNum(1);
            recyclerView.addItemDecoration(new TopSpacingDecoration());
            adapter.setOnItemClickListener(this);
            adapter.setOnItemFocusChangeListener(this);
            adapter.setOnItemKeyListener(this);
            // Children exist only after layout, so the first item is focused after 100 ms; if none
            // is laid out yet, nothing gets focus.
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
        // Runs on every onCreateView, including when the kept root view is returned again.
        updatePageCount();
        return rootView;
    }

    public void updatePageCount(){
        // 20 albums: 20 % 8 = 4, so 20 / 8 + 1 = 3 pages; 16 give exactly 2, and an empty list
        // gives 0.
        if (albumData.datas.size() % (spanCount * 2) == 0) {
            activity.setSearchNumAll(albumData.datas.size() / (spanCount * 2));
        } else {
            int page = albumData.datas.size() / (spanCount * 2) + 1;
            activity.setSearchNumAll(page);
        }
    }

    /**
     * product_name carries the clicked item's name, album_name the theme, and event_num is fixed
     * at "805".
     */
    private HashMap<String, String > buildEventParams(String resName, String actionName){
        HashMap<String, String > params = new HashMap<String, String>();
        params.put("product_name",actionName);
        params.put("album_name", resName);
        params.put("event_num", "805");
        return params;
    }

    @Override
    public void onItemClick(View view, int pos) {
        if (clickEnabled) {
            clickEnabled = false;
            final MusicAlbumEntity.AudioThemeItemInfo entry = albumData.datas.get(pos);
            // The click is reported before the album request starts, whatever its outcome.
            MusicAgent.onEvent(getActivity(), "event_secondary_click" , buildEventParams(themeName,entry.NAME));
            ApiRequests.loadAudioAlbum(entry.DATA_URL, getActivity(), new ApiRequests.Callback<AudioAlbumEntry>() {
                @Override
                public void onSuccess(AudioAlbumEntry audioAlbumEntry) {
                    clickEnabled = true;
                    if (isAdded()) {
                        // Only the album's ID and name are passed to the list screen; the loaded
                        // audio serves just to check that it is not empty.
                        if (audioAlbumEntry.audios != null && audioAlbumEntry.audios.size() != 0) {
                            Intent intent = new Intent(getActivity(), PopSingerListActivity.class);
                            intent.putExtra(Constants.KEY_SINGER_LIST_ID, entry.ID);
                            intent.putExtra(Constants.KEY_TITLE_NAME, entry.NAME);
                            startActivity(intent);
                        } else {
                            AppUtils2.showDialogById(getActivity(), R.string.get_play_empty, true);
                        }
                    }
                }

                @Override
                public void onError(String message) {
                    clickEnabled = true;
                    if (isAdded()) {
                        AppUtils2.showDialogById(getActivity(), R.string.get_list_empty, true);
                    }
                }
            });
        }
    }
    @Override
    public void onItemFocusChange(View view, int pos, boolean focus) {
        if (focus){
            // pos 9: 9 / 2 = 4, 4 / 4 = 1, so page 2; positions 0 to 7 give page 1 and 8 to 15
            // give page 2.
            activity.setSearchNum(pos/2/spanCount + 1);
        }else {
            // Losing focus restores the item's normal scale.
            ViewScaleUtils.resetScale(view);
        }
    }

    @Override
    public boolean onItemKey(View view, int pos, KeyEvent event) {
        // No key is handled; returning false lets every event reach default handling.
        if(event.getAction()==KeyEvent.ACTION_DOWN){
            switch(pos){
                case 0:
                    break;
            }
        }
        return false;
    }

    public class TopSpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // Only the view that is currently the first child gets the five_t top offset; the host
            // must be a BaseActivity.
            if (parent.getChildAt(0) == view) {
                outRect.top = ((BaseActivity) getActivity()).resources
                        .getDimensionPixelSize(R.dimen.five_t);
            }
        }
    }
}
