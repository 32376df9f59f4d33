/*
 * Searches songs by one of three match types, one page at a time. The type code and the text to
 * match go into a SongSearchParam with pageNo and pageSize. The reply is parsed as
 * SongSearchResult.
 */
package com.iflytek.aichang.tv.http.request;

import com.android.volley.Response;
import com.iflytek.aichang.tv.http.JsonRequest;
import com.iflytek.aichang.tv.http.UrlConfig;
import com.iflytek.aichang.tv.http.entity.request.SongSearchParam;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;
import com.iflytek.aichang.tv.http.entity.response.SongSearchResult;

/**
 * 歌曲列表
 */
public class GetSongListRequest extends JsonRequest<SongSearchResult> {
	static final String SERVICE_NAME = "tvGetSongsByMuliType";

	/**
	 * Codes for the type argument, matched by sign: for example, type "1" with sign "A" uses the
	 * first letter of song names.
	 */
	public static final String SIGN_TYPE_SONG_FIRSTCHAR = "1";// 歌名首字母
	public static final String SIGN_TYPE_SONG_TEXT = "2";// 歌名中的文字
	public static final String SIGN_TYPE_SINGER = "3";// 歌手

	/**
	 * @param type
	 *            1:歌名首字母 2：歌名中的文字 3：歌手
	 * @param sign
	 *            对应的内容 字母等
	 * @param pageNo
	 * @param pageSize
	 * @param listener
	 * @param errorListener
	 */
	public GetSongListRequest(String type, String sign, int pageNo, int pageSize,
			Response.Listener<ResponseEntity<SongSearchResult>> listener, Response.ErrorListener errorListener) {
		// type and sign travel as a pair, so sign must suit the chosen type, such as a letter for
		// SIGN_TYPE_SONG_FIRSTCHAR.
		super(UrlConfig.getCommonUrl(), SERVICE_NAME, new SongSearchParam(type, sign, pageNo, pageSize), listener, errorListener,
				SongSearchResult.getTypeToken());
	}

	@Override
	public String getTag() {
		// All search types share this one tag.
		return SERVICE_NAME;
	}
}
