/*
 * Holds the single Volley request queue used to send and cancel requests, plus the server time
 * last parsed from a response. initial must run before any post or cancel, since requestQueue is
 * null until then.
 */
package com.iflytek.aichang.tv.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.Date;

public class RequestController {
    private static RequestQueue requestQueue;
    public static Date serverTime;

    public static void initial(Context context, String baseUrl) {
        requestQueue = Volley.newRequestQueue(context);
        UrlConfig.updateBaseUrl(baseUrl);
    }

    public static Request postRequest(Request request) {
        return requestQueue.add(request);
    }

    public static Request postRequest(Request request, Object tag) {
        request.setTag(tag);
        return requestQueue.add(request);
    }

    public static void cancelAllRequest(Object tag) {
        requestQueue.cancelAll(tag);
    }
}
