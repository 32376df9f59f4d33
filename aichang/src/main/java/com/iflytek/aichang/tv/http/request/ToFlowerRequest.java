/*
 * Calls the tvFlower service on the common URL with a song ID, a submit ID and a payment amount
 * given as a string, all packed in a ToFlowerParam; the reply is typed as NullResult.
 */
package com.iflytek.aichang.tv.http.request;

import com.android.volley.Response;
import com.iflytek.aichang.tv.http.JsonRequest;
import com.iflytek.aichang.tv.http.UrlConfig;
import com.iflytek.aichang.tv.http.entity.request.ToFlowerParam;
import com.iflytek.aichang.tv.http.entity.response.NullResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;

/**
 * <p>
 * <b>Summary:</b><br>
 * 打赏的请求
 * </p>
 */
public class ToFlowerRequest extends JsonRequest<NullResult> {

    static final String SERVICE_NAME = "tvFlower";

    public ToFlowerRequest(String songId, String submitId, String payNum, Response.Listener<ResponseEntity<NullResult>> listener,
                           Response.ErrorListener errorListener) {
        super(UrlConfig.getCommonUrl(), SERVICE_NAME, new ToFlowerParam(songId, submitId, payNum), listener, errorListener,
                NullResult.getTypeToken());
    }

    /**
     * This service is sent with version "3.0" instead of the base value.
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
