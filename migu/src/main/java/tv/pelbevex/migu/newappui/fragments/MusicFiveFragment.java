/*
 * Shows one music album group as a two-row, horizontally scrolling grid of tiles and opens the
 * player for a chosen tile. onCreateView builds the view once and caches it. It wires a focus
 * listener that draws the host activity's highlight over the focused tile, and it registers this
 * fragment as the adapter's click, focus and key listener. The host, cast to LetterBaseActivity,
 * shows a page indicator: updatePageCount sets its total and onFocusChange4 sets the current page
 * from the focused position. A click fetches the tile's track list through ApiRequests, stores it
 * in a MyApplication transfer slot and starts MusicActivity, with the clickable flag holding back
 * further clicks until the request answers.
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
import tv.pelbevex.migu.newappui.adapter.MusicAlbumAdapter;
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

public class MusicFiveFragment extends Fragment implements MusicAlbumAdapter.OnItemClickListener, MusicAlbumAdapter.OnItemFocusChangeListener,MusicAlbumAdapter.OnItemKeyListener {
    /**
     * Tiles per row of a page. With two rows, a page holds 2 * columns = 8 tiles, and both the
     * page total and the current-page math use that figure.
     */
    private static int columns = 4;
    /**
     * The group whose datas list feeds the grid. newInstance sets it directly on the instance, and
     * a null group leaves it unset.
     */
    private MusicAlbumEntity.MM album;
    private View rootView;
    /**
     * False while an album request is in flight, so further clicks on any tile start no second
     * request.
     */
    private boolean clickable = true;
    /**
     * Set in onCreateView from getActivity(). The focus listener, updatePageCount and
     * onFocusChange4 all reach the page indicator and highlight view through it.
     */
    private LetterBaseActivity host;
    private RecyclerViewTV recyclerView = null;
    private MusicAlbumAdapter adapter = null;
    private String title;

    /**
     * Builds the fragment with plain field assignments rather than an arguments bundle, so the
     * group and title live only on this instance.
     */
    public static MusicFiveFragment newInstance(MusicAlbumEntity.MM AudioThemeGroup, String title) {
        MusicFiveFragment fragment = new MusicFiveFragment();
        fragment.title = title;
        if (AudioThemeGroup != null) {
            fragment.album = AudioThemeGroup;

        }
        return fragment;
    }

    /**
     * Replaces the album's list, recomputes the page total and then tells the adapter to redraw.
     * It uses adapter and host, so onCreateView must have run first.
     */
    public void setData(MusicAlbumEntity.MM data) {
        Log.e("--", "" + data.datas.size());
        album.datas = data.datas;
        updatePageCount();
        adapter.notifyDataSetChanged();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation. The layout manager, adapter and
        // listeners are therefore built once per instance, while the page count below is refreshed
        // on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_music_five, container, false);
            // A span count of 2 with horizontal orientation gives two rows that scroll sideways.
            // The page math treats each pair of positions as one column.
            final GridLayoutManagerTV gridLayoutManagerTV = new GridLayoutManagerTV(getActivity(), 2);
            gridLayoutManagerTV.setOrientation(GridLayoutManagerTV.HORIZONTAL);
            recyclerView = (RecyclerViewTV) rootView.findViewById(R.id.recyclerview);
            recyclerView.setLayoutManager(gridLayoutManagerTV);
            // host is assigned further down in this block; the listener only reads it when focus
            // actually moves.
            gridLayoutManagerTV.setFocusListener(new FocusListener() {
                @Override
                public void onFocusMoved(RecyclerView parent, View view, int offset, int moveDirection) {
                    // The tile container is what gets registered with FocusUtils, while the
                    // highlight is drawn around the inner image view.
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
                    // When the layout realigns, the highlight is redrawn on the tile image,
                    // shifted according to the reported child count.
                    host.getContentView().highlightViewShiftedY(parent.findViewById(R.id.item_imageView), childCount);
                }
            });
            adapter = new MusicAlbumAdapter(getActivity(), album);
            recyclerView.setAdapter(adapter);
            host = (LetterBaseActivity) getActivity();
            // The indicator starts on page 1 before any tile has focus.
            host.setSearchNum(1);



            recyclerView.addItemDecoration(new SpaceItemDecoration());
            // This fragment receives the click, focus-change and key callbacks for every tile.
            adapter.setOnItemClickListener(MusicFiveFragment.this);
            adapter.setOnItemFocusChangeListener(MusicFiveFragment.this);
            adapter.setOnItemKeyListener(MusicFiveFragment.this);
            // The 100 ms delay lets the grid lay out children, and the call is skipped when no
            // tile exists by then.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    View firstChild = recyclerView.getChildAt(0);
                    if (firstChild != null) {
                        firstChild.requestFocus();
                    }

                }
            }, 100);

        }
        updatePageCount();
        return rootView;
    }

    // A page holds two rows of items
    public void updatePageCount() {
        // Rounds the item count up to whole pages of 2 * columns = 8. For example, 16 items give
        // 16 / 8 = 2 pages, 17 give 17 / 8 + 1 = 3, and an empty list gives 0.
        if (album.datas.size() % (2 * columns) == 0) {
            host.setSearchNumAll(album.datas.size() / (2 * columns));
        } else {
            host.setSearchNumAll(album.datas.size() / (2 * columns) + 1);
        }
    }

    /**
     * Parameters sent with the click event: the group title as album_name, the tile name as
     * product_name, and a fixed event number.
     */
    private HashMap<String, String> buildEventParams(String albumName, String productName) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("product_name", productName);
        params.put("album_name", albumName);
        params.put("event_num", "805");
        return params;
    }

    @Override
    public void onClick2(View v, final int position) {
        if (clickable) {
            clickable = false;
            // Captured as final so the callback can still read the tile's name after the request
            // returns.
            final MusicAlbumEntity.AudioThemeItemInfo item = album.datas.get(position);
            // The click event is reported before the request, so it is sent even when loading
            // later fails.
            MusicAgent.onEvent(getActivity(), "event_secondary_click", buildEventParams(title, item.NAME));
            ApiRequests.loadAudioAlbum(item.DATA_URL, getActivity(), new ApiRequests.Callback<AudioAlbumEntry>() {
                @Override
                public void onSuccess(AudioAlbumEntry audioAlbumEntry) {
                    // This resets before the isAdded() check, so clicks are re-enabled even when nothing
                    // else in the callback runs.
                    clickable = true;
                    if (isAdded()) {
                        // A reply with a missing or empty track list shows a notice and starts no
                        // playback.
                        if (audioAlbumEntry.audios == null || audioAlbumEntry.audios.size() == 0) {
                            AppUtils2.showDialogById(getActivity(), R.string.get_play_empty, true);
                            return;
                        }

                        // The track list travels through a MyApplication transfer slot; only the
                        // title goes into the intent as an extra.
                        MyApplication.putTransfer("audio_track_list", audioAlbumEntry);
                        Intent intent = new Intent(getActivity(), MusicActivity.class);
                        intent.putExtra("audio_track_title", item.NAME);
                        // Only when the session tag equals a fixed value, compared ignoring case,
                        // does the player also get the whole group, the clicked position and the
                        // group title.
                        if (MyApplication.getInstance().getSessionTag().equalsIgnoreCase("014BD26")) {
                            MyApplication.putTransfer("audio_track_list_album", album);
                            intent.putExtra("curPosition", position);
                            intent.putExtra("name", title);
                        }
                        startActivity(intent);

                    }
                }

                @Override
                public void onError(String msg) {
                    // As in onSuccess, the flag is reset first, and the dialog shows only while
                    // the fragment is still attached.
                    clickable = true;
                    if (isAdded()) {
                        AppUtils2.showDialogById(getActivity(), R.string.get_list_empty, true);
                    }
                }
            });
        }
    }

    @Override
    public void onFocusChange4(View v, int position, boolean hasFocus) {
        if (hasFocus) {
            // Maps a position to a page number: position / 2 gives the column, dividing by columns
            // gives the page index, and 1 is added. For example, position 9 gives 9 / 2 = 4, then
            // 4 / 4 = 1, so the indicator shows page 2.
            host.setSearchNum(position / 2 / columns + 1);
        } else {
            // A tile that loses focus goes back to its normal scale.
            ViewScaleUtils.resetScale(v);
        }
    }

    @Override
    public boolean onKey4(View v, int position, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (position) {
                default:
                    break;

            }
        }
        // Returns false for every key, so no key press is consumed and the default focus handling
        // runs.
        return false;
    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            // Each tile gets a top gap from the five_t dimension. The value is read through the
            // host's resources field, so the host must be a BaseActivity.
            outRect.top = ((BaseActivity)getActivity()).resources.getDimensionPixelSize(R.dimen.five_t);
        }
    }

}
