/*
 * Fetches user info for a Taobao ID with a plain Volley GET rather than the project's
 * service-based JsonRequest: the encoded ID goes into a fixed URL, only an Accept header is sent,
 * and the body maps straight to UserInfoFromTaobaoResult. postRequest and cancelRequest both go
 * through RequestController using one fixed tag.
 */
package com.iflytek.aichang.tv.http.request;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.iflytek.aichang.tv.http.RequestController;
import com.iflytek.aichang.tv.http.entity.response.UserInfoFromTaobaoResult;
import com.iflytek.utils.json.JsonUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 获取淘宝用户信息
 */
public class GetUserInfoFromTaobao extends JsonRequest<UserInfoFromTaobaoResult> {
    private static final String URL_FORMAT = "http://family.example/uc/user/getUserInfoByTaobao?taobaoID=%1$s";


    public GetUserInfoFromTaobao(String taoBaoId, Response.Listener<UserInfoFromTaobaoResult> listener, Response.ErrorListener errorListener) {
        // Uri.encode keeps characters in the ID from breaking the query string, and the request
        // body is null.
        super(Method.GET, String.format(Locale.getDefault(), URL_FORMAT, Uri.encode(taoBaoId)), null, listener, errorListener);
        this.setTag("GetUserInfoFromTaobao");
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");
        return headers;
    }

    @Override
    protected Response<UserInfoFromTaobaoResult> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(JsonUtil.fromJson(json, UserInfoFromTaobaoResult.class), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // A bad charset and bad JSON both reach the error listener as a ParseError.
            return Response.error(new ParseError(e));
        }
    }

    public GetUserInfoFromTaobao postRequest(){
        RequestController.postRequest(this, getTag());
        return this;
    }

    public void cancelRequest(){
        // Every instance shares this tag, so the cancellation is not limited to this one object.
        RequestController.cancelAllRequest(getTag());
    }
}
