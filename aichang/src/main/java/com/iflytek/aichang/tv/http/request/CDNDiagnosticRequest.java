/*
 * Sends a CDN diagnostic report of four strings to tvCDNDiagnosticReport on the common URL. It
 * uses version 3.0 and turns logging on. The expected body is an empty NullResult, so the listener
 * only learns that the call finished.
 */
package com.iflytek.aichang.tv.http.request;

import com.android.volley.Response;
import com.iflytek.aichang.tv.http.JsonRequest;
import com.iflytek.aichang.tv.http.UrlConfig;
import com.iflytek.aichang.tv.http.entity.request.CDNInfo;
import com.iflytek.aichang.tv.http.entity.response.NullResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;

public class CDNDiagnosticRequest extends JsonRequest<NullResult> {
    /**
     * Also serves as the request tag through getTag.
     */
    static final String SERVICE_NAME = "tvCDNDiagnosticReport";

    /**
     * The four strings go to CDNInfo in this exact order; swapping url and localtype would still
     * compile.
     */
    public CDNDiagnosticRequest(String hometype, String url, String localtype, String desc, Response.Listener<ResponseEntity<NullResult>> listener, Response.ErrorListener errorListener) {
        super(UrlConfig.getCommonUrl(), SERVICE_NAME, new CDNInfo(hometype, url, localtype, desc), listener, errorListener, NullResult.getTypeToken());
    }

    /**
     * Replaces the base class's version with "3.0" for this service only.
     */
    @Override
    protected String getVersion() {
        return "3.0";
    }

    /**
     * Returning true turns on the base class's logging flag for every request of this type.
     */
    @Override
    public boolean isLog() {
        return true;
    }

    /**
     * All diagnostic reports share this one tag.
     */
    @Override
    public String getTag() {
        return SERVICE_NAME;
    }
}
