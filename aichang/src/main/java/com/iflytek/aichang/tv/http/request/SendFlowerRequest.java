/*
 * Calls the tvSendFlower service on the common URL with a song ID and a submit ID in a
 * SendFlowerParam, and types the reply as NullResult. It differs from the tvFlower request in that
 * it carries no amount and leaves the version at its base value.
 */
package com.iflytek.aichang.tv.http.request;

import com.android.volley.Response;
import com.iflytek.aichang.tv.http.JsonRequest;
import com.iflytek.aichang.tv.http.UrlConfig;
import com.iflytek.aichang.tv.http.entity.request.SendFlowerParam;
import com.iflytek.aichang.tv.http.entity.response.NullResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;

/**
 * <p>
 * <b>Summary:</b><br>
 * 送花的请求
 * </p>
 */
public class SendFlowerRequest extends JsonRequest<NullResult> {

    static final String SERVICE_NAME = "tvSendFlower";

    public SendFlowerRequest(String songId, String submitId, Response.Listener<ResponseEntity<NullResult>> listener,
                             Response.ErrorListener errorListener) {
        super(UrlConfig.getCommonUrl(), SERVICE_NAME, new SendFlowerParam(songId,submitId), listener,errorListener,
                NullResult.getTypeToken());
    }

    @Override
    public String getTag() {
        return SERVICE_NAME;
    }
}
