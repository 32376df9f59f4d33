/*
 * Loads the details of one cover by its id. The id is wrapped in a CoverGetByIdParam and sent
 * under the service name. The reply is parsed as CoverGetByIdResult.
 */
package com.iflytek.aichang.tv.http.request;

import com.android.volley.Response;
import com.iflytek.aichang.tv.http.JsonRequest;
import com.iflytek.aichang.tv.http.UrlConfig;
import com.iflytek.aichang.tv.http.entity.request.CoverGetByIdParam;
import com.iflytek.aichang.tv.http.entity.response.CoverGetByIdResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;

/**
 * 获取作品的详情
 */
public class GetCoverInfoRequest extends JsonRequest<CoverGetByIdResult> {
	static final String SERVICE_NAME = "tvGetCoverInfoById";

	/**
	 * @param cover
	 *            作品id
	 * @param listener
	 * @param errorListener
	 */
	public GetCoverInfoRequest(String cover, Response.Listener<ResponseEntity<CoverGetByIdResult>> listener, Response.ErrorListener errorListener) {
		// Only the cover id is sent; unlike the paged requests nearby, this request has no page
		// window.
		super(UrlConfig.getCommonUrl(), SERVICE_NAME, new CoverGetByIdParam(cover), listener, errorListener,
				CoverGetByIdResult.getTypeToken());
	}

	@Override
	public String getTag() {
		// The tag is the service name, the same for every cover.
		return SERVICE_NAME;
	}
}
