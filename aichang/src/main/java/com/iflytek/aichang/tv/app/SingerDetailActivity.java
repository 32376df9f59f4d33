/*
 * Shows one singer's page: avatar, name, song count and a paged song list fetched from the server,
 * where clicking a song orders it through AppDataManager. The singer comes from the launching
 * intent, and the first page of 16 songs is requested in onCreate. onItemSelected requests the
 * next 16 when the selection comes near the last loaded song. The requesting flag allows one
 * request at a time, and allLoaded stops paging once the last song has arrived.
 * ListFocusController moves a highlight along with the selection, and an observer on
 * AppDataManager redraws the list whenever it notifies.
 */
package com.iflytek.aichang.tv.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.iflytek.aichang.tv.IdRes;
import com.iflytek.aichang.tv.LayoutRes;
import com.iflytek.aichang.tv.adapter.SongListAdapter;
import com.iflytek.aichang.tv.componet.AppDataManager;
import com.iflytek.aichang.tv.controller.ListFocusController;
import com.iflytek.aichang.tv.helper.ImageLoader;
import com.iflytek.aichang.tv.http.DefaultResponseDelivery;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;
import com.iflytek.aichang.tv.http.entity.response.SongSearchResult;
import com.iflytek.aichang.tv.http.request.GetSongListRequest;
import com.iflytek.aichang.tv.model.SingerEntity;
import com.iflytek.aichang.tv.model.SongEntity;
import com.iflytek.aichang.tv.widget.FocusHighlightLayout;
import com.iflytek.aichang.tv.widget.LoadingImage;
import com.iflytek.aichang.util.ImageUrls;
import com.iflytek.aichang.util.ThirdPartyLog;

import java.util.Observable;
import java.util.Observer;

/**
 * 歌唱家详情页面
 */
@ThirdPartyLog.PageName("page_singer_detail")
public class SingerDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemSelectedListener {
    private ImageView avatarView;
    private TextView nameView;
    TextView songCountView;
    SongListAdapter songAdapter;
    ListView songListView;
    LoadingImage loadingView;
    SingerEntity singer;
    /**
     * Single instance built by getDataObserver, so the same object is added in onCreate and
     * removed in onDestroy.
     */
    private Observer dataObserver;
    /**
     * True while a page request is pending: set after posting, and cleared on success, server
     * failure or network error.
     */
    boolean requesting;

    /* 用于作品列表分页请求的参数 */
    int startIndex = 0;
    /**
     * 1-based server position of the last loaded song. startIndex starts at 0, so the first page,
     * which starts at 1, is not mistaken for a page already applied.
     */
    int endIndex = 0;
    int totalCount = 0;
    boolean allLoaded = false;
    ListFocusController focusHelper;
    /**
     * Last selected row, used by the key listener to move the highlight one row up or down.
     */
    int selectedPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_singer_detail);
        // 注册数据监听
        AppDataManager.getInstance().addObserver(getDataObserver());
        initViews();
        Intent intent = getIntent();
        if (intent != null) {
            // 接收传过来的数据，并显示
            singer = (SingerEntity) intent.getSerializableExtra("SingDetail");
            allLoaded = false;
            // First page: songs 1 to 16.
            requestSongs(singer.singerno, 1, 16);
            nameView.setText(singer.singername);
            ImageLoader.getInstance().loadImage(ImageUrls.getFullUrl(singer.avatar), avatarView, null, 100, null);
        }

        focusHelper = new ListFocusController(this, songListView, 8);
        focusHelper.setHighlightLayout((FocusHighlightLayout) findViewById(IdRes.focus_highlight_singer));

        songAdapter = new SongListAdapter(SingerDetailActivity.this);
        songListView.setAdapter(songAdapter);
        // 监听键盘事件
        songListView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Down and up move the highlight but return false, so the ListView still moves
                    // its own selection; right is consumed so focus stays in the list.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        focusHelper.focusOn(selectedPosition + 1);
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        focusHelper.focusOn(selectedPosition - 1);
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private Observer getDataObserver() {
        if (dataObserver == null) {
            dataObserver = new Observer() {

                @Override
                public void update(Observable observable, Object data) {
                    songAdapter.notifyDataSetChanged();
                }
            };
        }
        return dataObserver;
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        songListView = (ListView) findViewById(IdRes.listview);
        avatarView = (ImageView) findViewById(IdRes.avataImgView);
        nameView = (TextView) findViewById(IdRes.nameTv);
        songCountView = (TextView) findViewById(IdRes.numTv);
        loadingView = (LoadingImage) findViewById(IdRes.loading);
        loadingView.setVisibility(View.VISIBLE);
        songListView.setOnItemClickListener(this);
        songListView.setOnItemSelectedListener(this);
    }

    /**
     * 给歌唱家发送请求，下载歌曲列表
     *
     * @param singerno  歌唱家id
     * @param pageStart 分页起始位置
     * @param PageSize  分页请求条数
     */
    public void requestSongs(String singerno, int pageStart, int PageSize) {
        // Skips the call while a request is pending or once every song is loaded.
        if (requesting || allLoaded)
            return;
        final SingerDetailActivity activity = this;
        GetSongListRequest singerSongListRequest = new GetSongListRequest("3", singerno, pageStart, PageSize, new DefaultResponseDelivery<>(
                new DefaultResponseDelivery.ResponseListener<ResponseEntity<SongSearchResult>>() {

                    @Override
                    public void onResponseSuccess(ResponseEntity<SongSearchResult> response) {
                        loadingView.setVisibility(View.GONE);
                        requesting = false;
                        // A response whose Start equals the current startIndex is skipped as a
                        // page already applied.
                        if (response.Result != null && startIndex != response.Result.Start) {
                            startIndex = response.Result.Start;
                            // Example: Start 17 and Count 16 give endIndex 32; if Total is also
                            // 32, allLoaded becomes true and paging stops.
                            endIndex = startIndex + response.Result.Count - 1;
                            totalCount = response.Result.Total;
                            songCountView.setText("作品 " + totalCount);
                            if (totalCount == endIndex) {
                                allLoaded = true;
                            }
                            if (totalCount > 0) {
                                SongSearchResult result = response.Result;
                                if (result != null) {
                                    songAdapter.addSongs(result.songResourceEntities, startIndex);
                                    songAdapter.notifyDataSetChanged();
                                }
                                // On the first page, the selection moves to row 0.
                                if (startIndex == 1) {
                                    songListView.setSelection(0);
                                }
                            }
                        }
                    }

                    @Override
                    public void onResponseFailed(ResponseEntity<SongSearchResult> error) {
                        requesting = false;
                    }
                }), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                activity.requesting = false;
            }
        });
        singerSongListRequest.postRequest();
        requesting = true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Orders a new SongEntity built from the adapter's entry at that position.
        SongEntity song = new SongEntity(songAdapter.getSong(position));
        AppDataManager.getInstance().orderSong(song);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
                               int position, long id) {
        selectedPosition = position;
        focusHelper.focusOn(position);
        // Prefetch: with endIndex 16, selecting position 5 gives 17, which is greater than 16, so
        // songs from 17 on are requested; requestSongs still skips the call once all songs are
        // loaded.
        if (selectedPosition + 12.0 > endIndex && !requesting) {
            requestSongs(singer.singerno, endIndex + 1, 16);
        }
        // Passes the current loaded state to the focus controller on every selection.
        focusHelper.setAllLoaded(allLoaded);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows each time the page returns to the foreground.
        songAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        AppDataManager.getInstance().deleteObserver(getDataObserver());
        super.onDestroy();
    }

}
