/*
 * Loads a user's standing in one activity. The activity id goes into an ActUuidParam, and the
 * reply is parsed into the model class ActUserInfo instead of a response-package result type.
 */
package com.iflytek.aichang.tv.http.request;

import com.android.volley.Response;
import com.iflytek.aichang.tv.http.JsonRequest;
import com.iflytek.aichang.tv.http.UrlConfig;
import com.iflytek.aichang.tv.http.entity.request.ActUuidParam;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;
import com.iflytek.aichang.tv.model.ActUserInfo;

public class GetActivityUserInfoRequest extends JsonRequest<ActUserInfo> {

    static final String SERVICE_NAME = "tvGetActivityUserInfo";

    public GetActivityUserInfoRequest(String actUuid, Response.Listener<ResponseEntity<ActUserInfo>> listener, Response.ErrorListener errorListener) {
        // The type token comes from ActUserInfo itself, so that class must keep supplying it for
        // parsing to work.
        super(UrlConfig.getCommonUrl(), SERVICE_NAME, new ActUuidParam(actUuid), listener, errorListener, ActUserInfo.getTypeToken());
    }

    @Override
    public String getTag() {
        // The tag is the service name.
        return SERVICE_NAME;
    }
}
