/*
 * Requests one activity's details by its id. The id is wrapped in an ActUuidParam and sent with
 * the common URL and the service name. The reply is parsed through the GetActivityInfoResult type
 * token.
 */
package com.iflytek.aichang.tv.http.request;

import com.android.volley.Response;
import com.iflytek.aichang.tv.http.JsonRequest;
import com.iflytek.aichang.tv.http.UrlConfig;
import com.iflytek.aichang.tv.http.entity.request.ActUuidParam;
import com.iflytek.aichang.tv.http.entity.response.GetActivityInfoResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;

public class GetActivityInfoByIdRequest extends JsonRequest<GetActivityInfoResult> {

    static final String SERVICE_NAME = "tvGetActivityInfoById";

    public GetActivityInfoByIdRequest(String actUuid, Response.Listener<ResponseEntity<GetActivityInfoResult>> listener, Response.ErrorListener errorListener) {
        // ActUuidParam is also used by GetActivityUserInfoRequest, so a change to it affects both
        // services.
        super(UrlConfig.getCommonUrl(), SERVICE_NAME, new ActUuidParam(actUuid), listener, errorListener, GetActivityInfoResult.getTypeToken());
    }

    @Override
    protected String getVersion() {
        // Fixes the version this service reports to JsonRequest at "3.0", whatever the superclass
        // returns by default.
        return "3.0";
    }

    @Override
    public String getTag() {
        // The tag is the service name, shared by every instance.
        return SERVICE_NAME;
    }
}
