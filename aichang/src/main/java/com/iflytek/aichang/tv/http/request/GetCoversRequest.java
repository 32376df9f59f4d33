/*
 * Pages through a user's covers in a chosen sort order, at version "3.0". The constructor
 * rearranges its arguments into CoverGetAllParam and parses the reply as CoverGetAllResult.
 */
package com.iflytek.aichang.tv.http.request;

import com.android.volley.Response;
import com.iflytek.aichang.tv.http.JsonRequest;
import com.iflytek.aichang.tv.http.UrlConfig;
import com.iflytek.aichang.tv.http.entity.request.CoverGetAllParam;
import com.iflytek.aichang.tv.http.entity.response.CoverGetAllResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;

/**
 * 歌曲列表 作品请求
 */
public class GetCoversRequest extends JsonRequest<CoverGetAllResult> {
	public static final String SERVICE_NAME = "tvGetFamilyCovers";
	/**
	 * String codes a caller can pass as sort.
	 */
	public static final String SORT_BY_COUNT = "1";
	public static final String SORT_BY_TIME = "2";

	/**
	 * @param uid 用户ID
	 * @param pageNo
	 *            页码
	 * @param pageSize
	 *            页尺寸
	 * @param sort
	 * @param listener
	 * @param errorListener
	 */
	public GetCoversRequest(String uid, int pageNo, int pageSize, String sort, Response.Listener<ResponseEntity<CoverGetAllResult>> listener,
			Response.ErrorListener errorListener) {
		// CoverGetAllParam takes sort first and uid last, the reverse of this constructor. For
		// example, (uid, 1, 20, SORT_BY_TIME) becomes (SORT_BY_TIME, 1, 20, uid).
		super(UrlConfig.getCommonUrl(), SERVICE_NAME, new CoverGetAllParam(sort, pageNo, pageSize, uid), listener, errorListener,
				CoverGetAllResult.getTypeToken());
	}

	@Override
	public String getVersion() {
		// Declared public rather than protected, so code outside the request hierarchy can read
		// the "3.0" version.
		return "3.0";
	}

	@Override
	public String getTag() {
		// The tag is the service name.
		return SERVICE_NAME;
	}
}
