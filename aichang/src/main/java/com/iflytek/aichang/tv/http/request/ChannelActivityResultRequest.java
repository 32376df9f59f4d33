/*
 * Reports a vote for a channel activity to tvChannelActivityResult at version 3.0. The response
 * carries no data, so the NullResult given to the listener only signals that the call completed.
 */
package com.iflytek.aichang.tv.http.request;

import com.android.volley.Response;
import com.iflytek.aichang.tv.http.JsonRequest;
import com.iflytek.aichang.tv.http.UrlConfig;
import com.iflytek.aichang.tv.http.entity.request.ChannelActivityResultParam;
import com.iflytek.aichang.tv.http.entity.response.NullResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;

public class ChannelActivityResultRequest extends JsonRequest<NullResult> {
    /**
     * Doubles as the tag returned by getTag.
     */
    static final String SERVICE_NAME = "tvChannelActivityResult";

    /**
     * The order voteInfo, activityid, userid must match ChannelActivityResultParam; all three are
     * strings, so a swap still compiles.
     */
    public ChannelActivityResultRequest(String voteInfo, String activityid, String userid, Response.Listener<ResponseEntity<NullResult>> listener, Response.ErrorListener errorListener) {
        super(UrlConfig.getCommonUrl(), SERVICE_NAME, new ChannelActivityResultParam(voteInfo, activityid, userid), listener, errorListener, NullResult.getTypeToken());
    }

    /**
     * Uses the same "3.0" version as the other two channel-activity requests in this package.
     */
    @Override
    protected String getVersion() {
        return "3.0";
    }

    /**
     * All vote reports share this one tag.
     */
    @Override
    public String getTag() {
        return SERVICE_NAME;
    }
}
