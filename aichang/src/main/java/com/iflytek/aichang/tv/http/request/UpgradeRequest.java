/*
 * Asks the tvVersionUpdate service on the common URL for the latest version details, sending only
 * the base parameter set, and types the reply as ConfigInfoResult.
 */
package com.iflytek.aichang.tv.http.request;

import com.android.volley.Response;
import com.iflytek.aichang.tv.http.JsonRequest;
import com.iflytek.aichang.tv.http.UrlConfig;
import com.iflytek.aichang.tv.http.entity.request.ReqBaseParam;
import com.iflytek.aichang.tv.http.entity.response.ConfigInfoResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;

/**
 * <p>
 * <b>Summary:</b><br>
 * 获取最新版本信息的请求
 * </p>
 */
public class UpgradeRequest extends JsonRequest<ConfigInfoResult> {
	
	static final String SERVICE_NAME = "tvVersionUpdate"; 

    public UpgradeRequest(Response.Listener<ResponseEntity<ConfigInfoResult>> listener,
			Response.ErrorListener errorListener) {
        super(UrlConfig.getCommonUrl(), SERVICE_NAME, new ReqBaseParam(), listener,
        		errorListener,
        		ConfigInfoResult.getTypeToken());
	}

	/**
	 * The service name serves as the tag for every instance.
	 */
	@Override
    public String getTag() {
        return SERVICE_NAME;
    }
}
