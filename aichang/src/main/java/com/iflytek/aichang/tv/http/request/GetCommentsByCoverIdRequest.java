/*
 * Pages through the comments on one cover. The constructor wraps the cover id with pageNo and
 * pageSize in a CoverIdParam. It sends that to the common URL under the service name and parses
 * the reply as CommentsByCoverIdResult.
 */
package com.iflytek.aichang.tv.http.request;

import com.android.volley.Response;
import com.iflytek.aichang.tv.http.JsonRequest;
import com.iflytek.aichang.tv.http.UrlConfig;
import com.iflytek.aichang.tv.http.entity.request.CoverIdParam;
import com.iflytek.aichang.tv.http.entity.response.CommentsByCoverIdResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;

/**
 * 根据coverid获取对应的评论列表 tvGetCommentsByCoverId
 */
public class GetCommentsByCoverIdRequest extends JsonRequest<CommentsByCoverIdResult> {
	static final String SERVICE_NAME = "tvGetCommentsByCoverId";

	/**
	 * @param coverid
	 *            作品id
	 * @param pageNo
	 *            页码
	 * @param pageSize
	 *            页尺寸
	 * @param listener
	 * @param errorListener
	 */
	public GetCommentsByCoverIdRequest(String coverid, int pageNo, int pageSize,
			Response.Listener<ResponseEntity<CommentsByCoverIdResult>> listener, Response.ErrorListener errorListener) {
		// The three values go to CoverIdParam in the constructor's own order, so the caller's page
		// window is what the service sees.
		super(UrlConfig.getCommonUrl(), SERVICE_NAME, new CoverIdParam(coverid, pageNo, pageSize), listener, errorListener,
				CommentsByCoverIdResult.getTypeToken());
	}

	@Override
	public String getTag() {
		// Every page of comments for any cover shares this tag, so tag-based handling cannot tell
		// covers apart.
		return SERVICE_NAME;
	}
}
