/*
 * Shows one music album group as a two-row, horizontally scrolling grid and opens the player for a
 * chosen entry. onCreateView builds the view once and attaches spacing, a highlight-drawing focus
 * listener and an adapter with this fragment as its click, focus and key listener. It then focuses
 * the first tile after a short delay. The LetterBaseActivity host shows a page indicator:
 * updatePageCount sets its total, and the current page follows the focused position. A click
 * reports an event, fetches the album by its URL and hands the tracks to MusicActivity through a
 * MyApplication transfer slot, with the clickable flag blocking repeat clicks until the request
 * answers.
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

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.adapter.MvAdapter;
import tv.pelbevex.migu.newappui.base.BaseActivity;
import tv.pelbevex.migu.newappui.base.LetterBaseActivity;
import tv.pelbevex.migu.newappui.entity.MusicAlbumEntity;
import tv.pelbevex.migu.newappui.views.FocusUtils;
import tv.pelbevex.migu.newappui.views.recycler.FocusListener;
import tv.pelbevex.migu.newappui.views.recycler.GridLayoutManagerTV;
import tv.pelbevex.migu.newappui.views.recycler.RecyclerViewTV;
import tv.pelbevex.migu.playback.MusicActivity;
import tv.pelbevex.migu.util.AppUtils2;
import tv.pelbevex.migu.util.ViewScaleUtils;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;

public class MusicSpecialFragment extends Fragment implements MvAdapter.MvItemClickListener, MvAdapter.MvItemFocusListener, MvAdapter.MvItemKeyListener {
    /**
     * Five columns per page, so with two rows a page holds 2 * 5 = 10 entries.
     */
    private static int columns = 5;
    /**
     * The group whose datas list fills the grid; setData swaps in a new list on this same object.
     */
    private MusicAlbumEntity.MM album;
    private View rootView;
    private boolean clickable = true;
    private LetterBaseActivity host;
    private RecyclerViewTV recyclerView = null;
    private MvAdapter adapter = null;
    private String title;

    /**
     * Stores the group and title straight on the new instance rather than in an arguments bundle.
     * A null group leaves album unset.
     */
    public static MusicSpecialFragment newInstance(MusicAlbumEntity.MM AudioThemeGroup, String title) {
        MusicSpecialFragment fragment = new MusicSpecialFragment();
        fragment.title = title;
        if (AudioThemeGroup != null) {
            fragment.album = AudioThemeGroup;

        }
        return fragment;
    }

    /**
     * Parameters for the click event: the group title as album_name, the entry name as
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
     * Uses adapter and host, so onCreateView must have run first. The page total is recounted
     * before the grid redraws.
     */
    public void setData(MusicAlbumEntity.MM data) {
        album.datas = data.datas;
        updatePageCount();
        adapter.notifyDataSetChanged();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because the root view is cached, setup runs once per instance, while the page count
        // below is refreshed each time the view is requested.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.fragment_music_six, container, false);
            // A span count of 2 with horizontal orientation gives two rows that scroll sideways.
            // The position / 2 column math in onFocusChange3 depends on this layout.
            final GridLayoutManagerTV gridLayoutManagerTV = new GridLayoutManagerTV(getActivity(), 2);
            gridLayoutManagerTV.setOrientation(GridLayoutManagerTV.HORIZONTAL);
            recyclerView = (RecyclerViewTV) rootView.findViewById(R.id.recyclerview);
            recyclerView.setLayoutManager(gridLayoutManagerTV);
            // host is assigned further down; the callbacks read it only once focus moves.
            gridLayoutManagerTV.setFocusListener(new FocusListener() {
                @Override
                public void onFocusMoved(RecyclerView parent, View view, int offset, int moveDirection) {
                    host.contentView.setVisibility(View.VISIBLE);
                    // The same image view is both registered with FocusUtils and used as the
                    // highlight target.
                    View focusview = view.findViewById(R.id.fragment_musiclist_imageView1);
                    host.getContentView();
                    FocusUtils.setFocusView(focusview);
                    host.getContentView().highlightViewPlain(focusview);
                }

                @Override
                public void onFocusAligned(View parent, int childCount, int offset) {
                    Log.d("MusicSpecialFragmet", "updataParentMove");
                    host.getContentView().highlightViewShiftedY(parent.findViewById(R.id.fragment_musiclist_imageView1), childCount);
                }
            });


            recyclerView.addItemDecoration(new SpaceItemDecoration());

            adapter = new MvAdapter(getActivity(), album);
            recyclerView.setAdapter(adapter);
            host = (LetterBaseActivity) getActivity();
            // The indicator starts on page 1 before any tile has focus.
            host.setSearchNum(1);
            adapter.setOnItemClickListener(MusicSpecialFragment.this);
            adapter.setOnItemFocusListener(MusicSpecialFragment.this);
            adapter.setOnItemKeyListener(MusicSpecialFragment.this);
            Handler handler = new Handler();
            // The 100 ms delay gives the grid time to lay out children, and focus is requested
            // only if a tile exists by then.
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
        updatePageCount();

        return rootView;
    }

    // A page holds two rows of items
    public void updatePageCount() {
        // Rounds up to whole pages of 10. For example, 20 entries give 2 pages, 23 give 23 / 10 +
        // 1 = 3, and an empty list gives 0.
        if (album.datas.size() % (2 * columns) == 0) {
            host.setSearchNumAll(album.datas.size() / (2 * columns));
        } else {
            host.setSearchNumAll(album.datas.size() / (2 * columns) + 1);
        }
    }

    @Override
    public void onItemClick(View v, final int position) {
        // clickable blocks further clicks while the album request is in flight. The callbacks set
        // it back whether or not the fragment is still added.
        if (clickable) {
            clickable = false;
            // Final so the callback can still read the entry's name after the request returns.
            final MusicAlbumEntity.AudioThemeItemInfo item = album.datas.get(position);
            // A null entry sends no event and makes no request.
            if (item != null) {

                // The event is reported before loading, so it is sent whether or not the request
                // succeeds.
                MusicAgent.onEvent(getActivity(), "event_secondary_click", buildEventParams(title, item.NAME));
                ApiRequests.getAudioAlbumByUrl(item.DATA_URL, getActivity(), new ApiRequests.Callback<AudioAlbumEntry>() {
                    @Override
                    public void onSuccess(AudioAlbumEntry audioAlbumEntry) {
                        clickable = true;
                        if (isAdded()) {
                            // A missing or empty track list is routed to onError below, so it
                            // shows the same failure dialog as a failed request. The message
                            // passed in is not what gets displayed.
                            if (audioAlbumEntry.audios != null && audioAlbumEntry.audios.size() != 0) {
                                MyApplication.putTransfer("audio_track_list", audioAlbumEntry);
                                Intent intent = new Intent(getActivity(), MusicActivity.class);
                                intent.putExtra("audio_track_title", item.NAME);
                                // On every successful load the player receives the whole group,
                                // the clicked position and the group title alongside the track
                                // list.
                                MyApplication.putTransfer("audio_track_list_album", album);
                                intent.putExtra("curPosition",position);
                                intent.putExtra("name",title);
                                startActivity(intent);
                            } else {
                                onError(getResources().getString(R.string.get_server_data_fail));
                            }

                        }
                    }

                    @Override
                    public void onError(String msg) {
                        // Reset before the isAdded check, so clicks are re-enabled even when the
                        // fragment has left its activity.
                        clickable = true;
                        if (isAdded()) {
                            AppUtils2.showDialogById(getActivity(), R.string.get_server_data_fail, true);
                        }
                    }
                });

            }

        }
    }

    @Override
    public void onFocusChange3(View v, int position, boolean hasFocus) {
        if (hasFocus) {
            // Page number from position: position / 2 is the column, dividing by 5 gives the page
            // index, and 1 is added. For example, position 13 gives 13 / 2 = 6, then 6 / 5 = 1, so
            // the indicator shows page 2.
            host.setSearchNum(position / 2 / columns + 1);
        } else {
            // A tile that loses focus drops back to its normal scale.
            ViewScaleUtils.resetScale(v);
        }
    }

    @Override
    public boolean onKey3(View v, int position, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (position) {
                default:
                    break;

            }

        }
        // Returns false for every key, so no key is consumed and the default focus movement runs.
        return false;
    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            // Adds a top gap from five_t and equal left and right gaps from five_l, so
            // neighbouring tiles sit two five_l widths apart. Reading resources this way needs a
            // BaseActivity host.
            outRect.top = ((BaseActivity) getActivity()).resources.getDimensionPixelSize(R.dimen.five_t);
            outRect.left = ((BaseActivity) getActivity()).resources.getDimensionPixelSize(R.dimen.five_l);
            outRect.right = ((BaseActivity) getActivity()).resources.getDimensionPixelSize(R.dimen.five_l);
        }
    }

}
