/*
 * Network error listener for recommendation song requests. It clears the pending request and the
 * loading flag, then lets showSongFallback show the network message if no songs are loaded yet.
 */
package com.iflytek.aichang.tv.app;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ChooseSongActivity$3 implements Response.ErrorListener {
    final ChooseSongActivity activity;

    ChooseSongActivity$3(ChooseSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyerror) {
        activity.songRequest = null;
        activity.songListExtra.loading = false;
        activity.showSongFallback();
    }
}
