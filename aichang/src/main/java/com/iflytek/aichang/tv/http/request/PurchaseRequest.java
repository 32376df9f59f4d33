/*
 * Calls the tvSubscribe service on the common URL with only the base parameter set, so no product
 * or user field is added here; the reply is typed as NullResult.
 */
package com.iflytek.aichang.tv.http.request;

import com.android.volley.Response;
import com.iflytek.aichang.tv.http.JsonRequest;
import com.iflytek.aichang.tv.http.UrlConfig;
import com.iflytek.aichang.tv.http.entity.request.ReqBaseParam;
import com.iflytek.aichang.tv.http.entity.response.NullResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;

/**
 * <p>
 * <b>Summary:</b><br>
 * 订购的请求
 * </p>
 */
public class PurchaseRequest extends JsonRequest<NullResult> {
    
	static final String SERVICE_NAME = "tvSubscribe";

    public PurchaseRequest(Response.Listener<ResponseEntity<NullResult>> listener, Response.ErrorListener errorListener) {
        super(UrlConfig.getCommonUrl(), SERVICE_NAME, new ReqBaseParam(), listener, errorListener,
                NullResult.getTypeToken());
    }

    /**
     * Every purchase request shares this one tag.
     */
    @Override
    public String getTag() {
        return SERVICE_NAME;
    }
}
