/*
 * Handles a failed photo-page request: clears photosRequest so loadPhotos can try again, hides the
 * spinner through initServices and toasts the error message.
 */
package com.iflytek.aichang.tv.app;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.iflytek.utils.common.ToastUtil;

class PhotoAlbumActivity$3 implements Response.ErrorListener {
    final PhotoAlbumActivity activity;

    PhotoAlbumActivity$3(PhotoAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.activity.photosRequest = null;
        this.activity.initServices();
        ToastUtil.show(error.getMessage());
    }
}
