/*
 * Pages through the photos attached to a cover. The cover id and page window go into a
 * PhotoGetParam, and the reply is parsed as PhotoGetResult.
 */
package com.iflytek.aichang.tv.http.request;

import com.android.volley.Response;
import com.iflytek.aichang.tv.http.JsonRequest;
import com.iflytek.aichang.tv.http.UrlConfig;
import com.iflytek.aichang.tv.http.entity.request.PhotoGetParam;
import com.iflytek.aichang.tv.http.entity.response.PhotoGetResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;

/**
 * 获取作品下的图片请求
 */
public class GetCoverPhotosRequest extends JsonRequest<PhotoGetResult> {
	static final String SERVICE_NAME = "tvGetPhotosByCoverId";

	/**
	 * @param cover
	 *            作品id
	 * @param listener
	 * @param errorListener
	 */
	public GetCoverPhotosRequest(String cover, int pageNo, int pageSize, Response.Listener<ResponseEntity<PhotoGetResult>> listener,
			Response.ErrorListener errorListener) {
		// pageNo and pageSize are used here although the Javadoc above lists only the cover id and
		// the listeners.
		super(UrlConfig.getCommonUrl(), SERVICE_NAME, new PhotoGetParam(cover, pageNo, pageSize), listener, errorListener,
				PhotoGetResult.getTypeToken());
	}

	@Override
	public String getTag() {
		// The tag is the service name, shared by all covers and pages.
		return SERVICE_NAME;
	}
}
