/*
 * Sends a list of photo entries to tvCheckPhoto on the common URL and delivers the parsed
 * CheckPhotoResult to the listener. There is no version override here, so the base class's version
 * applies.
 */
package com.iflytek.aichang.tv.http.request;

import com.android.volley.Response;
import com.iflytek.aichang.tv.http.JsonRequest;
import com.iflytek.aichang.tv.http.UrlConfig;
import com.iflytek.aichang.tv.http.entity.request.CheckPhotoParam;
import com.iflytek.aichang.tv.http.entity.response.CheckPhotoResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;
import com.iflytek.aichang.tv.model.PhotoInfoEntity;

import java.util.List;

public class CheckPhotoRequest extends JsonRequest<CheckPhotoResult> {
	/**
	 * The service name, also used as the tag.
	 */
	static final String SERVICE_NAME = "tvCheckPhoto";

	/**
	 * The list goes into CheckPhotoParam as given; null or empty lists are not checked here.
	 */
	public CheckPhotoRequest(List<PhotoInfoEntity> data, Response.Listener<ResponseEntity<CheckPhotoResult>> listener, Response.ErrorListener errorListener) {
		super(UrlConfig.getCommonUrl(), SERVICE_NAME, new CheckPhotoParam(data), listener, errorListener, CheckPhotoResult.getTypeToken());
	}

	/**
	 * Tagging by service name puts all pending photo checks under one name.
	 */
	@Override
	public String getTag() {
		return SERVICE_NAME;
	}
}
