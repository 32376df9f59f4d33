/*
 * Requests recommended songs based on a list of song ids, one page at a time. The list and the
 * page window go into a SongRecommendParam. The reply is parsed as SongSearchResult, the same type
 * GetSongListRequest uses.
 */
package com.iflytek.aichang.tv.http.request;

import com.android.volley.Response;
import com.iflytek.aichang.tv.http.JsonRequest;
import com.iflytek.aichang.tv.http.UrlConfig;
import com.iflytek.aichang.tv.http.entity.request.SongRecommendParam;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;
import com.iflytek.aichang.tv.http.entity.response.SongSearchResult;

import java.util.List;

/**
 * 获取推荐歌曲
 */
public class GetRecommendSongsRequest extends JsonRequest<SongSearchResult> {
	static final String SERVICE_NAME = "tvGetRecommendSongs";

	/**
	 * 获取推荐歌曲
	 * @param songIds 歌曲的id列表
	 * @param pageNo 页码
	 * @param pageSize 页尺寸
	 * @param listener
	 * @param errorListener
	 */
	public GetRecommendSongsRequest(List<String> songIds, int pageNo, int pageSize, Response.Listener<ResponseEntity<SongSearchResult>> listener,
			Response.ErrorListener errorListener) {
		// songIds goes into the parameter object as given; this class neither checks nor copies
		// it.
		super(UrlConfig.getCommonUrl(), SERVICE_NAME, new SongRecommendParam(songIds, pageNo, pageSize), listener, errorListener,
				SongSearchResult.getTypeToken());
	}

	@Override
	public String getTag() {
		// The tag is the service name, whatever song ids are passed.
		return SERVICE_NAME;
	}
}
