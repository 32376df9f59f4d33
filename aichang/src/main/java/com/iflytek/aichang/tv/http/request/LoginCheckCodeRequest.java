/*
 * Sends a phone number and the code the user entered to the tvQLogin service on the common URL in
 * a LoginCheckCodeParam; the reply is typed as GetUserInfoResult, the same result type that the
 * user-info and Taobao login requests use.
 */
package com.iflytek.aichang.tv.http.request;

import com.android.volley.Response;
import com.iflytek.aichang.tv.http.JsonRequest;
import com.iflytek.aichang.tv.http.UrlConfig;
import com.iflytek.aichang.tv.http.entity.request.LoginCheckCodeParam;
import com.iflytek.aichang.tv.http.entity.response.GetUserInfoResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;

/**
 * <p>
 * <b>Summary:</b><br>
 * 手机验证码校验请求
 * </p>
 */
public class LoginCheckCodeRequest extends JsonRequest<GetUserInfoResult> {
	
	static final String SERVICE_NAME = "tvQLogin"; 

    public LoginCheckCodeRequest(String phone, String authCode, Response.Listener<ResponseEntity<GetUserInfoResult>> listener,
			Response.ErrorListener errorListener) {
        super(UrlConfig.getCommonUrl(), SERVICE_NAME, new LoginCheckCodeParam(phone, authCode), listener,
                errorListener,
                GetUserInfoResult.getTypeToken());
	}

	@Override
    public String getTag() {
        return SERVICE_NAME;
    }

    /**
     * Pins the version to "3.0" for this service.
     */
    @Override
    protected String getVersion() {
        return "3.0";
    }
}
