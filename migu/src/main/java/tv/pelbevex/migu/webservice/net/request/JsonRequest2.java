/*
 * Builds Volley requests that decode the JSON answer into the caller's class with Gson and deliver
 * it to a SuccessListener, or an ApiError to an ErrorListener. The constructors differ only in
 * method and headers. Priority and cache time are set after construction and read by the queue
 * when it dispatches the request and stores the answer. parseNetworkResponse runs on a Volley
 * worker thread; its result, with the entry built by cacheEntry, then goes to deliverResponse.
 */
package tv.pelbevex.migu.webservice.net.request;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.Map;

import tv.pelbevex.migu.util.GzipUtils;
import tv.pelbevex.migu.webservice.net.ApiError;
import tv.pelbevex.migu.webservice.net.Listeners;
import tv.pelbevex.migu.webservice.net.RequestPriority;

/**
 * A request whose JSON answer is parsed with Gson into the entry class. A gzip answer is decoded first;
 * a cache time, where set, keeps the answer in the queue's cache for that many minutes.
 */
public class JsonRequest2<T> extends Request<T> {

    private final Class<T> clazz;
    private final Map<String, String> headers;
    private final Listeners.SuccessListener<T> listener;
    /**
     * Stays NORMAL until setPriority is called.
     */
    private Priority priority = Priority.NORMAL;
    private long cacheTime;

    public JsonRequest2(String url, Class<T> clazz, Listeners.SuccessListener<T> listener,
                        Listeners.ErrorListener errorListener) {
        this(Method.GET, url, clazz, null, listener, errorListener);
    }

    public JsonRequest2(String url, Class<T> clazz, Map<String, String> headers,
                        Listeners.SuccessListener<T> listener, Listeners.ErrorListener errorListener) {
        this(Method.GET, url, clazz, headers, listener, errorListener);
    }

    public JsonRequest2(int method, String url, Class<T> clazz, Map<String, String> headers,
                        Listeners.SuccessListener<T> listener, final Listeners.ErrorListener errorListener) {
        // Wraps Volley's error callback so every failure reaches the caller as an ApiError,
        // carrying the server's message where it sent one.
        super(method, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorListener.onErrorResponse(new ApiError(error));
            }
        });
        this.clazz = clazz;
        this.headers = headers;
        this.listener = listener;
    }

    public void setPriority(RequestPriority.Priority priority) {
        // Maps by name, so LOW and IMMEDIATE become Volley's constants of the same name.
        this.priority = Priority.valueOf(priority.name());
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    /**
     * @param minutes how long the answer is served from the cache
     */
    public void setCacheTime(long minutes) {
        this.cacheTime = minutes;
    }

    @Override
    public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
        // A request built without headers sends an empty map.
        return headers != null ? headers : Collections.<String, String>emptyMap();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            byte[] data = response.data;
            String encoding = response.headers == null ? null : response.headers.get("Content-Encoding");
            // Matches with contains rather than equals, so a value such as "x-gzip" is decoded
            // too.
            if (encoding != null && encoding.contains("gzip")) {
                data = GzipUtils.decompress(data);
            }
            // The charset comes from the Content-Type header, or UTF-8 when it names none.
            String json = new String(data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            T result = new Gson().fromJson(json, clazz);
            // Gson returns null for an empty body or a literal null; both are reported as parse
            // errors rather than delivered.
            if (result == null) {
                return Response.error(new ParseError(response));
            }
            return Response.success(result, cacheEntry(response));
        } catch (Exception e) {
            // Any failure, including a bad gzip stream or malformed JSON, becomes a ParseError.
            return Response.error(new ParseError(e));
        }
    }

    private Cache.Entry cacheEntry(NetworkResponse response) {
        // Starts from the server's cache headers, which may yield no entry at all.
        Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
        // A cache time overrides those headers: 5 minutes sets the expiry to now plus 300000 ms.
        // With no cache time, the server's headers alone decide.
        if (cacheTime > 0) {
            if (entry == null) {
                entry = new Cache.Entry();
                // The raw, possibly still compressed bytes are kept along with the headers, so a
                // cache hit is parsed again by parseNetworkResponse and decoded the same way.
                entry.data = response.data;
                entry.responseHeaders = response.headers;
                entry.allResponseHeaders = response.allHeaders;
            }
            // With softTtl equal to ttl, a hit is served without a background refresh until it
            // expires.
            entry.softTtl = entry.ttl = System.currentTimeMillis() + cacheTime * 60 * 1000;
        }
        return entry;
    }

    @Override
    protected void deliverResponse(T response) {
        // Reached only for a non-null parsed result.
        listener.onResponse(response);
    }
}
