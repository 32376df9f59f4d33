/*
 * Response callback for the singer list, created for each request by requestSingers and holding
 * that request's keyword. On success it updates singerListExtra from Start, Count and Total and
 * sets the tips text. For a first page it refreshes the whole adapter; for later pages it reports
 * only the inserted range. A zero total shows the no-result view. On failure it clears the request
 * and loading state, and hides the strip with the network message only when nothing is loaded yet.
 */
package com.iflytek.aichang.tv.app;

import android.view.View;

import com.iflytek.aichang.tv.DimenRes;
import com.iflytek.aichang.tv.http.DefaultResponseDelivery;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;
import com.iflytek.aichang.tv.http.entity.response.SingerSearchResult;
import com.iflytek.aichang.util.ThirdPartyLog;
import com.iflytek.utils.string.StringUtils2;

class ChooseSongActivity$5 implements DefaultResponseDelivery.ResponseListener
{
    final ChooseSongActivity activity;
    final String keyword;

    ChooseSongActivity$5(final ChooseSongActivity activity, final String keyword)
    {
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public void onResponseFailed(Object result)
    {
        onSingersFailed((ResponseEntity<SingerSearchResult>)result);
    }

    @Override
    public void onResponseSuccess(Object result)
    {
        onSingersLoaded((ResponseEntity<SingerSearchResult>)result);
    }

    public void onSingersFailed(ResponseEntity<SingerSearchResult> simpleResponse)
    {
        activity.singerRequest = null;
        activity.singerListExtra.loading = false;
        // A failed later page keeps the singers that are already shown.
        if (activity.singerListExtra.total <= 0)
        {
            activity.singerTipsView.setText("\u4e3a\u60a8\u63a8\u8350\u6b4c\u624b");
            activity.singerRecyclerView.setVisibility(View.INVISIBLE);
            activity.noSingerView.setText("\u7f51\u7edc\u597d\u50cf\u6709\u70b9\u95ee\u9898\uff0c\u8bf7\u68c0\u67e5\u540e\u91cd\u8bd5\uff01");
            activity.noSingerView.setVisibility(View.VISIBLE);
        }
    }

    public void onSingersLoaded(ResponseEntity<SingerSearchResult> simpleResponse)
    {
        // loading is cleared even when Result is null, so a later focus change can retry the
        // request.
        activity.singerListExtra.loading = false;
        if (simpleResponse.Result != null)
        {
            activity.singerRequest = null;
            activity.singerListExtra.total = simpleResponse.Result.Total;
            // A blank keyword means the request was a recommendation, so no search is reported.
            if (StringUtils2.isBlank((CharSequence) keyword))
                activity.singerTipsView.setText("\u4e3a\u60a8\u63a8\u8350\u6b4c\u624b");
            else
            {
                activity.singerTipsView.setText((new StringBuilder()).append("\u4e3a\u60a8\u641c\u7d22\u5230").append(activity.singerListExtra.total).append("\u4e2a\u6b4c\u624b").toString());
                // The log uses the captured keyword, matching this response's count.
                ThirdPartyLog.getInstance().reportSearchType2(keyword, activity.singerListExtra.total);
            }
            activity.singerListExtra.startIndex = simpleResponse.Result.Start;
            // Example: Start 15 with Count 14 gives lastIndex 28. If Total is 28, noMore blocks
            // any further singer requests.
            activity.singerListExtra.lastIndex = ((activity.singerListExtra.startIndex + simpleResponse.Result.Count) - 1);
            if (activity.singerListExtra.total == activity.singerListExtra.lastIndex)
                activity.singerListExtra.noMore = true;
            if (activity.singerListExtra.total > 0)
            {
                SingerSearchResult singerSearchResult = simpleResponse.Result;
                if (singerSearchResult != null)
                {
                    // The item count before setData is kept so that only the newly added rows are
                    // reported to the RecyclerView.
                    int n = activity.singerAdapter.getItemCount();
                    activity.singerAdapter.setData(singerSearchResult.singerEntities, activity.singerListExtra.startIndex, singerSearchResult.topSingerEntities);
                    // A start of 1 or below is a fresh listing, so the adapter gets a full refresh
                    // and the strip is made visible again.
                    if (activity.singerListExtra.startIndex <= 1)
                    {
                        activity.singerAdapter.notifyDataSetChanged();
                        activity.singerRecyclerView.setVisibility(View.VISIBLE);
                        activity.noSingerView.setVisibility(View.GONE);
                    } else
                    {
                        // Example: 14 items before and 28 after reports 14 items inserted at
                        // position 14. The spacing is applied again after the insert.
                        activity.singerAdapter.notifyItemRangeInserted(n, activity.singerAdapter.getItemCount() - n);
                        activity.singerRecyclerView.setSpacing(activity.getResources().getDimensionPixelSize(DimenRes.singer_spacing));
                    }
                }
            } else
            {
                activity.singerRecyclerView.setVisibility(View.INVISIBLE);
                activity.noSingerView.setText("\u6ca1\u6709\u627e\u5230\u76f8\u5173\u7684\u6b4c\u624b");
                activity.noSingerView.setVisibility(View.VISIBLE);
            }
        }
    }
}
