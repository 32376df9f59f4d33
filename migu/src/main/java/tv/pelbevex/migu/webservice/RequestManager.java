package tv.pelbevex.migu.webservice;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The one Volley queue through which every ApiRequests call goes.
 */
public class RequestManager {

    private static RequestManager instance;

    private final RequestQueue queue;

    private RequestManager(Context context) {
        queue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    public <T> Request<T> enqueue(Request<T> request) {
        return queue.add(request);
    }

    /**
     * @param cache whether the answer may be kept in, and served from, the cache
     */
    public <T> Request<T> enqueue(Request<T> request, boolean cache) {
        request.setShouldCache(cache);
        return queue.add(request);
    }
}
