package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

/**
 * Stand-in for xUtils 2's HttpUtils: real HTTP to the given URL (see HttpHandler), results on the
 * main thread.
 */
public class HttpUtils {

    /** Sends params as a multipart/form-data body; the response body comes back as a String. */
    public HttpHandler<String> send(HttpRequest.HttpMethod method, String url, RequestParams params,
                                    RequestCallBack<String> callBack) {
        return new HttpHandler<String>(url, params == null ? new RequestParams() : params, null, callBack);
    }

    /** Downloads url into the file target; the File comes back. */
    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
        return new HttpHandler<File>(url, null, new File(target), callBack);
    }
}
