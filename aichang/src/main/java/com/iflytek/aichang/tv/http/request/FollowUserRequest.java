/*
 * Follows a user by id through tvFollowUser on the common URL. The empty NullResult body means the
 * listener learns only that the call completed.
 */
package com.iflytek.aichang.tv.http.request;

import com.android.volley.Response;
import com.iflytek.aichang.tv.http.JsonRequest;
import com.iflytek.aichang.tv.http.UrlConfig;
import com.iflytek.aichang.tv.http.entity.request.FollowUserParam;
import com.iflytek.aichang.tv.http.entity.response.NullResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;

public class FollowUserRequest extends JsonRequest<NullResult> {
    /**
     * The service name, which is also the tag.
     */
    static final String SERVICE_NAME = "tvFollowUser";

    /**
     * userId is passed to FollowUserParam as given; no null or empty check happens here.
     */
    public FollowUserRequest(String userId, Response.Listener<ResponseEntity<NullResult>> listener, Response.ErrorListener errorListener) {
        super(UrlConfig.getCommonUrl(), SERVICE_NAME, new FollowUserParam(userId), listener, errorListener, NullResult.getTypeToken());
    }

    /**
     * Every follow request shares this tag, independent of the user id.
     */
    @Override
    public String getTag() {
        return SERVICE_NAME;
    }
}
