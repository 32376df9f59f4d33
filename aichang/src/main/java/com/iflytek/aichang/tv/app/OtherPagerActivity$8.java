/*
 * Ignores a failed user-info load; the page keeps what onCreate showed from the intent extras.
 */
package com.iflytek.aichang.tv.app;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class OtherPagerActivity$8 implements Response.ErrorListener {
    final OtherPagerActivity activity;

    OtherPagerActivity$8(OtherPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
