/*
 * Fetches one page of covers linked to a user, using the same parameter and result types as
 * GetActivityCoversRequest. Only the service name and the missing activity id differ.
 */
package com.iflytek.aichang.tv.http.request;

import com.android.volley.Response;
import com.iflytek.aichang.tv.http.JsonRequest;
import com.iflytek.aichang.tv.http.UrlConfig;
import com.iflytek.aichang.tv.http.entity.request.GetActivityCoversParam;
import com.iflytek.aichang.tv.http.entity.response.CoverGetAllResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;

/**
 * 分页获取获奖作品
 */
public class GetActivityUserCoversRequest extends JsonRequest<CoverGetAllResult> {

    final static public String SERVICE_NAME = "tvGetActivityUserCovers";


    public GetActivityUserCoversRequest(String uid, int pageNo, int pageSize, Response.Listener<ResponseEntity<CoverGetAllResult>> listener, Response.ErrorListener errorListener) {
        // The activity id slot is filled with null, so only uid, pageNo and pageSize describe this
        // request.
        super(UrlConfig.getCommonUrl(), SERVICE_NAME, new GetActivityCoversParam(null, pageNo, pageSize, uid), listener, errorListener, CoverGetAllResult.getTypeToken());
    }

    @Override
    public String getTag() {
        // The tag is the service name.
        return SERVICE_NAME;
    }
}
