/*
 * Fetches the server's time from the systemTime service on the common URL, sending only the base
 * parameter set, and types the reply as SystemTimeResult.
 */
package com.iflytek.aichang.tv.http.request;

import com.android.volley.Response;
import com.iflytek.aichang.tv.http.JsonRequest;
import com.iflytek.aichang.tv.http.UrlConfig;
import com.iflytek.aichang.tv.http.entity.request.ReqBaseParam;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;
import com.iflytek.aichang.tv.http.entity.response.SystemTimeResult;

/**
 * <p>
 * <b>Summary:</b><br>
 * 服务器系统时间获取的请求
 * </p>
 */
public class SystemTimeRequest extends JsonRequest<SystemTimeResult> {
    
	static final String SERVICE_NAME = "systemTime"; 

    public SystemTimeRequest(Response.Listener<ResponseEntity<SystemTimeResult>> listener,
			Response.ErrorListener errorListener) {
        super(UrlConfig.getCommonUrl(), SERVICE_NAME, new ReqBaseParam(), listener,errorListener,
                SystemTimeResult.getTypeToken());
	}

	/**
	 * The service name is the tag, shared by every instance.
	 */
	@Override
	public String getTag() {
		return SERVICE_NAME;
	}
}
