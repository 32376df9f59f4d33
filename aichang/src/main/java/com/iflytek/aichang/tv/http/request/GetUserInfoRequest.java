/*
 * Asks the tvGetUserInfoById service on the common URL for a user's profile, sending the uid and
 * nickname together in a RequestUserInfoParam, and types the reply as GetUserInfoResult.
 */
package com.iflytek.aichang.tv.http.request;

import com.android.volley.Response;
import com.iflytek.aichang.tv.http.JsonRequest;
import com.iflytek.aichang.tv.http.UrlConfig;
import com.iflytek.aichang.tv.http.entity.request.RequestUserInfoParam;
import com.iflytek.aichang.tv.http.entity.response.GetUserInfoResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;

/**
 * <p>
 * <b>Summary:</b><br>
 * 获取用户信息的请求
 * </p>
 */
public class GetUserInfoRequest extends JsonRequest<GetUserInfoResult> {
    static final String SERVICE_NAME = "tvGetUserInfoById";

    public GetUserInfoRequest(String uid, String nickName, Response.Listener<ResponseEntity<GetUserInfoResult>> listener, Response
            .ErrorListener errorListener) {
        super(UrlConfig.getCommonUrl(), SERVICE_NAME, new RequestUserInfoParam(uid, nickName),listener ,errorListener,
                GetUserInfoResult.getTypeToken());
    }

    /**
     * Overrides the version with "3.0" for this service; requests here that do not override
     * getVersion keep whatever the base class returns.
     */
    @Override
    protected String getVersion() {
        return "3.0";
    }

    @Override
    public String getTag() {
        return SERVICE_NAME;
    }
}
