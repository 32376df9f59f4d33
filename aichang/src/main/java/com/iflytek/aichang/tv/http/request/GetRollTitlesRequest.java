/*
 * Fetches rolling subtitles for a song or cover. The song id and cover id go into a
 * RollTitlesParam, and the reply is parsed as GetRollTitleResult.
 */
package com.iflytek.aichang.tv.http.request;

import com.android.volley.Response;
import com.iflytek.aichang.tv.http.JsonRequest;
import com.iflytek.aichang.tv.http.UrlConfig;
import com.iflytek.aichang.tv.http.entity.request.RollTitlesParam;
import com.iflytek.aichang.tv.http.entity.response.GetRollTitleResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;

/**
 * 滚动歌词
 */
public class GetRollTitlesRequest extends JsonRequest<GetRollTitleResult> {
	static final String SERVICE_NAME = "tvGetRollSubtitles";

	public GetRollTitlesRequest(String songId, String coverId, Response.Listener<ResponseEntity<GetRollTitleResult>> listener, Response.ErrorListener errorListener) {
		// Both ids are forwarded as given; neither is checked here.
		super(UrlConfig.getCommonUrl(), SERVICE_NAME, new RollTitlesParam(songId, coverId), listener, errorListener,
				GetRollTitleResult.getTypeToken());
	}

	@Override
	public String getTag() {
		// The tag is the service name.
		return SERVICE_NAME;
	}
}
