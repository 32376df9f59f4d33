/*
 * Builds a Volley POST request whose body is a multipart form of OAuth-signed parameters made from
 * the JSON-serialized request entity, optionally gzip-compressed, and turns the JSON reply into a
 * ResponseEntity whose payload is decrypted and then deserialized with the supplied TypeToken.
 * Volley drives the calls: getUrl appends query parameters, getHeaders announces compression,
 * getBody builds the multipart entity that getBodyContentType later reads, and
 * parseNetworkResponse runs before deliverResponse hands the result to the listener. When
 * Logger.DEBUG is set, httpLog collects the url, sent data, signed parameters and reply across
 * these calls and is written out at parse time. postRequest and cancelRequest go through
 * RequestController by tag.
 */
package com.iflytek.aichang.tv.http;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.reflect.TypeToken;
import com.iflytek.aichang.tv.http.entity.request.ReqBaseParam;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;
import com.iflytek.aichang.tv.http.util.OAuthHelper;
import com.iflytek.aichang.tv.http.util.OAuthRetryPolicy;
import com.iflytek.log.Logger;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtils2;
import com.zalritix.tv.sdk.pqa.common.GZipUtil;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.StringBody;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class JsonRequest<T> extends Request<ResponseEntity<T>> {
    public static Logger logger = Logger.log2File("JsonRequest");

    public static final String VERSION_2_0 = "2.0";
    public static final String VERSION_3_0 = "3.0";
    public static final String VERSION_DEFAULT = "2.0";
    public static final String GZIP = "gzip";
    public static final String HeaderContentEncoding = "Content-Encoding";
    public static final String HeaderAcceptEncoding = "Accept-Encoding";
    public static final String HeaderAccept = "accept";

    /**
     * Describes the type of Result; used to deserialize the decrypted RawData.
     */
    private final TypeToken<T> mTypeToken;

    private final Response.Listener<ResponseEntity<T>> mListener;
    private final ReqBaseParam mRequestEntity;
    /**
     * Rebuilt on every getBody call; getBodyContentType reads it, so it is null until a body has
     * been produced.
     */
    private MultipartEntity mMultipartEntity;

    /**
     * Cached URL with the query parameters appended; setQueryParameters clears it so getUrl
     * rebuilds it.
     */
    private String mUrlInternal;
    private Map<String, String> mQueryParameters;

    private String mService;
    private final boolean mRequestCompress;
    private final boolean mResponseCompress;
    /**
     * Only created when Logger.DEBUG is set, and every append to it sits behind the same check.
     */
    private StringBuilder httpLog;

    private Request.Priority mPriority;

    public JsonRequest(String url, String service, ReqBaseParam requestEntity,
                       Response.Listener<ResponseEntity<T>> listener, Response.ErrorListener errorListener, TypeToken<T> typeToken,
                       Map<String, String> queryParameters, boolean requestCompress, boolean responseCompress) {
        // The caller's error listener is wrapped so that, in debug mode, the url, service and
        // serialized entity are logged with the error before it is forwarded.
        super(Method.POST, url,  new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (Logger.DEBUG) {
                    StringBuilder builder = new StringBuilder();
                    String send = JsonUtil.toJson(requestEntity);
                    builder.append("url: ").append(url).append("\n")
                            .append("service:").append(service).append("\n")
                            .append("send:").append(send).append("\n")
                            .append("error: ").append(error);
                    logger.d(builder.toString());
                }

                errorListener.onErrorResponse(error);
            }
        });

        if (Logger.DEBUG) {
            httpLog = new StringBuilder();
            httpLog.append("\n");
            httpLog.append("url: ").append(url).append("\n");
            httpLog.append("service: ").append(service).append("\n");
        }

        // Replaces Volley's default retry policy for every request built through this constructor.
        setRetryPolicy(new OAuthRetryPolicy(5000, 2, 1.0f));
        mService = service;
        mPriority = Request.Priority.NORMAL;
        mListener = listener;
        mRequestEntity = requestEntity;
        mTypeToken = typeToken;
        mQueryParameters = queryParameters;
        mRequestCompress = requestCompress;
        mResponseCompress = responseCompress;
    }

    public JsonRequest(String url, String service, ReqBaseParam requestEntity,
                       Response.Listener<ResponseEntity<T>> listener, Response.ErrorListener errorListener, TypeToken<T> typeToken,
                       Map<String, String> queryParameters) {
        // Defaults: the body is sent uncompressed and a gzip response is requested.
        this(url, service, requestEntity, listener, errorListener, typeToken, queryParameters, false, true);
    }

    public JsonRequest(String url, String service, ReqBaseParam requestEntity,
                       Response.Listener<ResponseEntity<T>> listener, Response.ErrorListener errorListener, TypeToken<T> typeToken) {
        // An empty map makes getUrl return the base URL unchanged.
        this(url, service, requestEntity, listener, errorListener, typeToken, Collections.<String, String>emptyMap());
    }

    /**
     * The returned value is passed to OAuthHelper.getAuthParameters when signing; subclasses can
     * override it.
     */
    public boolean isLog() {
        return false;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // A fresh entity on each call, so getBodyContentType reflects the boundary of the most
        // recently built body.
        mMultipartEntity = new MultipartEntity();
        String sendData = JsonUtil.toJson(mRequestEntity);
        if (Logger.DEBUG) {
            httpLog.append("send: ").append(sendData).append("\n");
            httpLog.append("authMap：\n");
        }

        // The request data is sent as the signed OAuth parameters of a multipart body
        Map<String, String> authMap = OAuthHelper.getAuthParameters(mService, sendData, getVersion(), isLog());
        // Each signed parameter becomes a text part in the parameter encoding; a part that fails
        // to add is skipped and only noted in the debug log, so the body can lack it.
        for (Map.Entry<String, String> entry : authMap.entrySet()) {
            try {
                mMultipartEntity.addPart(entry.getKey(),
                        new StringBody(entry.getValue(), Charset.forName(getParamsEncoding())));

                // The data entry is left out of the log because the serialized request was already
                // logged as send.
                if (Logger.DEBUG && !"data".equals(entry.getKey())) {
                    httpLog.append("    ").append(entry.getKey()).append("：").append(entry.getValue()).append("\n");
                }
            } catch (Exception e) {
                if (Logger.DEBUG) {
                    httpLog.append(entry.getKey() + "addPart error: ").append(e.getMessage()).append("\n");
                }
            }
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream(1024 * 4);
        byte[] ret;
        // If writing fails the body becomes empty instead of aborting the request.
        try {
            mMultipartEntity.writeTo(bos);
            ret = bos.toByteArray();
        } catch (Exception e) {
            ret = new byte[0];
            if (Logger.DEBUG) {
                httpLog.append("mMultipartEntity.writeTo error: ").append(e.getMessage()).append("\n");
            }
        }

        try {
            // Compression runs on the finished multipart bytes; a failure is rethrown as
            // AuthFailureError, the checked exception getBody is allowed to throw.
            return mRequestCompress ? GZipUtil.compress(ret) : ret;
        } catch (Exception e) {
            throw new AuthFailureError("gzip failed", e);
        }
    }

    /**
     * Passed into the signed parameters; subclasses can return VERSION_3_0 or another value.
     */
    protected String getVersion() {
        return VERSION_DEFAULT;
    }

    @Override
    public String getUrl() {
        // Once built, the URL is returned from the cache; with no query parameters the base URL is
        // used and nothing is cached. For a base path /api with {a=1, b=x y} the result is
        // /api?a=1&b=x%20y, in the map's iteration order.
        if (StringUtils2.isNotEmpty(mUrlInternal)) {
            return mUrlInternal;
        }

        if (mQueryParameters.isEmpty()) {
            return super.getUrl();
        }

        Uri.Builder builder = Uri.parse(super.getUrl()).buildUpon();
        for (String key : mQueryParameters.keySet()) {
            builder.appendQueryParameter(key, mQueryParameters.get(key));
        }
        mUrlInternal = builder.toString();
        return mUrlInternal;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // With the default flags (no request compression, response compression) the headers are
        // accept: application/json plus Accept-Encoding: gzip.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put(HeaderAccept, "application/json");
        if (mRequestCompress) {
            headers.put(HeaderContentEncoding, GZIP);
        }

        if (mResponseCompress) {
            headers.put(HeaderAcceptEncoding, GZIP);
        }
        return headers;
    }

    @Override
    public String getBodyContentType() {
        // Precondition: getBody has already run, because the entity carrying the multipart content
        // type is only created there.
        return mMultipartEntity.getContentType().getValue();
    }

    public void setQueryParameters(Map<String, String> queryParameters) {
        // Clearing the cache makes the next getUrl rebuild from the new map.
        mQueryParameters = queryParameters;
        mUrlInternal = null;
    }

    @Override
    protected void deliverResponse(ResponseEntity<T> response) {
        // Called with the parsed entity; a listener such as DefaultResponseDelivery can split it
        // into success and failure.
        mListener.onResponse(response);
    }

    @Override
    protected Response<ResponseEntity<T>> parseNetworkResponse(NetworkResponse networkResponse) {
        byte[] decompressGZIP = networkResponse.data;
        // The body is unpacked only when the server's Content-Encoding contains gzip; a failed
        // unpack becomes a ParseError.
        String value = networkResponse.headers.get(HeaderContentEncoding);
        if (StringUtils2.contains(value, GZIP)) {
            try {
                decompressGZIP = GZipUtil.decompress(decompressGZIP);
            } catch (Exception e) {
                return Response.error(new ParseError(e));
            }
        }
        // Decoded with the platform default charset.
        String data = new String(decompressGZIP);
        if (Logger.DEBUG) {
            httpLog.append("statusCode: ").append(networkResponse.statusCode).append("\n");
        }

        try {
            // The envelope is parsed first; the server Date header stamps it and is copied to
            // RequestController.serverTime, RawData is decrypted with the envelope's Salt, and
            // only non-empty decrypted data is deserialized into Result through mTypeToken.
            ResponseEntity<T> response = JsonUtil.fromJson(data, ResponseEntity.class);
            if (response != null) {
                response.ServerDate = new Date(HttpHeaderParser.parseDateAsEpoch(networkResponse.headers.get("Date")));
                RequestController.serverTime = response.ServerDate;
                response.RawData = OAuthHelper.decrypt(response.RawData, response.Salt);
                if (StringUtils2.isNotEmpty(response.RawData)) {
                    response.Result = JsonUtil.fromJson(response.RawData, mTypeToken);
                }

                if (Logger.DEBUG) {
                    httpLog.append("recv: ").append(response.toString()).append("\n");
                    logger.d(httpLog.toString());
                }
                return Response.success(response, HttpHeaderParser.parseCacheHeaders(networkResponse));
            }
        } catch (Exception e) {
        }

        // Reached when the envelope is null or any step above throws; the error carries the raw
        // network response.
        ParseError error = new ParseError(networkResponse);
        if (Logger.DEBUG) {
            httpLog.append("Parse Error: ").append(new String(networkResponse.data));
            logger.d(httpLog.toString());
        }
        return Response.error(error);
    }

    /**
     * Overrides the priority Volley uses to order the queue; the constructor starts it at NORMAL.
     */
    public void setPriority(Request.Priority priority) {
        this.mPriority = priority;
    }

    @Override
    public Request.Priority getPriority() {
        return mPriority;
    }

    public JsonRequest<T> postRequest() {
        // Tags the request with its current tag, so cancelRequest cancels every queued request
        // sharing that tag, not only this one.
        RequestController.postRequest(this, getTag());
        return this;
    }

    public void cancelRequest() {
        RequestController.cancelAllRequest(getTag());
    }
}
