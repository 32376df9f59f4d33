/*
 * Asks the tvGetVerificationCode service on the common URL to issue a code for the given number,
 * which is sent in a LoginGetCodeParam; the reply is typed as NullResult, as with the purchase and
 * flower requests.
 */
package com.iflytek.aichang.tv.http.request;

import com.android.volley.Response;
import com.iflytek.aichang.tv.http.JsonRequest;
import com.iflytek.aichang.tv.http.UrlConfig;
import com.iflytek.aichang.tv.http.entity.request.LoginGetCodeParam;
import com.iflytek.aichang.tv.http.entity.response.NullResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;

/**
 * <p>
 * <b>Summary:</b><br>
 * 获取验证码的请求
 * </p>
 */
public class LoginGetCodeRequest extends JsonRequest<NullResult> {
	
	static final String SERVICE_NAME = "tvGetVerificationCode"; 

    public LoginGetCodeRequest(String num,  Response.Listener<ResponseEntity<NullResult>> listener,
			Response.ErrorListener errorListener) {
        super(UrlConfig.getCommonUrl(), SERVICE_NAME, new LoginGetCodeParam(num), listener,
                errorListener,
                NullResult.getTypeToken());
	}

	/**
	 * This fixed tag is shared by every instance.
	 */
	@Override
    public String getTag() {
        return SERVICE_NAME;
    }
}
