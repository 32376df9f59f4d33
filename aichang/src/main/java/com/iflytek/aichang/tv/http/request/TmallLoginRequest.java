/*
 * Logs in by Taobao ID through the tvTLogin service on the common URL, sending the ID in a
 * TmallLoginParam; the reply is typed as GetUserInfoResult, the same as for the phone-code login
 * and registration requests.
 */
package com.iflytek.aichang.tv.http.request;

import com.android.volley.Response;
import com.iflytek.aichang.tv.http.JsonRequest;
import com.iflytek.aichang.tv.http.UrlConfig;
import com.iflytek.aichang.tv.http.entity.request.TmallLoginParam;
import com.iflytek.aichang.tv.http.entity.response.GetUserInfoResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;

/**
 * <p>
 * <b>Summary:</b><br>
 * 淘宝登录的请求
 * </p>
 */
public class TmallLoginRequest extends JsonRequest<GetUserInfoResult> {
    
	static final String SERVICE_NAME = "tvTLogin"; 

    public TmallLoginRequest(String taobaoId,  Response.Listener<ResponseEntity<GetUserInfoResult>> listener,
			Response.ErrorListener errorListener) {
        super(UrlConfig.getCommonUrl(), SERVICE_NAME, new TmallLoginParam(taobaoId), listener,
                errorListener,
                GetUserInfoResult.getTypeToken());
	}

	/**
	 * One fixed tag serves every instance, whatever ID it carries.
	 */
	@Override
    public String getTag() {
        return SERVICE_NAME;
    }
}
