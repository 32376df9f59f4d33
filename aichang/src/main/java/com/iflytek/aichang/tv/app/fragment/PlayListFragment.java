/*
 * Reads a song list, a matching list of integer ids and a start position from the fragment
 * arguments and keeps its own copies of both lists. It then shows them in a focusable ListView
 * backed by a PlayListAdapter. The adapter can ask for focus, which moves focus and selection to
 * the list's second-to-last row.
 */
package com.iflytek.aichang.tv.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.iflytek.aichang.tv.IdRes;
import com.iflytek.aichang.tv.LayoutRes;
import com.iflytek.aichang.tv.adapter.AdapterListener;
import com.iflytek.aichang.tv.adapter.PlayListAdapter;
import com.iflytek.aichang.tv.model.SongEntity;

import java.util.ArrayList;
import java.util.List;

public class PlayListFragment extends BaseFragment {

    ListView listView;
    private List<Integer> ids;
    private ArrayList<SongEntity> songs;
    private PlayListAdapter adapter;
    private int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<SongEntity> songs = null;
        if (getArguments() != null) {
            songs = (ArrayList<SongEntity>) getArguments().getSerializable("extra_image_data");
        }
        ArrayList<Integer> ids = null;
        if (getArguments() != null) {
            ids = (ArrayList<Integer>) getArguments().getSerializable("id_image_data");
        }

        // Integer.MAX_VALUE is kept only when there are no arguments at all. Bundle.getInt returns
        // 0 when the key is missing from an existing bundle.
        position = Integer.MAX_VALUE;
        if (getArguments() != null) {
            position = getArguments().getInt("extra_image_position");
        }
        // Copies are made only when a song list was passed, so without one both ids and songs stay
        // null.
        if (songs != null) {
            this.ids = new ArrayList<Integer>();
            this.ids.addAll(ids);
            this.songs = new ArrayList<SongEntity>();
            this.songs.addAll(songs);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.layout_play_list, container, false);
        listView = (ListView) view.findViewById(IdRes.listview);
        adapter = new PlayListAdapter(getActivity());
        adapter.setAdapterListener(createAdapterListener());
        listView.setAdapter(adapter);
        listView.setFocusable(true);
        // Lets views inside rows take focus, which the child.requestFocus call in onFocusRequest
        // depends on.
        listView.setItemsCanFocus(true);
        return view;
    }

    private AdapterListener createAdapterListener() {
        return new AdapterListener() {
            @Override
            public void onFocusRequest() {
                // getChildAt expects an index among the visible rows, so the adapter position is
                // shifted by the first visible position. Example: 10 rows with row 4 first visible
                // gives target 8 and child index 4. If that row is off screen, child is null and
                // only the selection moves.
                int target = listView.getCount() - 2;
                if (target < 0) {
                    return;
                }
                View child = listView.getChildAt(target - listView.getFirstVisiblePosition());
                if (child != null) {
                    child.requestFocus();
                }
                listView.setSelection(target);
            }
        };
    }
}
