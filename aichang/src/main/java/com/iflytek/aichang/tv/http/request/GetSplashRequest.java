/*
 * Asks the tvSplashPic service on the common URL for the start-up picture data, sending only the
 * base parameter set (ReqBaseParam) with nothing added, and types the reply as GetSplashResult.
 */
package com.iflytek.aichang.tv.http.request;

import com.android.volley.Response;
import com.iflytek.aichang.tv.http.JsonRequest;
import com.iflytek.aichang.tv.http.UrlConfig;
import com.iflytek.aichang.tv.http.entity.request.ReqBaseParam;
import com.iflytek.aichang.tv.http.entity.response.GetSplashResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;

/**
 * <p>
 * <b>Summary:</b><br>
 * 获取启动图片的请求
 * </p>
 */
public class GetSplashRequest extends JsonRequest<GetSplashResult> {
    static final String SERVICE_NAME = "tvSplashPic";

    public GetSplashRequest(Response.Listener<ResponseEntity<GetSplashResult>> listener, Response.ErrorListener errorListener) {
        super(UrlConfig.getCommonUrl(), SERVICE_NAME, new ReqBaseParam(), listener, errorListener,
                GetSplashResult.getTypeToken());
    }

    /**
     * The service name doubles as the tag, so every splash request shares the same one.
     */
    @Override
    public String getTag() {
        return SERVICE_NAME;
    }
}
