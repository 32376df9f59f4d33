/*
 * Requests configuration from tvGetConfig at a host the caller chooses. It sends an empty
 * ConfigParam and parses a ConfigInfoResult for the listener.
 */
package com.iflytek.aichang.tv.http.request;

import com.android.volley.Response;
import com.iflytek.aichang.tv.http.JsonRequest;
import com.iflytek.aichang.tv.http.UrlConfig;
import com.iflytek.aichang.tv.http.entity.request.ConfigParam;
import com.iflytek.aichang.tv.http.entity.response.ConfigInfoResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;

public class ConfigRequest extends JsonRequest<ConfigInfoResult> {
    /**
     * Sent as the service name and reused as the tag.
     */
    static final String SERVICE_NAME = "tvGetConfig";

    /**
     * Unlike the other requests, the URL is built from the caller's host argument rather than the
     * no-argument getCommonUrl().
     */
    public ConfigRequest(String host, Response.Listener<ResponseEntity<ConfigInfoResult>> listener, Response.ErrorListener errorListener) {
        super(UrlConfig.getCommonUrl(host), SERVICE_NAME, new ConfigParam(), listener, errorListener, ConfigInfoResult.getTypeToken());
    }

    /**
     * Config requests share one tag whichever host they target.
     */
    @Override
    public String getTag() {
        return SERVICE_NAME;
    }
}
