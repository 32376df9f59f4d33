/*
 * Requests the carousel figures. A bare ReqBaseParam is sent to the common URL under the service
 * name. The reply is parsed as CarouselFiguresResult, and the version is fixed at "3.0".
 */
package com.iflytek.aichang.tv.http.request;

import com.android.volley.Response;
import com.iflytek.aichang.tv.http.JsonRequest;
import com.iflytek.aichang.tv.http.UrlConfig;
import com.iflytek.aichang.tv.http.entity.request.ReqBaseParam;
import com.iflytek.aichang.tv.http.entity.response.CarouselFiguresResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;

public class GetCarouselRequest extends JsonRequest<CarouselFiguresResult> {

    static final String SERVICE_NAME = "tvGetCarouselFigures";

    public GetCarouselRequest(Response.Listener<ResponseEntity<CarouselFiguresResult>> listener, Response.ErrorListener errorListener) {
        // There are no caller arguments besides the listeners, so every instance sends the same
        // parameters.
        super(UrlConfig.getCommonUrl(), SERVICE_NAME, new ReqBaseParam(), listener, errorListener, CarouselFiguresResult.getTypeToken());
    }

    @Override
    protected String getVersion() {
        // Version "3.0" is what JsonRequest receives for this service.
        return "3.0";
    }

    @Override
    public String getTag() {
        // Shared tag for all instances.
        return SERVICE_NAME;
    }
}
