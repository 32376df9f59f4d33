/*
 * Checks the relation between two users, from and to, at version "3.0". Both ids go into a
 * CheckRelationParam, and the reply is parsed as CheckRelationResult. The only method this class
 * overrides is getVersion.
 */
package com.iflytek.aichang.tv.http.request;

import com.android.volley.Response;
import com.iflytek.aichang.tv.http.JsonRequest;
import com.iflytek.aichang.tv.http.UrlConfig;
import com.iflytek.aichang.tv.http.entity.request.CheckRelationParam;
import com.iflytek.aichang.tv.http.entity.response.CheckRelationResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;

/**
 * 检测用户关系
 */
public class GetRelationRequest extends JsonRequest<CheckRelationResult> {
	static final String SERVICE_NAME = "tvCheckRelation";

	/**
	 * @param from 用户id
	 * @param to 目标用户id
	 * @param listener
	 * @param errorListener
	 */
	public GetRelationRequest(String from, String to, Response.Listener<ResponseEntity<CheckRelationResult>> listener, Response.ErrorListener errorListener) {
		// The order of from and to is kept, so swapping the arguments asks about the reverse
		// relation.
		super(UrlConfig.getCommonUrl(), SERVICE_NAME, new CheckRelationParam(from, to), listener, errorListener,
				CheckRelationResult.getTypeToken());
	}

    @Override
    protected String getVersion(){
        // Version "3.0" is what this service reports.
        return "3.0";
    }
}
