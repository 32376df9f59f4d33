/*
 * Fetches found tags from tvGetFoundTags on the common URL and parses them into a
 * GetFindTagsResult for the listener.
 */
package com.iflytek.aichang.tv.http.request;

import com.android.volley.Response;
import com.iflytek.aichang.tv.http.JsonRequest;
import com.iflytek.aichang.tv.http.UrlConfig;
import com.iflytek.aichang.tv.http.entity.request.ConfigParam;
import com.iflytek.aichang.tv.http.entity.response.GetFindTagsResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;

public class FindTagRequest extends JsonRequest<GetFindTagsResult> {
	/**
	 * Sent as the service name and reused as the tag.
	 */
	static final String SERVICE_NAME = "tvGetFoundTags";

	public FindTagRequest(Response.Listener<ResponseEntity<GetFindTagsResult>> listener, Response.ErrorListener errorListener) {
		// Reuses ConfigParam, the same parameter type ConfigRequest sends, but with the
		// no-argument common URL.
		super(UrlConfig.getCommonUrl(), SERVICE_NAME, new ConfigParam(), listener, errorListener, GetFindTagsResult.getTypeToken());
	}

	/**
	 * Returns the service name, so all tag fetches share one tag.
	 */
	@Override
    public String getTag() {
        return SERVICE_NAME;
    }
}
