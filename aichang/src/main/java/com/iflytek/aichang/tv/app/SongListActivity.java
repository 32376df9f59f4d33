/*
 * Shows the song-list columns as a cover flow above a looping pager, with the two kept in step.
 * Columns cached from an earlier visit are shown at once. A column-list request is always sent,
 * and its answer refreshes the cache. It is displayed only when the cache could not be used. An
 * optional "columnno" extra names a column that is moved to the front. If no column comes back at
 * all, the activity finishes.
 */
package com.iflytek.aichang.tv.app;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.iflytek.aichang.tv.IdRes;
import com.iflytek.aichang.tv.LayoutRes;
import com.iflytek.aichang.tv.StringRes;
import com.iflytek.aichang.tv.adapter.CoverFlowAdapter;
import com.iflytek.aichang.tv.adapter.SongListPagerAdapter;
import com.iflytek.aichang.tv.cache.ColumnCache;
import com.iflytek.aichang.tv.componet.ColumnManager;
import com.iflytek.aichang.tv.http.DefaultResponseDelivery;
import com.iflytek.aichang.tv.http.RequestController;
import com.iflytek.aichang.tv.http.entity.response.ColumnProgramResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;
import com.iflytek.aichang.tv.http.request.GetColumnProgramListRequest;
import com.iflytek.aichang.tv.model.ColumnEntity;
import com.iflytek.aichang.tv.widget.CoverFlowView;
import com.iflytek.aichang.tv.widget.MyLoopViewPager;
import com.iflytek.aichang.util.ThirdPartyLog.PageName;
import com.iflytek.utils.common.DelayUtils;
import com.iflytek.utils.common.ToastUtil;
import com.iflytek.utils.string.StringUtils2;

import java.util.ArrayList;
import java.util.List;

@PageName("page_recommended_list")
public class SongListActivity extends BaseActivity {

    /**
     * Hidden first by setupCoverFlow, then made visible 200 ms later together with the loading
     * view going away.
     */
    CoverFlowView coverFlowView;
    TextView emptyHintView;
    View loadingView;

