/*
 * Asks tvChannelActivityProc, on the common URL at version 3.0, to process a channel activity by
 * id with a close flag. The resulting ChannelActivityProcResult goes to the listener, and errors
 * go to the error listener.
 */
package com.iflytek.aichang.tv.http.request;

import com.android.volley.Response;
import com.iflytek.aichang.tv.http.JsonRequest;
import com.iflytek.aichang.tv.http.UrlConfig;
import com.iflytek.aichang.tv.http.entity.request.ChannelActivityProcParam;
import com.iflytek.aichang.tv.http.entity.response.ChannelActivityProcResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;

public class ChannelActivityProcRequest extends JsonRequest<ChannelActivityProcResult> {
    /**
     * Reused as the tag, so it names both the remote service and the local request group.
     */
    static final String SERVICE_NAME = "tvChannelActivityProc";

    /**
     * close is passed as a string, not a boolean; activityid comes first in the parameter object.
     */
    public ChannelActivityProcRequest(String activityid, String close, Response.Listener<ResponseEntity<ChannelActivityProcResult>> listener, Response.ErrorListener errorListener) {
        super(UrlConfig.getCommonUrl(), SERVICE_NAME, new ChannelActivityProcParam(activityid, close), listener, errorListener, ChannelActivityProcResult.getTypeToken());
    }

    /**
     * Version "3.0" overrides the base class's value, as in the other channel-activity requests.
     */
    @Override
    protected String getVersion() {
        return "3.0";
    }

    /**
     * Returns the service name as the tag for this request type.
     */
    @Override
    public String getTag() {
        return SERVICE_NAME;
    }
}
