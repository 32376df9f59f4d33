/*
 * Network error listener for singer requests. It clears the pending request and the loading flag.
 * When no singers are loaded, it hides the strip (4 is View.INVISIBLE) and shows the network
 * message, which is the same handling as onSingersFailed in the response callback.
 */
package com.iflytek.aichang.tv.app;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ChooseSongActivity$6 implements Response.ErrorListener {
    final ChooseSongActivity activity;

    ChooseSongActivity$6(ChooseSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyerror) {
        activity.singerRequest = null;
        activity.singerListExtra.loading = false;
        if (activity.singerListExtra.total <= 0) {
            activity.singerTipsView.setText("\u4E3A\u60A8\u63A8\u8350\u6B4C\u624B");
            activity.singerRecyclerView.setVisibility(0x00000004);
            activity.noSingerView.setText("\u7F51\u7EDC\u597D\u50CF\u6709\u70B9\u95EE\u9898\uFF0C\u8BF7\u68C0\u67E5\u540E\u91CD\u8BD5\uFF01");
            activity.noSingerView.setVisibility(View.VISIBLE);
        }
    }
}
