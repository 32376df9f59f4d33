/*
 * Fetches channel activity data from tvChannelActivity on the common URL at version 3.0, sending
 * an empty parameter object. The parsed ChannelActivityResult reaches the listener, and failures
 * reach the error listener.
 */
package com.iflytek.aichang.tv.http.request;

import com.android.volley.Response;
import com.iflytek.aichang.tv.http.JsonRequest;
import com.iflytek.aichang.tv.http.UrlConfig;
import com.iflytek.aichang.tv.http.entity.request.ChannelActivityParam;
import com.iflytek.aichang.tv.http.entity.response.ChannelActivityResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;

public class ChannelActivityRequest extends JsonRequest<ChannelActivityResult> {
    /**
     * The name is sent to the server and reused by getTag.
     */
    static final String SERVICE_NAME = "tvChannelActivity";

    /**
     * Takes no inputs; a fresh no-argument parameter object is built for each request.
     */
    public ChannelActivityRequest(Response.Listener<ResponseEntity<ChannelActivityResult>> listener, Response.ErrorListener errorListener) {
        super(UrlConfig.getCommonUrl(), SERVICE_NAME, new ChannelActivityParam(), listener, errorListener, ChannelActivityResult.getTypeToken());
    }

    /**
     * Pinned to "3.0" like ChannelActivityProcRequest and ChannelActivityResultRequest.
     */
    @Override
    protected String getVersion() {
        return "3.0";
    }

    /**
     * Every request of this type shares this tag.
     */
    @Override
    public String getTag() {
        return SERVICE_NAME;
    }
}
