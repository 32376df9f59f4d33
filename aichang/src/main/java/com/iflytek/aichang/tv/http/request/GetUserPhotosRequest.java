/*
 * Requests a range of a user's photos, set by start and rows, from the tvGetUserPhotos service on
 * the common URL: userId, start and rows go out in a PhotoGetByUserParam, and the reply is typed
 * as PhotoGetResult.
 */
package com.iflytek.aichang.tv.http.request;

import com.android.volley.Response;
import com.iflytek.aichang.tv.http.JsonRequest;
import com.iflytek.aichang.tv.http.UrlConfig;
import com.iflytek.aichang.tv.http.entity.request.PhotoGetByUserParam;
import com.iflytek.aichang.tv.http.entity.response.PhotoGetResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;

/**
 * <p>
 * <b>Summary:</b><br>
 * 获取指定用户照片墙的请求
 * </p>
 */
public class GetUserPhotosRequest extends JsonRequest<PhotoGetResult> {

    static final String SERVICE_NAME="tvGetUserPhotos";

    public GetUserPhotosRequest(String userId, int start, int rows, Response.Listener<ResponseEntity<PhotoGetResult>> listener, Response
            .ErrorListener errorListener) {
        super(UrlConfig.getCommonUrl(), SERVICE_NAME, new PhotoGetByUserParam(userId, start, rows), listener,
                errorListener,
                PhotoGetResult.getTypeToken());
    }

    /**
     * Every instance returns the same tag, whatever userId or range it was built with.
     */
    @Override
    public String getTag() {
        return SERVICE_NAME;
    }
}
