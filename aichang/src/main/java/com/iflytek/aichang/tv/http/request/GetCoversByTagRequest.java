/*
 * Fetches one page of covers that match a tag and tag value, at version "3.0". The four values go
 * into a CoverGetByTagParam. The reply uses CoverGetAllResult, the same result type as
 * GetCoversRequest and the activity cover requests.
 */
package com.iflytek.aichang.tv.http.request;

import com.android.volley.Response;
import com.iflytek.aichang.tv.http.JsonRequest;
import com.iflytek.aichang.tv.http.UrlConfig;
import com.iflytek.aichang.tv.http.entity.request.CoverGetByTagParam;
import com.iflytek.aichang.tv.http.entity.response.CoverGetAllResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;

/**
 * 歌曲列表 作品请求
 */
public class GetCoversByTagRequest extends JsonRequest<CoverGetAllResult> {
	static final String SERVICE_NAME = "tvGetCoversByTag";

	/**
	 * @param tag
	 *            作品唯一类型
	 * @param tagvalue
	 *            作品唯一类型值
	 * @param pageNo
	 * @param pageSize
	 * @param listener
	 * @param errorListener
	 */
	public GetCoversByTagRequest(String tag, String tagvalue, int pageNo, int pageSize, Response.Listener<ResponseEntity<CoverGetAllResult>> listener,
			Response.ErrorListener errorListener) {
		// tag and tagvalue are forwarded as a pair; the parameter object gets both, in the same
		// order as the constructor.
		super(UrlConfig.getCommonUrl(), SERVICE_NAME, new CoverGetByTagParam(tag, tagvalue, pageNo, pageSize), listener, errorListener,
				CoverGetAllResult.getTypeToken());
	}

	@Override
	protected String getVersion() {
		// Version "3.0" is reported for this service.
		return "3.0";
	}

	@Override
	public String getTag() {
		// This getTag returns the service name; it is the request tag, unrelated to the
		// constructor's tag argument.
		return SERVICE_NAME;
	}
}
