/*
 * Registers for an activity through the tvActivityRegister service on the common URL. It wraps the
 * two nicknames in an ActRegisterParam and expects an ActUserInfo back through the listener, while
 * failures go to the error listener.
 */
package com.iflytek.aichang.tv.http.request;

import com.android.volley.Response;
import com.iflytek.aichang.tv.http.JsonRequest;
import com.iflytek.aichang.tv.http.UrlConfig;
import com.iflytek.aichang.tv.http.entity.request.ActRegisterParam;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;
import com.iflytek.aichang.tv.model.ActUserInfo;

public class ActivityRegisterRequest extends JsonRequest<ActUserInfo> {
    /**
     * Sent as the service name and also returned by getTag, so it must stay equal to the server's
     * service name.
     */
    static final String SERVICE_NAME = "tvActivityRegister";

    /**
     * The lover nick name comes first, then the nick name, matching the ActRegisterParam
     * constructor.
     */
    public ActivityRegisterRequest(String loverNickName, String nickName, Response.Listener<ResponseEntity<ActUserInfo>> listener, Response.ErrorListener errorListener) {
        super(UrlConfig.getCommonUrl(), SERVICE_NAME, new ActRegisterParam(loverNickName, nickName), listener, errorListener, ActUserInfo.getTypeToken());
    }

    /**
     * Uses the service name as the tag, so every pending registration request shares one tag.
     */
    @Override
    public String getTag() {
        return SERVICE_NAME;
    }
}
