/*
 * Gives one pager page per column of the ColumnManager, in its order, counting and resolving
 * columns at the time each page is created. Each page receives only the column number as an
 * argument, fetches that column's songs itself when its view is created, and fills its own
 * SongListAdapter. A click on a song wraps it in a SongEntity and hands it to
 * AppDataManager.orderSong.
 */
package com.iflytek.aichang.tv.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.iflytek.aichang.tv.R;
import com.iflytek.aichang.tv.StringRes;
import com.iflytek.aichang.tv.componet.AppDataManager;
import com.iflytek.aichang.tv.componet.ColumnManager;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;
import com.iflytek.aichang.tv.http.entity.response.SongProgramResult;
import com.iflytek.aichang.tv.http.request.GetSongProgramListRequest;
import com.iflytek.aichang.tv.model.SongEntity;
import com.iflytek.aichang.tv.model.SongResourceEntity;

/**
 * One page per song list of the ColumnManager, in its order: the songs of the list (service
 * tvGetSongsByClm), a click puts the song in the queue.
 */
public class SongListPagerAdapter extends FragmentStatePagerAdapter {
    private final ColumnManager columnManager;

    public SongListPagerAdapter(FragmentManager fm, Activity activity, ColumnManager columnManager) {
        super(fm);
        this.columnManager = columnManager;
    }

    @Override
    public int getCount() {
        // The page count follows the ColumnManager at call time; the caller must call
        // notifyDataSetChanged when its columns change.
        return columnManager.getCount();
    }

    @Override
    public Fragment getItem(int position) {
        // Only columnno is passed on; the page does not hold the ColumnEntity itself.
        return SongListPage.newInstance(columnManager.getColumn(position).columnno);
    }

    /** The songs of one song list. */
    public static class SongListPage extends Fragment {
        /**
         * Both fields are set anew in each onCreateView, before the request is posted, because the
         * response callbacks write into them.
         */
        private SongListAdapter songAdapter;
        private TextView emptyView;

        /**
         * The column number travels as an argument so that a page re-created from saved state can
         * fetch its songs again.
         */
        static SongListPage newInstance(String columnNo) {
            SongListPage page = new SongListPage();
            Bundle args = new Bundle();
            args.putString("columnno", columnNo);
            page.setArguments(args);
            return page;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.page_song_list, container, false);
            emptyView = (TextView) view.findViewById(R.id.column_song_empty);
            ListView list = (ListView) view.findViewById(R.id.column_song_list);
            songAdapter = new SongListAdapter(getActivity());
            list.setAdapter(songAdapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                    // getSong returns null for a stale position, so the click is ignored instead
                    // of failing.
                    SongResourceEntity song = songAdapter.getSong(position);
                    if (song != null) {
                        // Each click wraps the song in a new SongEntity; whether repeated orders
                        // are allowed is left to AppDataManager.
                        AppDataManager.getInstance().orderSong(new SongEntity(song));
                    }
                }
            });
            // Requests the column's songs with start 1, the same start then passed to setData, so
            // the response replaces whatever rows the page held.
            new GetSongProgramListRequest(getArguments().getString("columnno"), 1, 100,
                    new Response.Listener<ResponseEntity<SongProgramResult>>() {
                        @Override
                        public void onResponse(ResponseEntity<SongProgramResult> response) {
                            // A missing result or song list leaves the rows unchanged, so an empty
                            // or failed answer shows the empty view over no rows.
                            if (response.Result != null && response.Result.songResourceEntities != null) {
                                songAdapter.setData(response.Result.songResourceEntities, 1, null);
                                songAdapter.notifyDataSetChanged();
                            }
                            // The empty view is shown only when no rows exist after the response
                            // has been handled.
                            emptyView.setVisibility(songAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
                            // On success the text is the "no songs" string; otherwise it is the
                            // server's Message. The text is set even when the view is hidden
                            // because rows are present.
                            emptyView.setText(response.isSuccess() ? emptyView.getContext().getString(StringRes.column_no_songs) : response.Message);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Only the text changes here; the empty view's visibility stays as the
                            // layout or an earlier response left it.
                            emptyView.setText(StringRes.request_error);
                        }
                    }).postRequest();
            return view;
        }
    }
}
