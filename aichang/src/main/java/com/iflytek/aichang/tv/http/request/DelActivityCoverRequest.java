/*
 * Asks tvDelActivityCover on the common URL to delete one activity cover by id. The body is a
 * NullResult, so the listener gets no data back, only the call's completion.
 */
package com.iflytek.aichang.tv.http.request;

import com.android.volley.Response;
import com.iflytek.aichang.tv.http.JsonRequest;
import com.iflytek.aichang.tv.http.UrlConfig;
import com.iflytek.aichang.tv.http.entity.request.DelActivityCoverParam;
import com.iflytek.aichang.tv.http.entity.response.NullResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;

public class DelActivityCoverRequest extends JsonRequest<NullResult> {
    /**
     * The service name, also returned by getTag.
     */
    static final String SERVICE_NAME = "tvDelActivityCover";

    /**
     * Takes a single cover id, unlike DeleteCoversRequest, which sends a list to a different
     * service.
     */
    public DelActivityCoverRequest(String coverid, Response.Listener<ResponseEntity<NullResult>> listener, Response.ErrorListener errorListener) {
        super(UrlConfig.getCommonUrl(), SERVICE_NAME, new DelActivityCoverParam(coverid), listener, errorListener, NullResult.getTypeToken());
    }

    /**
     * Every single-cover deletion shares this tag.
     */
    @Override
    public String getTag() {
        return SERVICE_NAME;
    }
}
