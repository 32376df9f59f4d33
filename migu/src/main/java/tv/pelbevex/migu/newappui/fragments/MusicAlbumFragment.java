/*
 * Shows the items of one album group in a two-row horizontal staggered grid and opens playback for
 * the clicked item. A click logs an analytics event, requests that item's audio album from its
 * DATA_URL and, if tracks come back, passes them to MusicActivity through MyApplication's transfer
 * store; an empty result or an error shows a dialog instead. clickEnabled lets only one such
 * request run at a time. Focused cells are scaled up and the host activity's content view is
 * hidden.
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

import com.zalritix.tv.sdk.pqa.MusicAgent;

import java.util.HashMap;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.adapter.HomeStationAdapter;
import tv.pelbevex.migu.newappui.base.BaseActivity;
import tv.pelbevex.migu.newappui.entity.MusicAlbumEntity;
import tv.pelbevex.migu.newappui.views.FocusUtils;
import tv.pelbevex.migu.playback.MusicActivity;
import tv.pelbevex.migu.util.AppUtils2;
import tv.pelbevex.migu.util.ViewScaleUtils;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;

public class MusicAlbumFragment extends Fragment implements HomeStationAdapter.OnItemClickListener,
        HomeStationAdapter.OnItemFocusListener,
        HomeStationAdapter.OnItemKeyListener {

    private View rootView;

    private String albumName;

    // Blocks further clicks until the album request has answered.
    private boolean clickEnabled = true;

    private RecyclerView recyclerView = null;
    private HomeStationAdapter adapter = null;
    private StaggeredGridLayoutManager layoutManager = null;

    /**
     * Stays null when newInstance gets null content; the adapter is built from it and onItemClick
     * reads group.datas from it.
     */
    private MusicAlbumEntity.MM album;

    /**
     * Fields are assigned directly on the new instance; a null content leaves album at its default
     * null.
     */
    public static MusicAlbumFragment newInstance(MusicAlbumEntity.MM content, String albumName) {

        MusicAlbumFragment fragment = new MusicAlbumFragment();

        fragment.albumName = albumName;
        if (content != null) {
            fragment.album = content;
        }
        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so the grid, adapter and listeners are built once per
        // instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.home_station_fragment, container, false);

            // Span count 2 with HORIZONTAL orientation gives two rows that scroll sideways.
            layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new SpacingDecoration());
            adapter = new HomeStationAdapter(getActivity(), album);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
            adapter.setOnItemFocusListener(this);
            adapter.setOnItemKeyListener(this);

            // The 100 ms delay gives the RecyclerView time to lay out children; if none exists
            // yet, getChildAt(0) is null and nothing gets focus.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    View firstChild = recyclerView.getChildAt(0);
                    if (firstChild != null) {
                        firstChild.requestFocus();
                    }
                }
            }, 100);
        }
        return rootView;
    }

    @Override
    public void onItemClick(View v, final int position) {
        // The flag is cleared before the request and set back in both callbacks, so presses while
        // a request is running are ignored.
        if (clickEnabled) {
            final MusicAlbumEntity.MM group = this.album;
            clickEnabled = false;
            // The event records the clicked item's NAME as product_name and this fragment's
            // albumName as album_name.
            HashMap<String, String> parameters = buildEventParams(this.albumName, group.datas.get(position).NAME);
            MusicAgent.onEvent(getActivity(), "event_secondary_click", parameters);

            final MusicAlbumEntity.AudioThemeItemInfo item = group.datas.get(position);

            ApiRequests.loadAudioAlbum(item.DATA_URL, getActivity(), new ApiRequests.Callback<AudioAlbumEntry>() {
                @Override
                public void onSuccess(AudioAlbumEntry audioAlbumEntry) {
                    clickEnabled = true;
                    // clickEnabled is restored before this check, so clicks work again even if the
                    // fragment was detached meanwhile.
                    if (isAdded()) {
                        if (audioAlbumEntry.audios != null && audioAlbumEntry.audios.size() != 0) {
                            // The whole AudioAlbumEntry goes through the transfer store under
                            // "audio_track_list"; only the title travels as an intent extra.
                            MyApplication.putTransfer("audio_track_list", audioAlbumEntry);
                            Intent intent = new Intent(MusicAlbumFragment.this.getActivity(),
                                    MusicActivity.class);
                            intent.putExtra("audio_track_title", item.NAME);
                            // Only for this one session tag, the full album, the clicked position
                            // and the album name are passed on as well.
                            if (MyApplication.getInstance().getSessionTag().equalsIgnoreCase("014BD26")) {
                                MyApplication.putTransfer("audio_track_list_album", album);
                                intent.putExtra("curPosition", position);
                                intent.putExtra("name", albumName);
                            }
                            startActivity(intent);
                        } else {
                            AppUtils2.showDialogById(MusicAlbumFragment.this.getActivity(), R.string.get_play_empty, true);
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    clickEnabled = true;
                    if (isAdded()) {
                        AppUtils2.showDialogById(MusicAlbumFragment.this.getActivity(), R.string.get_list_empty, true);
                    }
                }
            });
        }
    }

    @Override
    public void onFocusChange2(View v, int position, boolean focusin) {
        if (focusin) {

            // Focus gain scales the cell by FocusUtils.focusSpacing and hides the content view;
            // focus loss only resets the scale.
            ViewScaleUtils.scaleView(v, FocusUtils.focusSpacing);
            ((BaseActivity) getActivity()).contentView.setVisibility(View.GONE);
        } else {
            ViewScaleUtils.resetScale(v);
        }
    }

    @Override
    public boolean onKey2(View v, int position, KeyEvent event) {
        // The switch holds only a default branch, and the method always returns false, so key
        // events go on to normal handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (position) {
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Inner rather than static because it reads resources through getActivity(); each item gets
     * the 10 dimension above and below and the 15 dimension left and right, so two neighbours are
     * separated by twice each value.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.top = ((BaseActivity) getActivity()).resources.getDimensionPixelSize(R.dimen.home_station_10);
            outRect.left = ((BaseActivity) getActivity()).resources.getDimensionPixelSize(R.dimen.home_station_15);
            outRect.bottom = ((BaseActivity) getActivity()).resources.getDimensionPixelSize(R.dimen.home_station_10);
            outRect.right = ((BaseActivity) getActivity()).resources.getDimensionPixelSize(R.dimen.home_station_15);
        }

    }

    /**
     * viewName is stored as album_name and buttonName as product_name, together with the fixed
     * event_num "805".
     */
    private HashMap<String,String> buildEventParams(String viewName,String buttonName) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("product_name", buttonName);
        parameters.put("album_name", viewName);
        parameters.put("event_num", "805");
        return parameters;
    }
}
