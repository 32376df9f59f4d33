/*
 * Network error listener for keyword song searches. It follows the same path as the recommendation
 * error: it clears the request and loading state and then calls showSongFallback.
 */
package com.iflytek.aichang.tv.app;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ChooseSongActivity$4 implements Response.ErrorListener {
    final ChooseSongActivity activity;

    ChooseSongActivity$4(ChooseSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyerror) {
        activity.songRequest = null;
        activity.songListExtra.loading = false;
        activity.showSongFallback();
    }
}
