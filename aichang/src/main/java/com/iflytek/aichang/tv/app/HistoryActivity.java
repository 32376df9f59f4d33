/*
 * Lists the songs in AppDataManager's history by sending their ids in one GetRecommendSongsRequest
 * and showing the reply's topSongResourceEntities. onCreate either shows the empty state at once
 * or posts the request. A success, a failed result and a network error all end in showSongs, and
 * each clears request first. The activity observes AppDataManager to redraw its rows, and
 * onDestroy stops observing and cancels a request that has not answered yet.
 */
package com.iflytek.aichang.tv.app;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.iflytek.aichang.tv.R;
import com.iflytek.aichang.tv.adapter.SongListAdapter;
import com.iflytek.aichang.tv.componet.AppDataManager;
import com.iflytek.aichang.tv.http.DefaultResponseDelivery;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;
import com.iflytek.aichang.tv.http.entity.response.SongSearchResult;
import com.iflytek.aichang.tv.http.request.GetRecommendSongsRequest;
import com.iflytek.aichang.tv.model.SongEntity;
import com.iflytek.aichang.tv.model.SongResourceEntity;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The songs sung before (AppDataManager's history of song ids), fetched from the server as the
 * "toplist" of the recommendation request; a click orders the song again.
 */
public class HistoryActivity extends BaseActivity implements AdapterView.OnItemClickListener, Observer {
    ListView listView;
    View emptyView;
    SongListAdapter adapter;
    GetRecommendSongsRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        listView = (ListView) findViewById(R.id.listview);
        emptyView = findViewById(R.id.tv_empty);
        adapter = new SongListAdapter(this);
        adapter.setRecommend(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Added before the early return, so both paths register the observer that onDestroy
        // removes.
        AppDataManager.getInstance().addObserver(this);

        List<String> history = AppDataManager.getInstance().history.getList();
        if (history == null || history.isEmpty()) {
            showSongs(null);
            return;
        }
        // All history ids go into this single request.
        request = new GetRecommendSongsRequest(history, 1, history.size(), new DefaultResponseDelivery<SongSearchResult>(
                new DefaultResponseDelivery.ResponseListener<ResponseEntity<SongSearchResult>>() {
                    @Override
                    public void onResponseSuccess(ResponseEntity<SongSearchResult> response) {
                        // request is cleared on every outcome, so onDestroy only cancels a request
                        // that is still waiting for its answer.
                        request = null;
                        // A reply with no Result is shown like an empty list.
                        showSongs(response.Result == null ? null : response.Result.topSongResourceEntities);
                    }

                    @Override
                    public void onResponseFailed(ResponseEntity<SongSearchResult> response) {
                        request = null;
                        showSongs(null);
                    }
                }), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                request = null;
                showSongs(null);
            }
        });
        request.postRequest();
    }

    void showSongs(List<SongResourceEntity> songs) {
        adapter.setData(null, 1, songs);
        adapter.notifyDataSetChanged();
        // Emptiness is taken from the adapter's count after the update, so null and an empty list
        // both show tv_empty.
        boolean empty = adapter.getCount() == 0;
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        listView.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
        // Focus moves to the list only when it has rows; on an empty screen it stays where it was.
        if (!empty) {
            listView.requestFocus();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SongResourceEntity song = adapter.getSong(position);
        // A position with no song is ignored.
        if (song != null) {
            AppDataManager.getInstance().orderSong(new SongEntity(song));
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only the rows are redrawn; the song list is not fetched again when the history changes.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Stops observing first, then cancels the request if no answer has arrived yet.
        AppDataManager.getInstance().deleteObserver(this);
        if (request != null) {
            request.cancel();
        }
        super.onDestroy();
    }
}
