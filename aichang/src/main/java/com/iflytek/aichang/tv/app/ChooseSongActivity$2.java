/*
 * Response callback for the song list, created by createSongDelivery; isRecommend says whether the
 * request was a recommendation or a keyword search. On success it clears the pending request,
 * updates songListExtra from Start, Count and Total, and sets the tips text. It then feeds the
 * adapter and shows either the list or the no-result view. On failure it falls back to
 * showSongFallback. Both paths clear loading so that later pages can be requested.
 */
package com.iflytek.aichang.tv.app;

import android.view.View;

import com.iflytek.aichang.tv.http.DefaultResponseDelivery;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;
import com.iflytek.aichang.tv.http.entity.response.SongSearchResult;
import com.iflytek.aichang.util.ThirdPartyLog;

class ChooseSongActivity$2 implements DefaultResponseDelivery.ResponseListener
{
    final ChooseSongActivity activity;
    final boolean isRecommend;

    ChooseSongActivity$2(final ChooseSongActivity activity, final boolean isRecommend)
    {
        this.activity = activity;
        this.isRecommend = isRecommend;
    }

    @Override
    public void onResponseFailed(Object result)
    {
        onSongFailed((ResponseEntity<SongSearchResult>)result);
    }

    @Override
    public void onResponseSuccess(Object result)
    {
        onSongLoaded((ResponseEntity<SongSearchResult>)result);
    }

    public void onSongLoaded(ResponseEntity<SongSearchResult> simpleResponse)
    {
        activity.songRequest = null;
        // A success with no Result leaves the screen as it is and only allows paging again.
        if (simpleResponse.Result == null)
        {
            activity.songListExtra.loading = false;
            return;
        }
        activity.songListExtra.startIndex = simpleResponse.Result.Start;
        // A first page scrolls the list back to its top row.
        if (activity.songListExtra.startIndex == 1)
            activity.songListView.setSelection(0);
        // Example: Start 11 with Count 10 gives lastIndex 20. If Total is also 20, noMore becomes
        // true and requestSongs stops sending requests.
        activity.songListExtra.lastIndex = ((activity.songListExtra.startIndex + simpleResponse.Result.Count) - 1);
        activity.songListExtra.total = simpleResponse.Result.Total;
        if (isRecommend)
            activity.songTipsView.setText("\u4e3a\u60a8\u63a8\u8350\u6b4c\u66f2");
        else
        {
            activity.songTipsView.setText((new StringBuilder()).append("\u4e3a\u60a8\u641c\u7d22\u5230").append(activity.songListExtra.total).append("\u9996\u6b4c\u66f2").toString());
            // Only keyword searches are reported to ThirdPartyLog, together with the total count.
            ThirdPartyLog.getInstance().reportSearchType1(activity.songKeyword, activity.songListExtra.total);
        }
        if (activity.songListExtra.total == activity.songListExtra.lastIndex)
            activity.songListExtra.noMore = true;
        // A zero total hides the list and shows the no-result text instead.
        if (activity.songListExtra.total > 0)
        {
            SongSearchResult songSearchResult = simpleResponse.Result;
            if (songSearchResult != null)
            {
                activity.songAdapter.setRecommend(isRecommend);
                activity.songAdapter.setData(songSearchResult.songResourceEntities, activity.songListExtra.startIndex, songSearchResult.topSongResourceEntities);
                activity.songAdapter.notifyDataSetChanged();
                activity.songListView.setVisibility(View.VISIBLE);
                activity.noSongView.setVisibility(View.GONE);
            }
        } else
        {
            activity.songListView.setVisibility(View.INVISIBLE);
            activity.noSongView.setText("\u6ca1\u6709\u627e\u5230\u76f8\u5173\u7684\u6b4c\u66f2");
            activity.noSongView.setVisibility(View.VISIBLE);
        }
        activity.songListExtra.loading = false;
    }

    public void onSongFailed(ResponseEntity<SongSearchResult> simpleResponse)
    {
        activity.songRequest = null;
        activity.songListExtra.loading = false;
        activity.showSongFallback();
    }
}
