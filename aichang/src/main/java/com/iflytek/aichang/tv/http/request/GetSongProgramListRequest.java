/*
 * Fetches one page of the songs under a category column. The column number and page window go into
 * a SongProgramParam, the parameter type GetColumnProgramListRequest also uses. The reply is
 * parsed as SongProgramResult.
 */
package com.iflytek.aichang.tv.http.request;

import com.android.volley.Response;
import com.iflytek.aichang.tv.http.JsonRequest;
import com.iflytek.aichang.tv.http.UrlConfig;
import com.iflytek.aichang.tv.http.entity.request.SongProgramParam;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;
import com.iflytek.aichang.tv.http.entity.response.SongProgramResult;

/**
 * 获取树形结构歌曲列表,节目单歌曲列表,主要是分类歌曲列表.
 */
public class GetSongProgramListRequest extends JsonRequest<SongProgramResult> {
	public static final String SERVICE_NAME = "tvGetSongsByClm";

	public GetSongProgramListRequest(String clmNo, int pageNo, int pageSize,
			Response.Listener<ResponseEntity<SongProgramResult>> listener, Response.ErrorListener errorListener) {
		// clmNo fills the slot that GetColumnProgramListRequest fills with a programme number.
		super(UrlConfig.getCommonUrl(), SERVICE_NAME, new SongProgramParam(clmNo, pageNo, pageSize), listener, errorListener,
				SongProgramResult.getTypeToken());
	}

	@Override
	public String getTag() {
		// The tag is the service name.
		return SERVICE_NAME;
	}

}
