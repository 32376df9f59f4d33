/*
 * Fetches one page of a numbered programme column with version "3.0". It reuses SongProgramParam,
 * the same parameter type as GetSongProgramListRequest, but sends it under a different service
 * name and parses the reply as ColumnProgramResult.
 */
package com.iflytek.aichang.tv.http.request;

import com.android.volley.Response;
import com.iflytek.aichang.tv.http.JsonRequest;
import com.iflytek.aichang.tv.http.UrlConfig;
import com.iflytek.aichang.tv.http.entity.request.SongProgramParam;
import com.iflytek.aichang.tv.http.entity.response.ColumnProgramResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;

/**
 * 歌曲列表请求
 */
public class GetColumnProgramListRequest extends JsonRequest<ColumnProgramResult> {
	public static final String SERVICE_NAME = "tvGetColumnByNo";
	/**
	 * These codes are for the programNo argument; for example, PROGRAME_NO asks for programme "1".
	 */
	public static final String PROGRAMNO_TYPE_ALL = "0";// 查看全部节目单

	public static final String PROGRAME_NO = "1";// 查看1号节目单

	@Override
	protected String getVersion() {
		return "3.0";
	}

	public GetColumnProgramListRequest(String programNo, int pageNo, int pageSize, Response.Listener<ResponseEntity<ColumnProgramResult>> listener,
			Response.ErrorListener errorListener) {
		// programNo fills the same SongProgramParam slot that GetSongProgramListRequest fills with
		// a column number.
		super(UrlConfig.getCommonUrl(), SERVICE_NAME, new SongProgramParam(programNo, pageNo, pageSize), listener, errorListener,
				ColumnProgramResult.getTypeToken());
	}

	@Override
	public String getTag() {

		// The tag is the service name.
		return SERVICE_NAME;
	}
}
