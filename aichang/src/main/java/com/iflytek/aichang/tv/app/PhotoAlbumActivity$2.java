/*
 * Handles each page of photos that loadPhotos in PhotoAlbumActivity asks for. Every outcome clears
 * photosRequest and hides the spinner through initServices. Success also stores the server total
 * and adds the page to the adapter.
 */
package com.iflytek.aichang.tv.app;

import com.iflytek.aichang.tv.http.DefaultResponseDelivery;
import com.iflytek.aichang.tv.http.entity.response.PhotoGetResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;
import com.iflytek.utils.common.ToastUtil;

class PhotoAlbumActivity$2 implements DefaultResponseDelivery.ResponseListener<ResponseEntity<PhotoGetResult>> {
    final PhotoAlbumActivity activity;

    PhotoAlbumActivity$2(PhotoAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponseFailed(ResponseEntity<PhotoGetResult> error) {
        onPhotosFailed(error);
    }

    @Override
    public void onResponseSuccess(ResponseEntity<PhotoGetResult> result) {
        onPhotosSuccess(result);
    }

    public void onPhotosSuccess(ResponseEntity<PhotoGetResult> response) {
        // Cleared before the early return, so a later page change can load again.
        this.activity.photosRequest = null;
        // Runs before the checks below, so the spinner stops even when no photos come back.
        this.activity.initServices();
        // Overwritten on every page from the server's Total, so the latest answer wins.
        this.activity.totalCount = response.Result != null ? response.Result.Total : 0;
        // A null Result or a Total of 0 only shows the server message, and no photos are added.
        if (this.activity.totalCount == 0 || response.Result == null) {
            ToastUtil.show(response.Message);
            return;
        }
        this.activity.photoAdapter.setTotalCount(this.activity.totalCount);
        // Appended rather than replaced, matching loadPhotos asking from getCount() plus one.
        this.activity.photoAdapter.addPhotos(response.Result.photoInfoEntities);
    }

    public void onPhotosFailed(ResponseEntity<PhotoGetResult> response) {
        this.activity.photosRequest = null;
        this.activity.initServices();
        // totalCount and the adapter keep their earlier values here.
        ToastUtil.show(response.Message);
    }
}
