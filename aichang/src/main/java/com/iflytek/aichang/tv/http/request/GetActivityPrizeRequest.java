/*
 * Asks for activity prize data with no arguments of its own. A bare ReqBaseParam is the body, sent
 * to the common URL under the service name. The reply is parsed through the GetActivityPrizeResult
 * type token.
 */
package com.iflytek.aichang.tv.http.request;

import com.android.volley.Response;
import com.iflytek.aichang.tv.http.JsonRequest;
import com.iflytek.aichang.tv.http.UrlConfig;
import com.iflytek.aichang.tv.http.entity.request.ReqBaseParam;
import com.iflytek.aichang.tv.http.entity.response.GetActivityPrizeResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;

public class GetActivityPrizeRequest extends JsonRequest<GetActivityPrizeResult> {

    static final String SERVICE_NAME = "tvGetActivityPrize";

    public GetActivityPrizeRequest(Response.Listener<ResponseEntity<GetActivityPrizeResult>> listener, Response.ErrorListener errorListener) {
        // The only inputs are the two listeners; nothing identifies a user or activity in the
        // parameters built here.
        super(UrlConfig.getCommonUrl(), SERVICE_NAME, new ReqBaseParam(), listener, errorListener, GetActivityPrizeResult.getTypeToken());
    }

    @Override
    public String getTag() {
        // The service name doubles as the request tag.
        return SERVICE_NAME;
    }
}
