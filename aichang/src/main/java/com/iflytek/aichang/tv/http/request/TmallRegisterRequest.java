/*
 * Registers a user by Taobao ID and user name through the tvTUserRegister service on the common
 * URL, sending both in a TmallRegisterParam; the reply is typed as GetUserInfoResult, the type the
 * login requests also use.
 */
package com.iflytek.aichang.tv.http.request;

import com.android.volley.Response;
import com.iflytek.aichang.tv.http.JsonRequest;
import com.iflytek.aichang.tv.http.UrlConfig;
import com.iflytek.aichang.tv.http.entity.request.TmallRegisterParam;
import com.iflytek.aichang.tv.http.entity.response.GetUserInfoResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;

/**
 * <p>
 * <b>Summary:</b><br>
 * 淘宝注册的请求
 * </p>
 */
public class TmallRegisterRequest extends JsonRequest<GetUserInfoResult> {
    
	static final String SERVICE_NAME = "tvTUserRegister"; 

    public TmallRegisterRequest(String taobaoId, String userName, Response.Listener<ResponseEntity<GetUserInfoResult>> listener,
			Response.ErrorListener errorListener) {
        super(UrlConfig.getCommonUrl(), SERVICE_NAME, new TmallRegisterParam(taobaoId, userName), listener,
                errorListener,
                GetUserInfoResult.getTypeToken());
	}

	/**
	 * The tag is this service's name, which no other request class in this package uses.
	 */
	@Override
    public String getTag() {
        return SERVICE_NAME;
    }
}