    /**
     * Created once, by the first setupCoverFlow call.
     */
    private CoverFlowAdapter coverFlowAdapter;
    private SongListPagerAdapter pagerAdapter;
    private MyLoopViewPager viewPager;
    /**
     * Optional column number from the "columnno" intent extra; it is null when the extra is
     * absent.
     */
    private String columnNo;
    /**
     * Read and written under the same "SongListActivityCache" key, so a later visit loads what
     * this one saved.
     */
    ColumnCache<ColumnEntity> columnCache;
    /**
     * True when the cached columns are already on screen; the network answer is then only saved to
     * the cache, not displayed.
     */
    boolean fromCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // keepRunning belongs to BaseActivity; it is set before super.onCreate, so it already
        // holds false while the base onCreate runs.
        keepRunning = false;
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_song_list);

        // Views are looked up before initServices, which may touch loadingView and the cover flow
        // straight away.
        initViews();

        if(getIntent() != null && getIntent().hasExtra("columnno")){
            columnNo = getIntent().getStringExtra("columnno");
        }

        initServices();
    }

    private void initViews() {
        emptyHintView = (TextView) findViewById(IdRes.tv_empty_hint);
        loadingView = findViewById(IdRes.ll_loading);
        coverFlowView = (CoverFlowView) findViewById(IdRes.coverflow);
        viewPager = (MyLoopViewPager) findViewById(IdRes.vp_body);
    }


    private void initServices() {
        ArrayList<ColumnEntity> columns = new ArrayList<>();
        // Fills columns from the cache and reports whether the cache could be loaded.
        fromCache = loadCachedColumns(columns);

        // A cache that lacks the requested column is dropped, so the screen waits for the network
        // list instead. For example, cache [A,B] with columnNo "C" leaves fromCache false.
        if(fromCache && StringUtils2.isNotEmpty(columnNo)){
            if (!moveColumnToFront(columns, columnNo)) {
                fromCache = false;
            }
        }

        if (fromCache) {
            // The cache path passes an empty message, so an empty cached list finishes the
            // activity without a toast.
            onColumnsLoaded(columns, "");
        }else{
            loadingView.setVisibility(View.VISIBLE);
        }

        // Runs on both paths, so the network list is always fetched, whether to display it or only
        // to refresh the cache.
        releaseServices();
    }

    private boolean loadCachedColumns(ArrayList<ColumnEntity> columns) {
        columnCache = new ColumnCache<>();
        return columnCache.load("SongListActivityCache", columns);
    }

    /**
     * Moves the column with the given number to the head of the list.
     * Returns true if it is already first or has been moved there.
     */
    private  boolean moveColumnToFront(List<ColumnEntity> list, String columnno){
        // Example: list [A,B,C] with columnno "C" matches at i=2. It is removed and reinserted at
        // 0, giving [C,A,B], and true is returned. A match at 0 returns true without changes. No
        // match, or an empty list or number, returns false.
        boolean ret = false;
        if(list != null && !list.isEmpty()){
            if(StringUtils2.isNotEmpty(columnno)){
                int exchangeIndex = -1;
                for(int i = 0; i < list.size(); i++){
                    if(StringUtils2.isEqual(columnno, list.get(i).columnno)){
                        if(i == 0)
                            return true;
                        exchangeIndex = i;
                        break;
                    }
                }
                if(exchangeIndex != -1){
                    // remove returns the element it took out, so this is a single move that keeps
                    // the others in order.
                    list.add(0, list.remove(exchangeIndex));
                    ret = true;
                }
            }
        }
        return ret;
    }


    private void releaseServices() {
        new GetColumnProgramListRequest("0", 1, Integer.MAX_VALUE, new DefaultResponseDelivery<ColumnProgramResult>(
                new DefaultResponseDelivery.ResponseListener<ResponseEntity<ColumnProgramResult>>(){

            // The fetch failed: the spinner is hidden and a generic failure toast shown; the
            // current display is left as it is.
            public void onResponseFailed(final ResponseEntity<ColumnProgramResult>
                                                  value) {
                loadingView.setVisibility(View.GONE);
                ToastUtil.show(StringRes.request_faill );
            }

            @Override
            public void onResponseSuccess(
                    ResponseEntity<ColumnProgramResult> value) {
                // totalCount is taken only from the first answer that has a Result; it decides
                // whether the empty hint is shown.
                if(value.Result != null && totalCount <= 0){
                    totalCount = value.Result.Total;
                    if (totalCount > 0) {
                        emptyHintView.setVisibility(View.GONE);
                    } else {
                        emptyHintView.setVisibility(View.VISIBLE);
                    }
                }
                if(value.Result != null && value.Result.songResourceEntities != null) {
                    // On the cache path the columns are already displayed, so only the save below
                    // applies.
                    if(!fromCache)
                        onColumnsLoaded(new ArrayList<ColumnEntity>(value.Result.songResourceEntities), value.Message);
                    // An empty list is not saved, so an earlier non-empty cache survives.
                    if(!value.Result.songResourceEntities.isEmpty())
                        columnCache.save("SongListActivityCache", value.Result.songResourceEntities);
                }else{
                    // With no Result or no column list there is nothing to show, so only the
                    // spinner is removed.
                    loadingView.setVisibility(View.GONE);
                }
            }

        }), new Response.ErrorListener(){
            // Transport-level error from Volley: the spinner is hidden and an error toast shown.
            public void onErrorResponse(VolleyError p1)
            {
                loadingView.setVisibility(View.GONE);
                ToastUtil.show(StringRes.request_error );
            }

        }).postRequest();
    }

    /**
     * Set on each setupViewPager call; the page listener reads its count for the wrap-around
     * checks.
     */
    ColumnManager columnManager;
    int totalCount = 0;


    /**
     * On the cache path the requested column is already first, so moveColumnToFront returns true
     * here and shows no toast. A network list lacking it shows a toast and is used in its received
     * order.
     */
    final void onColumnsLoaded(List<ColumnEntity> columns, String errorMessage) {
        if(columns != null && !columns.isEmpty()) {
            if(StringUtils2.isNotEmpty(columnNo) && !moveColumnToFront(columns, columnNo)){
                ToastUtil.show("未找到指定歌单");
            }
            setupCoverFlow(columns);
            setupViewPager(columns);
        } else {
            if (StringUtils2.isNotEmpty(errorMessage)) {
                ToastUtil.show(errorMessage);
            }
            // Nothing to show, so the screen closes, after the server's message if there is one.
            finish();
        }
    }

    private void setupCoverFlow(List<ColumnEntity> columns) {
        // Adapter and selection are set only once; later calls just repeat the delayed reveal.
        if (coverFlowAdapter == null) {
            coverFlowAdapter = new CoverFlowAdapter(this, columns);
            coverFlowView.setAdapter(coverFlowAdapter);
            coverFlowView.setSelection(0);
        }
        coverFlowView.setVisibility(View.INVISIBLE);
        DelayUtils.postDelayed(200L, new Runnable() {
            @Override
            public void run() {
                coverFlowView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    private void setupViewPager(List<ColumnEntity> columns) {
        // Shared with the pager adapter, which is handed this same manager.
        columnManager = ColumnManager.getInstance().setColumns(columns);
        // The listener and adapter are attached only once, so the manager update above is the only
        // work done on later calls.
        if (pagerAdapter == null) {
            viewPager.setOffscreenPageLimit(2);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (coverFlowView != null) {
                        // Keep the cover flow in step with the looping pager, including wrap-around
                        if (position - currentPosition == 1 || (position == 0 && currentPosition == columnManager.getCount() - 1))
                            coverFlowView.selectNext();
                        else if (currentPosition - position == 1 || (currentPosition == 0 && position == columnManager.getCount() - 1))
                            coverFlowView.selectPrevious();
                        else
                            coverFlowView.setSelection(position);
                        // Remembered so the next page change can be compared with it.
                        currentPosition = position;
                    }

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            pagerAdapter = new SongListPagerAdapter(getSupportFragmentManager(), this, columnManager);
            viewPager.setAdapter(pagerAdapter);
            // false jumps to the first page without a scroll animation, so the cover flow's
            // initial selection of 0 matches.
            viewPager.setCurrentItem(0, false);
        }
    }

    /**
     * Last pager position seen by onPageSelected; it starts at 0 to match the first page.
     */
    int currentPosition = 0;

    @Override
    protected void onDestroy() {
        // Requests queued under these two tags are cancelled before the base teardown.
        RequestController.cancelAllRequest("tvGetColumnByNo");
        RequestController.cancelAllRequest("tvGetSongsByClm");
        super.onDestroy();
    }

}
