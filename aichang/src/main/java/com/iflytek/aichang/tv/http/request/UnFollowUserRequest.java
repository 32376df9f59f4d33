/*
 * Calls the tvUnFollowUser service on the common URL for a target user and types the reply as
 * NullResult.
 */
package com.iflytek.aichang.tv.http.request;

import com.android.volley.Response;
import com.iflytek.aichang.tv.http.JsonRequest;
import com.iflytek.aichang.tv.http.UrlConfig;
import com.iflytek.aichang.tv.http.entity.request.FollowUserParam;
import com.iflytek.aichang.tv.http.entity.response.NullResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;

/**
 * <p>
 * <b>Summary:</b><br>
 * 取消关注用户的请求
 * </p>
 */
public class UnFollowUserRequest extends JsonRequest<NullResult> {
    static final String SERVICE_NAME = "tvUnFollowUser";

    public UnFollowUserRequest(String targetId, Response.Listener<ResponseEntity<NullResult>> listener, Response.ErrorListener errorListener) {
        // Reuses FollowUserParam; only SERVICE_NAME tells the server that this is an unfollow.
        super(UrlConfig.getCommonUrl(), SERVICE_NAME, new FollowUserParam(targetId), listener, errorListener, NullResult
                .getTypeToken());
    }

    /**
     * This fixed tag is shared by all instances.
     */
    @Override
    public String getTag() {
        return SERVICE_NAME;
    }
}
